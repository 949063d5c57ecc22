/*
 * Stores app entries in a greenDAO SQLite database named main.db and copies asset files into app
 * storage. The singleton opens the database once, in its constructor, and every later call reuses
 * that one DaoSession. Entries are keyed by their index column: adding replaces any row with the
 * same index, and deleting removes all rows that have it.
 */
package com.sydelix.wallpaperlauncher.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydelix.player.database.DaoMaster;
import com.sydelix.player.database.DaoSession;
import com.sydelix.player.database.TbAppInfoDao;
import com.sydelix.wallpaperlauncher.data.source.LocalDataSource;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.utils.StringUtils;

import io.reactivex.Observable;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.Utils;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class LocalDataSourceImpl implements LocalDataSource {

    /**
     * Subdirectory name passed along with every file in copyFileListToLocal.
     */
    public static final String LOCAL_DIR = "image";
    private static final String HOME_SETTING = "home";
    private static final String ROW_TOP = "row_top";

    private static volatile LocalDataSourceImpl INSTANCE = null;
    private DaoSession daoSession;

    public static LocalDataSourceImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (LocalDataSourceImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSourceImpl();
                }
            }
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    private LocalDataSourceImpl() {
        initGreenDao();
    }

    @Override
    public void addAppInfo(TbAppInfo tbAppInfo) {
        // Delete-then-insert keeps one row per index as long as rows are written only through this
        // method. For example, adding index 3 twice leaves just the second entry. The delete skips
        // detaching cached entities from the session.
        daoSession.getTbAppInfoDao().queryBuilder().where(TbAppInfoDao.Properties.Index.eq(tbAppInfo.getIndex())).buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getTbAppInfoDao().insert(tbAppInfo);
    }

    @Override
    public List<TbAppInfo> getAppInfoList() {
        List<TbAppInfo> tbApps = daoSession.getTbAppInfoDao().loadAll();
        return tbApps;
    }

    @Override
    public void deleteAppInfo(int index) {
        // Does nothing if no row has that index.
        daoSession.getTbAppInfoDao().queryBuilder().where(TbAppInfoDao.Properties.Index.eq(index)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public Observable copyFileListToLocal(Context context, List<String> assetFileList) {
        for (String key : assetFileList) {
            StringUtils.copyFileToAppFilesDir(context, key, LOCAL_DIR);
        }
        return Observable.just(true);
    }

    /**
     * Relies on the application context from Utils, so Utils must be initialised before the first
     * getInstance call. getWritableDatabase may create or upgrade the schema during this call.
     */
    private void initGreenDao() {
        //获取实例
        MyOpenHelper helper = new MyOpenHelper(Utils.getContext(), "main.db");
        SQLiteDatabase database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
        KLog.d("GreenDao: log = false");
        // These QueryBuilder flags are static, so switching off SQL and value logging here affects
        // every greenDAO query in the process.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }


    public static class MyOpenHelper extends DaoMaster.OpenHelper {
        public MyOpenHelper(Context context, String name) {
            super(context, name);
        }

        public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

}
