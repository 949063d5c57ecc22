/*
 * Sorts the installed launchable apps into the ordered lists a launcher shows. At construction it
 * reads a bundled XML asset through PackageInfoParse and splits its entries by their category text
 * into force, enforce, hint and specail lists. getOrderArrayList, getNoHideOrderArrayList and
 * getAppArrayList first refresh the cached ResolveInfo list from PackageManager, which holds main
 * activities in the launcher and leanback launcher categories, sorted by first install time. The
 * two order builders then fill a new list in a fixed order: specail entries, then enforce entries,
 * then the rest, with duplicates dropped by package name. The cache and orderList are instance
 * state shared by all callers, and getResolveInfo reads the cache between refreshes.
 */
package com.sydelix.wallpaperlauncher.manager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.entity.PackageInfoEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * 应用分类管理器
 */
public class AppClassManager{

    /**
     * Single instance, created lazily by getAppClassManager.
     */
    private static AppClassManager mAppClassManager;

    //类别一：force 类应用，不加入其他应用列表
    private List<PackageInfoEntity> mForcePakages;

    //类别二：需要显示在前面的应用
    private List<PackageInfoEntity> mEnforcePakages;

    //类别三：需要隐藏的应用
    private List<PackageInfoEntity> mHintPakages;

    //类别四：特殊应用，排在最前面
    private List<PackageInfoEntity> mSpecailPakages;

    //xml配置文件
    private static final String PACKAGE_INFO = "package_config.xml";

    //xml配置文件所有数据
    private List<PackageInfoEntity> mPackageInfoList;

    //xml解析工具
    private PackageInfoParse mPackageInfoParse;

    /**
     * Cache of launchable activities, replaced by each getLtResolveInfo call; it stays null until
     * the first load and is read by getResolveInfo and by every list builder.
     */
    private List<ResolveInfo> ltResolveInfo = null;
    /**
     * Installed packages captured with each refresh; getPkgInfo reads it to find first install
     * times while the cache is sorted.
     */
    private List<PackageInfo> pkgInfos = null;
    private PackageManager packageManager = null;

    public static final String OCUPY_PACKAGE = "ocupy_package";

    //应用商店包名
    public static final String APP_STORE_PACKAGENAME = "com.mipt.store";

    /**
     * The fields are cleared first, then init loads the PackageManager and parses the asset; if
     * parsing throws, the category lists stay null.
     */
    private AppClassManager(){
        mForcePakages = null;
        mEnforcePakages = null;
        mHintPakages = null;
        mSpecailPakages = null;
        mPackageInfoList = null;
        mPackageInfoParse = null;
        init();
    }

    /**
     * The first call builds the instance, and that includes reading and parsing the asset.
     */
    public static AppClassManager getAppClassManager(){
        if(mAppClassManager == null){
            mAppClassManager = new AppClassManager();
        }
        return mAppClassManager;
    }

    public List<PackageInfoEntity> getPackageInfoList(){
        return this.mPackageInfoList;
    }

    public List<PackageInfoEntity> getForcePakages() {
        return mForcePakages;
    }

    public List<PackageInfoEntity> getEnforcePakages() {
        return mEnforcePakages;
    }

    public List<PackageInfoEntity> getHintPakages() {
        return mHintPakages;
    }

    public List<PackageInfoEntity> getSpecailPakages() {
        return mSpecailPakages;
    }

    public PackageManager getPackageManager(){
        return this.packageManager;
    }

    /**
     * The PackageManager is kept from the first call, while each call parses the asset again and
     * replaces all four category lists.
     */
    public void init(){
        if(packageManager == null){
            packageManager = AppApplication.getInstance().getPackageManager();
        }

        parsePackageInfo();
    }

    /**
     * initPackageByCategory runs before the stream is closed. An exception from open or parse is
     * printed and swallowed, which leaves the earlier lists in place.
     */
    private void parsePackageInfo(){
        try{
            AssetManager assetManager = AppApplication.getInstance().getAssets();
            InputStream ins = assetManager.open(PACKAGE_INFO);
            mPackageInfoParse = new PackageInfoParse();
            mPackageInfoList = mPackageInfoParse.parse(ins);
            initPackageByCategory();
            if(ins != null){
                ins.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Categories are compared case-sensitively against four literals, and each entry lands in at
     * most one list. An entry with "Force" or a null category goes into none.
     */
    private void initPackageByCategory(){
        mForcePakages = new ArrayList<>();
        mEnforcePakages = new ArrayList<>();
        mHintPakages = new ArrayList<>();
        mSpecailPakages = new ArrayList<>();
        for(PackageInfoEntity entity : mPackageInfoList){
            String strCategory = entity.getPackageCategory();
            if("force".equals(strCategory)){
                mForcePakages.add(entity);
            }else if("enforce".equals(strCategory)){
                mEnforcePakages.add(entity);
            }else if("hint".equals(strCategory)){
                mHintPakages.add(entity);
            }else if("specail".equals(strCategory)){
                mSpecailPakages.add(entity);
            }
        }
    }

    /***
     * 是否需要隐藏
     * @param entity ResolveInfo
     * @return true需要，否则不需要
     */
    private boolean isNeedHide(ResolveInfo entity){
        // A hit is an exact package name match against the hint list. A null entry, or one with
        // null activityInfo, is never hidden.
        boolean isNeedHide = false;
        int size = mHintPakages.size();
        if (entity == null){
            isNeedHide = false;
            return isNeedHide;
        }

        for(int i = 0; i < size; i++){
            if(entity.activityInfo != null ){
                if(entity.activityInfo.packageName.equals(mHintPakages.get(i).getPackageName())){
                    isNeedHide = true;
                    break;
                }
            }
        }
        return isNeedHide;
    }

    /**
     * An empty name returns false at once; otherwise the name needs an exact match against a force
     * entry.
     */
    public boolean isInForceApps(String pkgName){
        if("".equals(pkgName)){
            return false;
        }else{
            for (PackageInfoEntity packageInfoEntity : mForcePakages) {
                if (packageInfoEntity.getPackageName().equals(pkgName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 初始化特殊的应用列表
     * @param orderArrayList ResolveInfo
     */
    private void initSpecailAppsList(ArrayList<ResolveInfo> orderArrayList){
        // Specail entries go first, in XML order, and only when the package is in the cache. No
        // hide or duplicate check is made, so they lead the list even when they are also listed as
        // hint.
        for(PackageInfoEntity entity : mSpecailPakages){
            ResolveInfo temResolveInfo = getResolveInfo(entity.getPackageName());
            if (temResolveInfo == null) {
                continue;
            }
            orderArrayList.add(temResolveInfo);
        }
    }

    /***
     * 初始化需要显示在前面的应用列表
     * @param orderArrayList ResolveInfo
     */
    private void initEnforceAppsList(ArrayList<ResolveInfo> orderArrayList){
        // Enforce entries follow the specail ones. An entry is skipped when its package is not
        // launchable, is in the hint list, or is already placed (for example, when it is also
        // listed as specail).
        for(PackageInfoEntity entity : mEnforcePakages){
            String pkgName = entity.getPackageName();
            ResolveInfo temResolveInfo = getResolveInfo(pkgName);
            if (temResolveInfo == null) {
                continue;
            }
            if ((isNeedHide(temResolveInfo) == false) && (hasInOrderList(pkgName, orderArrayList) == false)) {
                orderArrayList.add(temResolveInfo);
            }
        }
    }

    /***
     * 初始化其他应用列表(不过滤隐藏应用，跳过自身)
     * @param orderArrayList ResolveInfo
     */
    private void initNoHideOtherAppsList(ArrayList<ResolveInfo> orderArrayList) {
        ResolveInfo temResolveInfo;
        // The walk goes through the sorted cache, so the remaining apps keep their install-time
        // order. It skips this launcher's own package, packages already placed and force packages,
        // but it keeps hint packages.
        for (int i = 0; i < ltResolveInfo.size(); i++) {
            temResolveInfo = ltResolveInfo.get(i);
            if (temResolveInfo.activityInfo == null) {
                continue;
            }
            String pkgName = temResolveInfo.activityInfo.packageName;

            if (!pkgName.equals(getCurrAppPackageName())) {
                if ((hasInOrderList(pkgName, orderArrayList) == false) && (isInForceApps(temResolveInfo.activityInfo.packageName) == false)) {
                    orderArrayList.add(temResolveInfo);
                } else {
                    KLog.d("is in order force list");
                }
            }
        }
    }

    /**
     * Returns this app's own package name, or a fixed name when that is empty.
     */
    private String getCurrAppPackageName() {
        String temPackageName = AppApplication.getInstance().getPackageName();
        return TextUtils.isEmpty(temPackageName) ? "com.zennetra.sky2dlauncherv4" : temPackageName;
    }

    /***
     * 初始其他应用列表
     * @param orderArrayList ResolveInfo
     */
    private void initOtherAppsList(ArrayList<ResolveInfo> orderArrayList){
        // Unlike the no-hide variant, this drops hint packages and does not skip this launcher's
        // own package.
        ResolveInfo temResolveInfo;
        for(int i = 0;i < ltResolveInfo.size(); i++){
            temResolveInfo = ltResolveInfo.get(i);
            if (isNeedHide(temResolveInfo) == false &&
                    hasInOrderList(temResolveInfo.activityInfo.packageName, orderArrayList) == false && isInForceApps(temResolveInfo.activityInfo.packageName) == false) {

                orderArrayList.add(temResolveInfo);
            }
        }
    }


    /**
     * A linear scan by package name. A null or empty list gives false, and entries with null
     * activityInfo are ignored.
     */
    private boolean hasInOrderList(String temPackage, ArrayList<ResolveInfo> array){
        if(array != null && array.size() >0){
            for(int i = 0; i < array.size(); i++){
                ResolveInfo tem = array.get(i);
                if(tem.activityInfo != null){
                    if (temPackage.equals(array.get(i).activityInfo.packageName)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }
    /**
     * 返回的为没有隐藏应用的ResolveInfo顺序列表
     * @return ArrayList
     */
    public ArrayList<ResolveInfo> getNoHideOrderArrayList(){
        // Builds the specail, enforce, other order with hint apps kept, then keeps only the
        // packages that are not recorded in the repository's app table. If an exception is thrown,
        // orderList holds whatever had been added before it.
        try{
            // true sorts the cache with the oldest install first.
            getLtResolveInfo(true);
            ArrayList<ResolveInfo> orderArrayList = new ArrayList<>();
            // orderList is shared with getOrderArrayList. A new list is filled here, so a list
            // returned earlier stays as it was.
            this.orderList = new ArrayList<>();
            initSpecailAppsList(orderArrayList);
            initEnforceAppsList(orderArrayList);
            initNoHideOtherAppsList(orderArrayList);
            //应用列表过滤应用
            List<TbAppInfo> filtApp = Injection.provideRepository().getAppInfoList();
            for(ResolveInfo resolveInfo: orderArrayList){
                boolean isFinded = isFindInTb(filtApp,resolveInfo);
                if(!isFinded){
                    this.orderList.add(resolveInfo);
                }
            }
            KLog.d("orderList="+this.orderList.size());
        }catch(Exception e){
            e.printStackTrace();
        }
        return this.orderList;
    }
    //过滤应用
    public boolean isFindInTb(List<TbAppInfo> filtApp, ResolveInfo info){
        boolean isFinded = false;
        for (TbAppInfo tbAppInfo : filtApp) {
            if(info.activityInfo.packageName.equalsIgnoreCase(tbAppInfo.getPackageName())){
                isFinded = true;
                break;
            }
        }
        return isFinded;
    }

    /*getAppArrayList 用来 获取所有的应用程序*/
    public ArrayList<ResolveInfo> getAppArrayList(){
        // false sorts the cache with the newest install first. The result is the cache minus this
        // app's own package, and on an exception it is the partial list built so far.
        ArrayList<ResolveInfo> allAppList = new ArrayList<>();
        try{
            getLtResolveInfo(false);
            Iterator<ResolveInfo> iterator = ltResolveInfo.iterator();
            while(iterator.hasNext()){
                ResolveInfo temApp = iterator.next();
                //不添加自身到应用列表
                if(AppApplication.getInstance().getPackageName().equalsIgnoreCase(temApp.activityInfo.packageName)) {
                    continue;
                }
                allAppList.add(temApp);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return allAppList;
    }

    public boolean isSystemApp(String pkgName) {
        boolean isSystemApp = false;
        try {
            // An unknown package makes getApplicationInfo throw NameNotFoundException; it is
            // caught here and the result is false.
            ApplicationInfo ai = this.packageManager.getApplicationInfo(pkgName, 0);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                //系统应用，不能卸载
                isSystemApp = true;
            } else {
                //非系统应用
                isSystemApp = false;
            }
        }catch(Exception e){
            e.printStackTrace();
            isSystemApp = false;
        }
        return isSystemApp;
    }

    private ArrayList<ResolveInfo> orderList = null;
    /**
     * On success orderList is set to the built list itself. Example: specail [A], enforce [B, A],
     * and a cache sorted [C, B, D] where D is a hint package gives [A, B, C].
     */
    public ArrayList<ResolveInfo> getOrderArrayList(){
        try{
            getLtResolveInfo(true);
            ArrayList<ResolveInfo> orderArrayList = new ArrayList<>();

            // A new list, so a list a caller kept from an earlier call stays as it was.
            this.orderList = new ArrayList<>();
            initSpecailAppsList(orderArrayList);
            initEnforceAppsList(orderArrayList);
            initOtherAppsList(orderArrayList);
            this.orderList = orderArrayList;
        }catch(Exception e){
            e.printStackTrace();
        }

        return this.orderList;
    }

    /**
     * The cache is loaded only when it is still null, and then with newest first; otherwise the
     * order left by the last refresh is used. The result is the first activity of that package, or
     * null.
     */
    public ResolveInfo getResolveInfo(String packageName){
        ResolveInfo temResolveInfo = null;
        ResolveInfo temApp;

        if(ltResolveInfo == null){
            getLtResolveInfo(false);
        }
        try {
            for (int i = 0; i < ltResolveInfo.size(); i++) {
                temApp = ltResolveInfo.get(i);
                if (temApp.activityInfo.packageName.equals(packageName)) {
                    temResolveInfo = temApp;
                    break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return temResolveInfo;
    }

    /**
     * 获取所有应用,EnforceAppsList在前
     * @return
     */
    public List<ResolveInfo> getAllResolveInfo(){
        // Unlike the order builders, this does not refresh a cache that is already loaded. Enforce
        // apps come first, then every other cached entry, including hint packages and this app's
        // own package.
        ArrayList<ResolveInfo> temList = new ArrayList<>();
        initAllAppByEnforce(temList);

        initAllAppByOther(temList);

        return temList;
    }

    /***
     * 初始所有的应用
     * @param array ResolveInfo
     */
    private void initAllAppByEnforce(List<ResolveInfo> array){
        ResolveInfo temResolveInfo;
        String pkgName;
        for(PackageInfoEntity entity : mEnforcePakages){
            pkgName = entity.getPackageName();
            // getResolveInfo loads the cache if it is still null.
            temResolveInfo = getResolveInfo(pkgName);
            if(temResolveInfo == null){
                continue;
            }
            if((isNeedHide(temResolveInfo) == false) &&
                    isResolveInfoInList(temResolveInfo, array) == false){
                array.add(temResolveInfo);
            }
        }
    }


    /**
     * The comparison ignores case; the result is false when there are no enforce entries.
     */
    public boolean isInEnforceList(String packageName){
        boolean isInList = false;
        for(PackageInfoEntity entity : mEnforcePakages){
            if(entity.getPackageName().equalsIgnoreCase(packageName)){
                isInList = true;
                break;
            }
        }
        return isInList;
    }
    /***
     * 初始所有的应用
     * @param array ResolveInfo
     */
    private void initAllAppByOther(List<ResolveInfo> array){
        ResolveInfo temResolveInfo;
        // With no enforce apps nothing has loaded the cache yet.
        if(ltResolveInfo == null){
            getLtResolveInfo(false);
        }
        for(int i = 0; i < ltResolveInfo.size(); i++){
            temResolveInfo = ltResolveInfo.get(i);
            if(isResolveInfoInList(temResolveInfo, array) == false){
                array.add(temResolveInfo);
            }
        }
    }

    /**
     * The match is by package name, so two activities of the same package count as one.
     */
    private boolean isResolveInfoInList(ResolveInfo resolveInfo, List<ResolveInfo> array){
        boolean hasInList = false;
        for(int i = 0; i < array.size(); i++){
            if(resolveInfo.activityInfo.packageName.equals(array.get(i).activityInfo.packageName)){
                hasInList = true;
                break;
            }
        }

        return hasInList;
    }

    private void getLtResolveInfo(final boolean isOrder){
        // Phone-style launcher activities.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // Captured before sorting, because the comparator looks up each package's install time in
        // this list.
        pkgInfos = AppApplication.getInstance().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        ltResolveInfo = packageManager.queryIntentActivities(i, 0);
        //拿到TV端的所有应用
        Intent i1 = new Intent(Intent.ACTION_MAIN, null);
        i1.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        // An app in both categories is returned by both queries; it is listed once.
        for(ResolveInfo tvResolveInfo : packageManager.queryIntentActivities(i1,0)){
            if(isResolveInfoInList(tvResolveInfo, ltResolveInfo) == false){
                ltResolveInfo.add(tvResolveInfo);
            }
        }
        //按首次安装时间排序，isOrder为true时升序，否则降序
        Collections.sort(ltResolveInfo,
                new Comparator<ResolveInfo>() {
                    @Override
                    public int compare(ResolveInfo arg0, ResolveInfo arg1) {
                        try{
                            PackageInfo pkgInfo0 = getPkgInfo(arg0);
                            PackageInfo pkgInfo1 = getPkgInfo(arg1);
                            if(pkgInfo0 == null){
                                return -1;
                            }
                            if(pkgInfo1 == null){
                                return 1;
                            }

                            if(isOrder){
                                return Long.compare(pkgInfo0.firstInstallTime, pkgInfo1.firstInstallTime);
                            }else{
                                return Long.compare(pkgInfo1.firstInstallTime, pkgInfo0.firstInstallTime);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        return -1;
                    }
                });

    }

    /**
     * A linear search of pkgInfos by package name; the result is null when the package is absent.
     */
    private PackageInfo getPkgInfo(ResolveInfo temApp) {
        PackageInfo temPkgInfo = null;
        Iterator<PackageInfo> iterator = pkgInfos.iterator();
        while(iterator.hasNext()){
            PackageInfo info = iterator.next();
            if(info.applicationInfo.packageName.equals(temApp.activityInfo.packageName)){
                temPkgInfo = info;
                break;
            }
        }
        return temPkgInfo;
    }

    /**
     * Package names that getLauncherIconAppList adds to the cache from a main-activity query made
     * without a category.
     */
    private final String[] mNoLauncherIconAppList = {
                   "com.ktcp.launcher"
    };
    /**
     * Queries ACTION_MAIN with no category and appends each named package's activity to the cache
     * when it is not already there. The cache must already be loaded.
     */
    private void getLauncherIconAppList(){
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        List<ResolveInfo> mAppList = AppApplication.getInstance().getPackageManager().queryIntentActivities(i, 0);

        for(String temPkgName : mNoLauncherIconAppList){
            //已在列表中则跳过
            if(getResolveInfo(ltResolveInfo, temPkgName) != null){
                continue;
            }

            ResolveInfo temInfo = getResolveInfo(mAppList, temPkgName);
            if(temInfo != null){
                ltResolveInfo.add(temInfo);
            }
        }
    }

    /**
     * Returns the first non-null entry whose package matches. The result is null for a null or
     * empty list, or for an empty name.
     */
    private ResolveInfo getResolveInfo(List<ResolveInfo> appList, String packageName){
        ResolveInfo temInfo = null;
        if(appList != null && appList.size() > 0){
            if(TextUtils.isEmpty(packageName) == false){
                Iterator<ResolveInfo> iterator = appList.iterator();
                while(iterator.hasNext()){
                    temInfo = iterator.next();
                    if(temInfo != null &&
                            temInfo.activityInfo != null &&
                            packageName.equals(temInfo.activityInfo.packageName) ){
                        break;
                    }else{
                        temInfo = null;
                    }
                }
            }
        }

        return temInfo;
    }

    /**
     * A ResolveInfo that carries its package name in its own field, defaulting to an empty string;
     * the constructor is package-private.
     */
    public static class ShortcutResolve extends ResolveInfo{
        private String mPackageName = "";
        ShortcutResolve(String packageName){
            mPackageName = packageName;
        }

        public String getPackageName(){
            return mPackageName;
        }
    }

}
