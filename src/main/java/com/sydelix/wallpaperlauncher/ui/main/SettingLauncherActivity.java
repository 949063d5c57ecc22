/*
 * Lets the user choose between two launcher modes, shown over a blurred background. The current
 * mode comes from the persist.sys.launcher.mode system property, which defaults to "olauncher";
 * that value counts as content mode and any other value as clear mode. Each option hides its
 * overlay view while it has focus. A click swaps the two check icons and calls
 * IntentUtils.switchLauncher with true for clear mode or false for content mode. Back finishes the
 * screen and then opens LauncherActivity in clear mode or calls IntentUtils.startTxVideo in
 * content mode.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.forest.bigdatasdk.util.SystemUtil;
import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.utils.FastBlurUtil;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class SettingLauncherActivity extends Activity {

    private URelativeLayout clearMode;
    private URelativeLayout contentMode;

    private ImageView clearModeIcon;
    private ImageView contentModeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_launcher_activity);

        View contentView = findViewById(R.id.content_view);

        clearMode = findViewById(R.id.clear_mode_layout);
        contentMode = findViewById(R.id.content_mode_layout);
        clearModeIcon = findViewById(R.id.clear_mode_check);
        contentModeIcon = findViewById(R.id.content_mode_check);

        View clearBg = findViewById(R.id.clear_mode_bg);
        View contentBg = findViewById(R.id.content_mode_bg);

        String mode = SystemUtil.getSystemProperties("persist.sys.launcher.mode","olauncher");
        boolean isClearMode;
        // The comparison ignores case. An unset property yields the default "olauncher" and so
        // counts as content mode.
        if (mode.equalsIgnoreCase("olauncher")){
            isClearMode = false;
        }else{
            isClearMode = true;
        }

        clearMode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // The overlay is visible only while its option lacks focus, so the focused
                    // option is the one left uncovered.
                    clearBg.setVisibility(View.GONE);
                }else {
                    clearBg.setVisibility(View.VISIBLE);
                }
            }
        });

        contentMode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    contentBg.setVisibility(View.GONE);
                }else {
                    contentBg.setVisibility(View.VISIBLE);
                }
            }
        });

        clearMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearModeIcon.setImageResource(R.mipmap.icon_select);
                contentModeIcon.setImageResource(R.mipmap.icon_normal);
                // The icons change at once, before switchLauncher runs; it receives the
                // application context rather than the activity.
                IntentUtils.switchLauncher(getApplicationContext(),true);
            }
        });


        // The starting icons reflect the property read above, not any click in this screen.
        if (isClearMode){
            clearModeIcon.setImageResource(R.mipmap.icon_select);
            contentModeIcon.setImageResource(R.mipmap.icon_normal);
        }else {
            clearModeIcon.setImageResource(R.mipmap.icon_normal);
            contentModeIcon.setImageResource(R.mipmap.icon_select);
        }

        contentMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearModeIcon.setImageResource(R.mipmap.icon_normal);
                contentModeIcon.setImageResource(R.mipmap.icon_select);
                IntentUtils.switchLauncher(getApplicationContext(),false);
            }
        });

        FastBlurUtil.showDialogBlurBackground(this,contentView, R.color.bg);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

        // The property is read again rather than reusing isClearMode, so the choice made in this
        // screen picks where back leads.
        String mode = SystemUtil.getSystemProperties("persist.sys.launcher.mode","olauncher");
        if (!mode.equalsIgnoreCase("olauncher")){
            Intent intent = new Intent(this,LauncherActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            IntentUtils.startTxVideo(this);
        }


    }
}
