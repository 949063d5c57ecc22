/*
 * Lists the wallpaper cards of one kind, uploads or built-in images, in a horizontal grid and lets
 * the user apply one. start packs a title and the type's ordinal into the intent, and initData
 * reads them back and picks the card list from AppApplication. Each row gets the shared listener.
 * A preview shows the card's thumbnail as the background, and a click makes the card current,
 * saves it and rebinds every row.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.ui.listener.OnWallpaperListener;
import com.sydelix.wallpaperlauncher.ui.view.WallpaperItemView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;
import com.sydelix.wallpaperlauncher.utils.SkyToast;

import java.util.List;

public class WallpaperImageActivity extends Activity {

    private static final String TAG = "WallpaperImageActivity";
    private ImageView background;
    private TextView title;
    private TextView tips;
    private HorizontalGridView wallpaperList;

    /**
     * The type travels as its ordinal, so the receiving side compares it against ordinal(); both
     * sides must use the same enum.
     */
    public static void start(Context context, String title, WallpaperCard.Type type) {
        Intent intent = new Intent(context, WallpaperImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type.ordinal());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_list);
        background = findViewById(R.id.wallpaper_bg);
        title = findViewById(R.id.wallpaper_title);
        tips = findViewById(R.id.wallpaper_tip);
        wallpaperList = findViewById(R.id.wallpaper_list);
        initData();
    }

    private void initData() {
        String str = getIntent().getStringExtra("title");
        title.setText(str);
        // A type matching neither UPLOAD nor IMAGE, such as VIDEO, loads no list and leaves the
        // grid and tips as inflated.
        int type = getIntent().getIntExtra("type", 0);
        if (type == WallpaperCard.Type.UPLOAD.ordinal()) {
            initWallpaperList(AppApplication.getUploadCards(this));
        } else if (type == WallpaperCard.Type.IMAGE.ordinal()) {
            initWallpaperList(AppApplication.getImageCards(this));
        }
    }

    private void initWallpaperList(List<WallpaperCard> cardList) {
        Log.d(TAG, "initWallpaperList: " + cardList.size());
        // An empty list shows the placeholder background and the tip instead of the grid, and no
        // adapter is set in that case.
        if (cardList.size() <= 0) {
            background.setImageResource(R.mipmap.upload_bg);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
            wallpaperList.setAdapter(new WallpaperAdapter(this, cardList, onWallpaperListener));
            int spaceSize = getResources().getDimensionPixelOffset(R.dimen.lazydimen_20);
            // Only the first spacing value is used; the second is zero here.
            wallpaperList.addItemDecoration(new SpaceItemDecoration(spaceSize, 0));
        }
    }

    private OnWallpaperListener onWallpaperListener = new OnWallpaperListener() {
        @Override
        public void onWallpaperClick(WallpaperCard wallpaperCard, WallpaperItemView view) {
            // Clicking the card that is already current does nothing, so it isn't saved or
            // refreshed twice.
            if (wallpaperCard.isCurrent()) {
                return;
            }
            // The card becomes the preview card and is persisted, and the blur is refreshed before
            // the view is marked selected.
            AppApplication.setPreviewWallpaperCard(wallpaperCard);
            AppApplication.saveWallpaperCardPreference(WallpaperImageActivity.this, wallpaperCard);
            AppApplication.refreshWallpaperBlur();
            view.setSelectedView(true);
            // Rebinds every row, so each item is set again from its card, not only the clicked
            // view.
            wallpaperList.getAdapter().notifyDataSetChanged();
            SkyToast.showToast(WallpaperImageActivity.this, "设置背景成功");
        }

        @Override
        public void onWallpaperPreview(WallpaperCard wallpaperCard) {
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(500)
                    .setCrossFadeEnabled(true)
                    .build();
            // IMAGE thumbnails are asset names and need the asset prefix, while UPLOAD thumbnails
            // are loaded as given. Any other type leaves the background unchanged.
            if (wallpaperCard.getType() == WallpaperCard.Type.IMAGE) {
                Glide.with(WallpaperImageActivity.this)
                        .load("file:///android_asset/" + wallpaperCard.getThumbnail())
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(background);
            } else if (wallpaperCard.getType() == WallpaperCard.Type.UPLOAD) {
                Glide.with(WallpaperImageActivity.this)
                        .load(wallpaperCard.getThumbnail())
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(background);
            }
        }
    };

    /**
     * Adapter over the card list. It keeps the context passed in, but builds item views from the
     * parent's context.
     */
    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
        private Context context;
        private List<WallpaperCard> wallpaperCards;
        private OnWallpaperListener onWallpaperListener;

        public WallpaperAdapter(Context context, List<WallpaperCard> cards, OnWallpaperListener onWallpaperListener) {
            this.context = context;
            this.wallpaperCards = cards;
            this.onWallpaperListener = onWallpaperListener;
        }

        @NonNull
        @Override
        public WallpaperAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(new WallpaperItemView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull WallpaperAdapter.ViewHolder holder, int position) {
            WallpaperCard card = wallpaperCards.get(position);
            // Card and listener are set on every bind because item views are reused for other
            // positions.
            holder.itemView.setWallpaperCard(card);
            holder.itemView.setOnWallpaperListener(onWallpaperListener);
        }

        @Override
        public int getItemCount() {
            return wallpaperCards.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private WallpaperItemView itemView;

            public ViewHolder(@NonNull WallpaperItemView itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    }

}
