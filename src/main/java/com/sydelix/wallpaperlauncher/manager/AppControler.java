/*
 * Checks whether a package is a system app and, for an app that is not, opens the platform
 * uninstall screen. The PackageManager is taken from the context given to the constructor, and
 * that context also shows the toast and starts the activity.
 */
package com.sydelix.wallpaperlauncher.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.sydelix.wallpaperlauncher.R;

public class AppControler {
    private Context mContext = null;

    private PackageManager mPackageManager = null;

    public AppControler(Context context){
        this.mContext = context;
        initManager();
    }

    private void initManager(){
        mPackageManager = this.mContext.getPackageManager();
    }

    /**
     * Reads the FLAG_SYSTEM bit; a package that cannot be found gives false.
     */
    public boolean isSystemApp(String packageName){
        boolean isSystemApp = false;
        try {
            ApplicationInfo ai = this.mPackageManager.getApplicationInfo(packageName, 0);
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

    /**
     * A null name does nothing. A system app gets only a toast, and any other app gets an
     * ACTION_DELETE intent with a package: URI.
     */
    public void doUninstallApk(String packageName) {

        if(packageName != null){
            if (isSystemApp(packageName) == true) {
                Toast.makeText(mContext, R.string.system_app_tips, Toast.LENGTH_LONG)
                        .show();

            } else {

                Uri packageUri = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(packageUri);
                // NEW_TASK lets startActivity work when the context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.mContext.startActivity(intent);
            }
        }

    }

}
