/*
 * Home screen of the wallpaper picker, with upload and settings buttons plus tiles for the user's
 * uploads, a video wallpaper and an image wallpaper. The video and image tiles are filled from
 * AppApplication.getCards and open their own list screens. A preview request from either tile
 * swaps the background to that card's thumbnail through the shared listener. The uploads tile
 * switches the background to a fixed drawable when it gains focus. On creation the activity also
 * asks the repository for this device's download list and stores it in AppApplication.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.entity.DownloadResult;
import com.sydelix.wallpaperlauncher.ui.listener.OnWallpaperListener;
import com.sydelix.wallpaperlauncher.ui.view.WallpaperItemView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;
import com.sydelix.wallpaperlauncher.utils.SystemUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

import me.goldze.mvvmhabit.utils.RxUtils;

public class WallpaperActivity extends Activity {
    private ImageView background;
    private RelativeLayout settingView;
    private RelativeLayout uploadView;
    private WallpaperItemView mine;
    private WallpaperItemView video;
    private WallpaperItemView photo;
    private View tipView;

    /**
     * Shared by the video and image tiles. A preview request swaps the screen background to the
     * card's thumbnail.
     */
    private OnWallpaperListener onWallpaperListener = new OnWallpaperListener() {
        @Override
        public void onWallpaperClick(WallpaperCard wallpaperCard, WallpaperItemView view) {

        }

        @Override
        public void onWallpaperPreview(WallpaperCard wallpaperCard) {
            showWallPaper(wallpaperCard);
        }
    };

    /**
     * Set on the uploads tile only. DPAD up on key down moves focus to the upload button and
     * consumes the event. Every other key returns false, so default focus handling runs.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                uploadView.requestFocus();
                return true;
            } else {
                return false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        background = findViewById(R.id.wallpaper_bg);
        uploadView = findViewById(R.id.button_upload);
        settingView = findViewById(R.id.button_setting);
        mine = findViewById(R.id.homeItemView_upload);
        video = findViewById(R.id.homeItemView_video);
        photo = findViewById(R.id.homeItemView_image);
        tipView = findViewById(R.id.button_tips);

        // Opens the USB picker. After a successful copy, that screen has already rebuilt the
        // upload list in AppApplication when it closes.
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperActivity.this, ShowUsbActivity.class);
                startActivity(intent);
            }
        });

        // The tips view is shown only while the upload button holds focus, and is removed from
        // layout otherwise.
        uploadView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        });

        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WallpaperActivity.this, WallpaperSettingActivity.class);
                startActivity(intent);
            }
        });

        mine.showInfo(getResources().getString(R.string.mine_upload), R.drawable.upload_icon);
        mine.setOnKeyListener(onKeyListener);
        // Focusing the uploads tile sets a fixed upload image as the background and shows the
        // tile's title. Losing focus only hides the title, so the background stays until another
        // tile changes it.
        mine.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    background.setImageResource(R.drawable.upload);
                    mine.getTitleView().setVisibility(View.VISIBLE);
                } else {
                    mine.getTitleView().setVisibility(View.INVISIBLE);
                }
            }
        });
        // Opens the shared list screen with the UPLOAD type, which lists
        // AppApplication.getUploadCards.
        mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperImageActivity.start(WallpaperActivity.this, getResources().getString(R.string.mine_upload), WallpaperCard.Type.UPLOAD);
            }
        });

        video.setOnWallpaperListener(onWallpaperListener);
        photo.setOnWallpaperListener(onWallpaperListener);

        List<WallpaperCard> wallpaperCards = AppApplication.getCards(this);
        // Only the first VIDEO card is used; break stops at it. With no VIDEO card the tile keeps
        // no card and is hidden below.
        for (WallpaperCard card : wallpaperCards) {
            if (card.getType() == WallpaperCard.Type.VIDEO) {
                video.setWallpaperCard(card);
                video.getTitleView().setText(getResources().getString(R.string.video));
                video.setSelectedView(false);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WallpaperVideoActivity.start(WallpaperActivity.this);
                    }
                });
                break;
            }
        }
        if (video.getWallpaperCard() == null) {
            video.setVisibility(View.GONE);
        }

        // Same scan for the first IMAGE card, but the photo tile isn't hidden when none is found.
        for (WallpaperCard card : wallpaperCards) {
            if (card.getType() == WallpaperCard.Type.IMAGE) {
                photo.setWallpaperCard(card);
                photo.getTitleView().setText(getResources().getString(R.string.image));
                photo.setSelectedView(false);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WallpaperImageActivity.start(WallpaperActivity.this, getResources().getString(R.string.image), WallpaperCard.Type.IMAGE);
                    }
                });
                break;
            }
        }
        // Starts focus on the uploads tile, which runs its focus listener and sets the upload
        // background.
        mine.requestFocus();
        checkVideoDownloadList();
    }


    /**
     * Fetches the download list keyed by the device serial. Only a non-null result with code 0
     * replaces the stored download info. Errors are printed and otherwise ignored.
     */
    private void checkVideoDownloadList() {
        String id = SystemUtils.getSerialId();
        Injection.provideRepository().getDownloadList(id).compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<DownloadResult>() {
                    @Override
                    public void onNext(@NonNull DownloadResult downloadResult) {
                        if (downloadResult != null && downloadResult.getCode() == 0) {
                            AppApplication.setDownloadInfos(downloadResult.data);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showWallPaper(WallpaperCard card) {
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(500)
                .setCrossFadeEnabled(true)
                .build();
        Glide.with(this)
                .load("file:///android_asset/" + card.getThumbnail())
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(background);
    }

}
