/*
 * A focusable wallpaper tile filled in one of two ways. setDownloadInfo binds a card backed by a
 * download and shows its progress on the corner icon. setWallpaperCard picks the thumbnail source
 * from the card itself. Both keep the card, load a rounded Glide thumbnail and attach focus and
 * click listeners that read onWallpaperListener when the event fires, so the listener may be set
 * before or after binding. The same corner icon serves as the selection mark for a current or
 * similar wallpaper and as the download progress indicator.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.entity.DownloadInfo;
import com.sydelix.wallpaperlauncher.ui.listener.OnWallpaperListener;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;

import java.io.File;

public class WallpaperItemView extends URelativeLayout {
    private static final String TAG = "WallpaperItemView";
    private ImageView backView;
    private TextView mTitle;
    private ImageView editView;
    /**
     * Set only by setDownloadInfo; refreshProcess reads its name, so setDownloadInfo must have run
     * before any progress update.
     */
    private DownloadInfo downloadInfo;
    /**
     * The card last bound by either setter; getWallpaperCard returns it.
     */
    private WallpaperCard wallpaperCard;
    private int downloadStatus = 0;
    /**
     * Read at each focus change and click and checked for null, so events before it is set are
     * ignored.
     */
    private OnWallpaperListener onWallpaperListener;

    public WallpaperItemView(Context context) {
        super(context);
        initView();
    }

    public WallpaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WallpaperItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Unlike USBImageItemView, the title and the corner icon keep whatever the layout declares
     * until a card is bound.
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
    }

    /**
     * The image is always reset to icon_select first, which replaces any progress icon from
     * refreshProcess. The flag only decides whether the icon shows.
     */
    public void setSelectedView(boolean isSelected) {
        editView.setImageResource(R.mipmap.icon_select);
        if (isSelected) {
            editView.setVisibility(VISIBLE);
        } else {
            editView.setVisibility(GONE);
        }
    }

    /**
     * Returns without change when the card or its download info is null. The title shows only
     * while the tile has focus, and there is no preview callback on focus. The last step can
     * override progress: refreshProcess(100) hides the icon, but a current or similar card then
     * calls setSelectedView(true), which shows the selection mark. A card that is neither keeps
     * the progress icon.
     */
    public void setDownloadInfo(final WallpaperCard wallpaperCard) {
        if (wallpaperCard == null || wallpaperCard.getDownloadInfo() == null) {
            return;
        }
        this.wallpaperCard = wallpaperCard;
        downloadInfo = wallpaperCard.getDownloadInfo();
        int radius = getResources().getDimensionPixelOffset(R.dimen.lazydimen_30);
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.mipmap.home_pic_add)
                .error(R.mipmap.home_pic_add)
                .override(getResources().getDimensionPixelOffset(R.dimen.lazydimen_260), getResources().getDimensionPixelOffset(R.dimen.lazydimen_160))
                .format(DecodeFormat.PREFER_ARGB_8888);
        Glide.with(this)
                .load(downloadInfo.getPreviewUrl())
                .apply(options)
                .into(backView);
        mTitle.setText(downloadInfo.getName());
        // Made visible before refreshProcess so a progress icon can show; refreshProcess hides it
        // again at 100 or more.
        editView.setVisibility(VISIBLE);
        refreshProcess(downloadInfo.getProgress());
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitle.setVisibility(VISIBLE);
                } else {
                    mTitle.setVisibility(INVISIBLE);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWallpaperListener != null) {
                    onWallpaperListener.onWallpaperClick(wallpaperCard, WallpaperItemView.this);
                }
            }
        });
        if (wallpaperCard.isCurrent() || wallpaperCard.isSimilar()) {
            setSelectedView(true);
        }
    }

    /**
     * Sets a title and a drawable resource id without the rounded options, and leaves the card and
     * listeners untouched.
     */
    public void showInfo(String title, int picId) {
        mTitle.setText(title);
        Glide.with(this).load(picId).into(backView);
    }

    /**
     * downloadInfo must already be set. The value -1 shows download_icon with the plain name. Any
     * other value up to 25, other negatives included, shows download_icon_1. Values 26 to 50 show
     * dowload_icon_2, and 51 to 99 show dowload_icon_3. From 25 through 99 the name gets the
     * downloading_tips suffix; for example, 40 gives the second icon and a name plus the suffix.
     * 100 or more shows the plain name and hides the icon, and no later call here makes the icon
     * visible again.
     */
    public void refreshProcess(int process) {
        if (process == -1) {
            mTitle.setText(downloadInfo.getName());
            editView.setImageResource(R.mipmap.download_icon);
        } else if (process <= 25) {
            mTitle.setText(downloadInfo.getName() + getResources().getString(R.string.downloading_tips));
            editView.setImageResource(R.mipmap.download_icon_1);
        } else if (process <= 50) {
            mTitle.setText(downloadInfo.getName() + getResources().getString(R.string.downloading_tips));
            editView.setImageResource(R.mipmap.dowload_icon_2);
        } else if (process < 100) {
            mTitle.setText(downloadInfo.getName() + getResources().getString(R.string.downloading_tips));
            editView.setImageResource(R.mipmap.dowload_icon_3);
        } else {
            mTitle.setText(downloadInfo.getName());
            editView.setVisibility(GONE);
        }
    }

    /**
     * A null card returns without change. Otherwise the selection mark shows only for a current or
     * similar card. The thumbnail source is chosen in this order: first the download preview URL
     * if the card has download info. Next, for VIDEO or IMAGE cards, a thumbnail starting with
     * "wallpapers" or "images" loads from the app's assets, any other loads as a File path, and
     * the thumbnail must be non-null. Every other type passes the thumbnail string to Glide
     * unchanged, with the smaller lazydimen_24 corner radius.
     */
    public void setWallpaperCard(final WallpaperCard wallpaperCard) {
        if (wallpaperCard == null) {
            return;
        }
        this.wallpaperCard = wallpaperCard;
        Log.d(TAG, "setWallpaperCard: " + wallpaperCard.getName());
        if (wallpaperCard.isCurrent() || wallpaperCard.isSimilar()) {
            setSelectedView(true);
        } else {
            setSelectedView(false);
        }
        if (wallpaperCard.getDownloadInfo() != null) {
            int radius = getResources().getDimensionPixelOffset(R.dimen.lazydimen_30);
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(radius))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.home_pic_add)
                    .error(R.mipmap.home_pic_add)
                    .override(getResources().getDimensionPixelOffset(R.dimen.lazydimen_260), getResources().getDimensionPixelOffset(R.dimen.lazydimen_160))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(this)
                    .load(wallpaperCard.getDownloadInfo().getPreviewUrl())
                    .apply(options)
                    .into(backView);
        } else if (wallpaperCard.getType() == WallpaperCard.Type.VIDEO || wallpaperCard.getType() == WallpaperCard.Type.IMAGE) {
            if (wallpaperCard.getThumbnail().startsWith("wallpapers") || wallpaperCard.getThumbnail().startsWith("images")) {
                int radius = getResources().getDimensionPixelOffset(R.dimen.lazydimen_30);
                RequestOptions options = RequestOptions
                        .bitmapTransform(new RoundedCorners(radius))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.home_pic_add)
                        .error(R.mipmap.home_pic_add)
                        .override(getResources().getDimensionPixelOffset(R.dimen.lazydimen_260), getResources().getDimensionPixelOffset(R.dimen.lazydimen_160))
                        .format(DecodeFormat.PREFER_ARGB_8888);
                Glide.with(this)
                        .load("file:///android_asset/" + wallpaperCard.getThumbnail())
                        .apply(options)
                        .into(backView);
            } else {
                int radius = getResources().getDimensionPixelOffset(R.dimen.lazydimen_30);
                RequestOptions options = RequestOptions
                        .bitmapTransform(new RoundedCorners(radius))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.home_pic_add)
                        .error(R.mipmap.home_pic_add)
                        .override(getResources().getDimensionPixelOffset(R.dimen.lazydimen_260), getResources().getDimensionPixelOffset(R.dimen.lazydimen_160))
                        .format(DecodeFormat.PREFER_ARGB_8888);
                Glide.with(this)
                        .load(new File(wallpaperCard.getThumbnail()))
                        .apply(options)
                        .into(backView);
            }
        } else {
            int radius = getResources().getDimensionPixelOffset(R.dimen.lazydimen_24);
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(radius))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.mipmap.home_pic_add)
                    .error(R.mipmap.home_pic_add)
                    .override(getResources().getDimensionPixelOffset(R.dimen.lazydimen_260), getResources().getDimensionPixelOffset(R.dimen.lazydimen_160))
                    .format(DecodeFormat.PREFER_ARGB_8888);
            Glide.with(this)
                    .load(wallpaperCard.getThumbnail())
                    .apply(options)
                    .into(backView);
        }
        mTitle.setText(wallpaperCard.getName());
        // Gaining focus reports the card to onWallpaperPreview before the title appears, and
        // losing focus hides the title. This replaces any focus listener from setDownloadInfo.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (onWallpaperListener != null) {
                        onWallpaperListener.onWallpaperPreview(wallpaperCard);
                    }
                    mTitle.setVisibility(VISIBLE);
                } else {
                    mTitle.setVisibility(INVISIBLE);
                }
            }
        });
        // Replaces any earlier click listener, and reports the card and this tile the same way as
        // setDownloadInfo does.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWallpaperListener != null) {
                    onWallpaperListener.onWallpaperClick(wallpaperCard, WallpaperItemView.this);
                }
            }
        });
    }

    public WallpaperCard getWallpaperCard() {
        return wallpaperCard;
    }

    public OnWallpaperListener getOnWallpaperListener() {
        return onWallpaperListener;
    }

    public void setOnWallpaperListener(OnWallpaperListener onWallpaperListener) {
        this.onWallpaperListener = onWallpaperListener;
    }

    /**
     * Returns the live title view, so text or visibility set by a caller can be overwritten by
     * later focus changes or progress updates.
     */
    public TextView getTitleView() {
        return mTitle;
    }
}
