/*
 * A focusable tile that shows one image file as a rounded, fixed-size Glide thumbnail, titled with
 * the file name. It uses the wallpaper_item layout and takes its focus shadow from
 * URelativeLayout's setUStyle. A corner icon is switched between the normal and selected images by
 * setSelect.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;

import java.io.File;

public class USBImageItemView extends URelativeLayout {
    private static final String TAG = "USBImageItemView";
    private ImageView backView;
    private TextView mTitle;
    private ImageView editView;

    public USBImageItemView(Context context) {
        super(context);
        initView();
    }

    public USBImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public USBImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Turning off clipping lets the children draw past the tile's bounds and padding. Unlike
     * WallpaperItemView, the corner icon and the title are both visible from the start.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.wallpaper_item, this);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);

        setFocusableInTouchMode(true);
        setUStyle(R.style.common_focus_shadow_2);
        backView = findViewById(R.id.home_item_app_back);
        mTitle = findViewById(R.id.home_item_title);
        editView = findViewById(R.id.home_item_edit);
        editView.setVisibility(VISIBLE);
        editView.setImageResource(R.mipmap.icon_normal);
        mTitle.setVisibility(VISIBLE);
    }

    /**
     * Only the image changes between icon_select and icon_normal; the icon stays visible as
     * initView left it.
     */
    public void setSelect(boolean isSelect) {
        if (isSelect) {
            editView.setImageResource(R.mipmap.icon_select);
        } else {
            editView.setImageResource(R.mipmap.icon_normal);
        }
    }

    /**
     * A null or empty path returns early and leaves the earlier image and title in place. Glide
     * loads the path as given with lazydimen_30 rounded corners, resized to lazydimen_260 by
     * lazydimen_160. It shows home_pic_add while loading and on error. The title is the last path
     * segment, so "/mnt/usb/pics/beach.jpg" gives "beach.jpg".
     */
    public void setUsbImagePath(String path) {
        if (path == null || path.isEmpty()) {
            return;
        }
        int radius = getResources().getDimensionPixelOffset(R.dimen.lazydimen_30);
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.home_pic_add)
                .error(R.mipmap.home_pic_add)
                .override(getResources().getDimensionPixelOffset(R.dimen.lazydimen_260), getResources().getDimensionPixelOffset(R.dimen.lazydimen_160))
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(this)
                .load(path)
                .apply(options)
                .into(backView);
        File file = new File(path);
        mTitle.setText(file.getName());

    }

}
