/*
 * Draws one installed app as a focusable tile from a ResolveInfo, with a long-press remove
 * overlay. setAppInfo sets the label and hands image choice to the static showImage, which
 * HomeItemView also reuses. showImage uses fixed artwork for a few packages, else the app banner,
 * else the icon over a background derived from its bitmap. setIsEdit(false) wires a click to
 * launch the app, a long click to show the AppEditLayout, and the overlay's remove to an uninstall
 * request through AppControler. Those handlers read resolveInfo, so setAppInfo must come first.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.manager.AppControler;
import com.sydelix.wallpaperlauncher.ui.listener.OnEditListener;
import com.sydelix.wallpaperlauncher.utils.BitmapUtils;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class AppItemView extends URelativeLayout {
    private static final String TAG = "AppItemView";
    private TextView mTitle;
    private ImageView back;
    private ImageView icon;
    private ImageView editView;
    private AppEditLayout editLayout;

    /**
     * Created once per tile in initView. Only the remove callback uses it, to request the
     * package's uninstall.
     */
    private AppControler appControler;

    public AppItemView(Context context) {
        super(context);
        initView();
    }

    public AppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_item, this);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusableInTouchMode(true);
        // The focus shadow comes from the shadow UI library. Clipping is turned off above so that
        // anything drawn past the child bounds, such as this shadow, is not cut off.
        setUStyle(R.style.common_focus_shadow_2);

        appControler=new AppControler(getContext());
        back = findViewById(R.id.home_item_app_back);
        icon = findViewById(R.id.home_item_app_icon);
        mTitle = findViewById(R.id.home_item_title);
        editView = findViewById(R.id.home_item_app_edit);
        editLayout = findViewById(R.id.edit_layout);
    }

    /**
     * Edit mode here means only that the remove overlay is visible. The editView marker state is
     * tracked separately.
     */
    public boolean isEdit() {
        return editLayout.getVisibility() == VISIBLE;
    }

    public void exitEdit() {
        editLayout.hide();
    }


    private ResolveInfo resolveInfo;

    public void setAppInfo(ResolveInfo resolveInfo) {
        // A null ResolveInfo is ignored and the tile keeps what it showed before. HomeItemView
        // differs: it resets to an empty slot.
        if (resolveInfo == null) {
            return;
        }
        this.resolveInfo = resolveInfo;
        PackageManager packageManager = getContext().getPackageManager();
        showImage(resolveInfo, getContext(), icon, back);
        mTitle.setText(resolveInfo.loadLabel(packageManager));
    }

    /**
     * Decision order: fixed artwork from checkSystemAppImage wins outright. Otherwise the banner
     * is used if present. Otherwise the icon goes into icon, and back gets a background built from
     * the icon's bitmap, falling back to home_pic_add. Lookup failures are printed and leave the
     * views as they were.
     */
    public static void showImage(ResolveInfo resolveInfo, Context context, ImageView icon, ImageView back) {
        if (checkSystemAppImage(resolveInfo.activityInfo.packageName, back)) {
            icon.setVisibility(GONE);
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        Drawable drawable = null;
        try {
            drawable = packageManager.getApplicationBanner(resolveInfo.activityInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // These three packages never use their banner, even if one exists, so they always take the
        // icon path below.
        if ("com.pplive.androidxl".equalsIgnoreCase(resolveInfo.activityInfo.packageName) || "com.jxhy.keepdance".equalsIgnoreCase(resolveInfo.activityInfo.packageName) || "com.edufound.ott".equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
            drawable = null;
        }
        if (drawable != null) {
            back.setImageDrawable(drawable);
            icon.setVisibility(GONE);
        } else {
            try {
                Drawable iconDrawable=packageManager.getApplicationIcon(resolveInfo.activityInfo.packageName);
                icon.setImageDrawable(iconDrawable);
                icon.setVisibility(VISIBLE);
                // One of the three packages above always gets the plain home_pic_add background
                // instead of one derived from its icon.
                if ("com.edufound.ott".equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
                    back.setBackgroundResource(R.mipmap.home_pic_add);
                } else if (iconDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                    if (bitmap != null) {
                        try {
                            BitmapUtils.changeAppBackground(context,bitmap,back);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        back.setBackgroundResource(R.mipmap.home_pic_add);
                    }
                } else if(iconDrawable instanceof AdaptiveIconDrawable){
                    if(((AdaptiveIconDrawable) iconDrawable).getForeground() instanceof BitmapDrawable){
                        Bitmap bitmap = ((BitmapDrawable)((AdaptiveIconDrawable) iconDrawable).getForeground()).getBitmap();
                        if(bitmap!=null){
                            try {
                                BitmapUtils.changeAppBackground(context,bitmap,back);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            back.setBackgroundResource(R.mipmap.home_pic_add);
                        }
                    } else {
                        back.setBackgroundResource(R.mipmap.home_pic_add);
                    }
                }
                
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets fixed artwork and returns true when pkg matches a listed package, which tells showImage
     * to skip the banner and icon lookup. Any other package returns false and leaves back
     * untouched. pkg must be non-null, because a switch on a null String throws.
     */
    private static boolean checkSystemAppImage(String pkg, ImageView back) {
        switch (pkg) {
            case "com.zennetra.mediarender":
                back.setImageResource(R.mipmap.miracast_icon);
                return true;
            case "com.zennetra.settings":
                back.setImageResource(R.mipmap.setting_icon);
                return true;
            case "com.sydelix.videocall":
                back.setImageResource(R.mipmap.videocall_icon);
                return true;
            case "com.zennetra.skymediacenter":
                back.setImageResource(R.mipmap.meidiacenter_icon);
                return true;
            case "com.mipt.store":
                back.setImageResource(R.mipmap.app_store_icon);
                return true;
            case "com.zennetra.skywechatclient":
                back.setImageResource(R.mipmap.wechat_icon);
                return true;
            default:
                return false;
        }
    }

    /**
     * Only swaps the editView marker between the selected and normal images. Its visibility is set
     * by setIsEdit.
     */
    public void setSelectedView(boolean isEdit) {
        if (isEdit) {
            editView.setImageResource(R.mipmap.icon_select);
        } else {
            editView.setImageResource(R.mipmap.icon_normal);
        }
    }

    /**
     * Passing true only shows the marker and installs no listeners. Passing false hides it and
     * replaces the click, long-click and overlay listeners, so each call overwrites the previous
     * ones.
     */
    public void setIsEdit(boolean isEdit) {
        if (isEdit) {
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Launches by the stored package name. Any exception is printed and
                        // ignored.
                        IntentUtils.startPackageAction(getContext(),resolveInfo.activityInfo.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    editLayout.show();
                    return true;
                }
            });
            editLayout.setOnRemoveListener(new OnEditListener() {
                @Override
                public void onRemove() {
                    // Uninstall is only requested here, and the tile keeps its content. Focus is
                    // taken back before the overlay hides, so it does not drop when the focused
                    // button disappears.
                    appControler.doUninstallApk(resolveInfo.activityInfo.packageName);
                    requestFocus();
                    editLayout.hide();
                }

                @Override
                public void onReplace() {
                    requestFocus();
                    editLayout.hide();
                }

                @Override
                public void onBack() {
                    requestFocus();
                    editLayout.hide();
                }
            });
        }
    }

    public void hideEditLayout() {
        editLayout.hide();
    }
}
