/*
 * Settings screen with three buttons: one deletes every file in the app's private "image" folder
 * and rebuilds the upload list through AppApplication, one clears the default-launcher choice
 * through IntentUtils, and one toggles the "is_reboot_start" flag in the private "options"
 * preferences. The reboot label is set from the stored flag when the screen is created, and each
 * toggle updates it again, so the text always matches the value just written.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;
import com.sydelix.wallpaperlauncher.utils.SkyToast;

import java.io.File;

public class WallpaperSettingActivity extends Activity {

    // 清空
    private RelativeLayout clearBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_setting_activity);
        clearBtn = findViewById(R.id.clear_button);
        final RelativeLayout resetBtn = findViewById(R.id.reset_button);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listFiles returns null when the folder does not exist or cannot be read, so the
                // check below covers a missing folder as well as an empty one.
                File[] files = new File(getFilesDir() + "/image").listFiles();
                if(files!=null && files.length>0) {
                    for (File file:files){
                        file.delete();
                    }
                    // The upload list is rebuilt only when there were files to delete, but the
                    // success toast below shows in every case, including when the folder was
                    // missing.
                    AppApplication.initUploadList(WallpaperSettingActivity.this);
                }
                SkyToast.showToast(WallpaperSettingActivity.this,R.string.clean_success);
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 IntentUtils.clearDefaultLauncher(WallpaperSettingActivity.this);
                 SkyToast.showToast(WallpaperSettingActivity.this,R.string.reset_success);
            }
        });

        RelativeLayout rebootBtn = findViewById(R.id.reboot_button);
        final TextView rebootText = findViewById(R.id.reboot_button_text);

        // This one preferences object is read here for the first label and captured by the reboot
        // click listener below.
        SharedPreferences sp = getSharedPreferences("options", Context.MODE_PRIVATE);
        if (sp.getBoolean("is_reboot_start", false)) {
            rebootText.setText(R.string.reboot_on);
        } else {
            rebootText.setText(R.string.reboot_off);
        }

        rebootBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read again on every click instead of being cached; apply writes to
                // disk in the background, but the next read from the same SharedPreferences
                // already sees the new value, so quick repeated clicks alternate correctly.
                if (sp.getBoolean("is_reboot_start", false)) {
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putBoolean("is_reboot_start", false);
                    editor.apply();
                    rebootText.setText(R.string.reboot_off);
                } else {
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putBoolean("is_reboot_start", true);
                    editor.apply();
                    rebootText.setText(R.string.reboot_on);
                }
            }
        });


    }

}
