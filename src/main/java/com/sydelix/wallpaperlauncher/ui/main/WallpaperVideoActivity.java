/*
 * Shows a horizontal list of wallpaper cards, plays the selected one in a WallpaperSurfaceView,
 * and downloads live-wallpaper videos that are not yet on external storage. The list holds
 * AppApplication's video cards plus one card per DownloadInfo. An entry already on disk becomes a
 * plain VIDEO card that points at videoPath/<md5>.<ext>, with its preview at imagePath/<md5>.png;
 * every other entry keeps its DownloadInfo. Clicking an entry that is not downloaded queues a
 * ThinDownloadManager request and stores the task id in the DownloadInfo; refreshTask later finds
 * the card by that id to record progress or, at 100, to check the md5 in downloadCompleted. The
 * isDownloading flag allows one download at a time.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sky.clientcommon.download.DownloadUtils;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.entity.DownloadInfo;
import com.sydelix.wallpaperlauncher.ui.listener.OnWallpaperListener;
import com.sydelix.wallpaperlauncher.ui.view.WallpaperItemView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperSurfaceView;
import com.sydelix.wallpaperlauncher.utils.BitmapUtils;
import com.sydelix.wallpaperlauncher.utils.SkyToast;

import java.io.File;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class WallpaperVideoActivity extends Activity {

    private static final String TAG = "WallpaperVideoActivity";


    private Handler mHandler = new Handler();

    private HorizontalGridView wallpaperList;
    private WallpaperSurfaceView glSurfaceView;
    private ImageView background;
    /**
     * This is the same list object the adapter holds, so a loop index in refreshTask is also the
     * adapter position to refresh.
     */
    private List<WallpaperCard> wallpaperCards;
    /**
     * Created in onCreate and released in onDestroy; every video download in this screen goes
     * through this one manager.
     */
    private ThinDownloadManager downloadManager;
    /**
     * Set when a download is queued and cleared only on failure or after the md5 check; while it
     * is true, a click on any other entry that is not downloaded only shows the downloading toast.
     */
    private boolean isDownloading = false;


    /**
     * Both folders are relative to the external storage root and name files by the entry's md5, so
     * a card's video and preview paths can be rebuilt from its DownloadInfo alone.
     */
    public static final String imagePath = "downloadImage/";
    public static final String videoPath = "downloadVideo/";



    public static void start(Context context) {
        Intent starter = new Intent(context, WallpaperVideoActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_video);
        background = findViewById(R.id.wallpaper_bg);
        glSurfaceView = findViewById(R.id.glSurfaceView);
        wallpaperList = findViewById(R.id.wallpaper_list);
        downloadManager = new ThinDownloadManager();
        // Makes sure the preview-image folder exists before BitmapUtils saves previews into it.
        File file = new File(Environment.getExternalStorageDirectory(),imagePath);
        if(!file.exists()) {
            file.mkdirs();
        }

        // Builds the card list, and through initWallpaperList also starts playing the first card.
        checkDownloadList();


    }

    /**
     * Uses isDownloadedFast, which only checks that the file exists, so building the list never
     * reads whole videos; the md5 check is left to isDownloaded on click.
     */
    private void checkDownloadList() {
        // Download entries are appended to the list returned by getVideoCards, so that list must
        // support add.
        List<WallpaperCard> cards = AppApplication.getVideoCards(this);
        List<DownloadInfo> downloadInfoList = AppApplication.getDownloadInfos();
        if(downloadInfoList!=null){
            for(DownloadInfo info:downloadInfoList){
                if(isDownloadedFast(info)){
                    // getFileExtensionFromUrl takes the extension from the URL's last path
                    // segment; for a URL ending in clip.mp4 it gives mp4, so the local file is
                    // downloadVideo/<md5>.mp4.
                    String suffix = MimeTypeMap.getFileExtensionFromUrl(info.getLivingWallPaper());
                    File videoFile = new File(Environment.getExternalStorageDirectory(),videoPath+ info.getMd5()+"."+suffix);
                    File imageFile = new File(Environment.getExternalStorageDirectory(),imagePath+info.getMd5()+".png");
                    // The entry is rebuilt as a plain VIDEO card without DownloadInfo, so the
                    // adapter binds it with setWallpaperCard and a click skips the download
                    // branch.
                    WallpaperCard wallpaperCard = new WallpaperCard(info.getName(),videoFile.getPath(),
                            Uri.fromFile(videoFile), WallpaperCard.Type.VIDEO,imageFile.getPath());

                    cards.add(wallpaperCard);
                }else{
                    // The video is not on disk yet, so the card keeps its DownloadInfo; that
                    // drives the download view in the adapter and the download branch on click.
                    WallpaperCard wallpaperCard = new WallpaperCard(info);
                    cards.add(wallpaperCard);
                }
            }
        }
        initWallpaperList(cards);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.release();
    }

    private  void initWallpaperList(List<WallpaperCard> wallpaperCards) {
        this.wallpaperCards = wallpaperCards;
        // Caches as many item views as there are cards, so items that scroll off screen are kept
        // instead of being rebound.
        wallpaperList.setItemViewCacheSize(wallpaperCards.size());
        wallpaperList.setAdapter(new WallpaperAdapter(this, wallpaperCards, onWallpaperListener));
        int spaceItem = this.getResources().getDimensionPixelOffset(R.dimen.lazydimen_20);
        wallpaperList.addItemDecoration(new SpaceItemDecoration(spaceItem,0));
        //默认选中第一个
        if (wallpaperCards.size() > 0) {
            WallpaperCard wallpaperCard = wallpaperCards.get(0);
            // preview starts playback only; it does not save the card as the selection.
            preview(wallpaperCard);
        }
    }


    /**
     * A card with DownloadInfo is either swapped for a ready VIDEO card or starts a download and
     * returns early; any other card is marked, saved as the selection and played.
     */
    private OnWallpaperListener onWallpaperListener = new OnWallpaperListener() {
        @Override
        public void onWallpaperClick(WallpaperCard wallpaperCard, WallpaperItemView wallpaperItemView) {
            if(wallpaperCard.getDownloadInfo()!=null){
                // isDownloaded runs the full md5 check and deletes a file that fails it, so a
                // corrupt or partial video leads to a new download.
                boolean downloaded=isDownloaded(wallpaperCard.getDownloadInfo());
                if (downloaded) {
                    String suffix = MimeTypeMap.getFileExtensionFromUrl(wallpaperCard.getDownloadInfo().getLivingWallPaper());
                    File videoFile = new File(Environment.getExternalStorageDirectory(),videoPath + wallpaperCard.getDownloadInfo().getMd5()+"."+suffix);
                    File imageFile = new File(Environment.getExternalStorageDirectory(),imagePath+wallpaperCard.getDownloadInfo().getMd5()+".png");
                    WallpaperCard card = new WallpaperCard(wallpaperCard.getDownloadInfo().getName(),videoFile.getPath(),
                            Uri.fromFile(videoFile), WallpaperCard.Type.VIDEO,imageFile.getPath());
                    // Only the local variable is replaced; the card in the list keeps its
                    // DownloadInfo, so the item is still bound as a download entry.
                    wallpaperCard=card;
                }else{
                    if (!isDownloading) {
                        isDownloading=true;
                        // While the download runs, the player is hidden and the remote preview
                        // image is shown in its place; the completion and failure callbacks undo
                        // both changes.
                        glSurfaceView.setVisibility(View.GONE);
                        background.setVisibility(View.VISIBLE);
                        Glide.with(WallpaperVideoActivity.this).load(wallpaperCard.getDownloadInfo().getPreviewUrl()).into(background);

                        File imageFile = new File(Environment.getExternalStorageDirectory(),imagePath+wallpaperCard.getDownloadInfo().getMd5()+".png");
                        // Saves the preview as imagePath/<md5>.png, the image path given to the
                        // VIDEO card once the video is on disk.
                        BitmapUtils.downloadImage(WallpaperVideoActivity.this,wallpaperCard.getDownloadInfo().getPreviewUrl(),imageFile);

                        Uri downloadUri = Uri.parse(wallpaperCard.getDownloadInfo().getLivingWallPaper());
                        String suffix = MimeTypeMap.getFileExtensionFromUrl(wallpaperCard.getDownloadInfo().getLivingWallPaper());
                        File videoFile = new File(Environment.getExternalStorageDirectory(),videoPath + wallpaperCard.getDownloadInfo().getMd5()+"."+suffix);
                        // Uri.parse on a plain absolute path gives a Uri with no scheme whose path
                        // is the file path.
                        Uri destinationUri = Uri.parse(videoFile.getAbsolutePath());
                        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                                .setRetryPolicy(new DefaultRetryPolicy())
                                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.NORMAL);
                        // add returns the id that the callbacks pass to refreshTask to find this
                        // card again.
                        int downloadId = downloadManager.add(downloadRequest);
                        String name = wallpaperCard.getName();
                        downloadRequest.setStatusListener(new DownloadStatusListenerV1() {
                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                KLog.d(TAG,"onDownloadComplete"+name);
                                // Progress 100 makes refreshTask run downloadCompleted, which
                                // clears isDownloading after the md5 check rather than here.
                                refreshTask(downloadId,100);

                                glSurfaceView.setVisibility(View.VISIBLE);
                                background.setVisibility(View.GONE);
                            }

                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                KLog.d(TAG,"onDownloadFailed"+name);
                                // Failure clears the flag at once and deletes any partial file, so
                                // another click starts a fresh download.
                                isDownloading = false;
                                videoFile.delete();
                                // -1 is also the progress that downloadCompleted stores when the
                                // md5 check fails.
                                refreshTask(downloadId, -1);
                                glSurfaceView.setVisibility(View.VISIBLE);
                                background.setVisibility(View.GONE);
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                // Only logs; the stored progress goes straight from 0 to 100 or
                                // -1.
                                KLog.d(TAG,"onProgress"+name+" progress ="+progress);
                            }
                        });
                        // The card was not replaced in this branch, so the id lands on the
                        // DownloadInfo held in the list, which is where refreshTask looks for it.
                        wallpaperCard.getDownloadInfo().setTaskId(downloadId);
                        refreshTask(downloadId,0);
                        // Shows 0 on the clicked view directly, alongside the item refresh that
                        // refreshTask posts.
                        wallpaperItemView.refreshProcess(0);

                    }else{
                        SkyToast.showToast(WallpaperVideoActivity.this,R.string.downloading);
                    }
                    // The download branch ends here; the card is neither saved nor played until a
                    // later click finds the file ready.
                    return;
                }
            }


            // The view is marked selected before the current check, so a click on the card that is
            // already playing still highlights it.
            wallpaperItemView.setSelectedView(true);
            if (wallpaperCard.isCurrent()) { //点击的是当前的 不予处理
                return;
            }

            // 预览并保存选择
            AppApplication.setPreviewWallpaperCard(wallpaperCard);
            AppApplication.saveWallpaperCardPreference(WallpaperVideoActivity.this, wallpaperCard);
            AppApplication.refreshWallpaperBlur();
            glSurfaceView.startPlayer(wallpaperCard);
            // Rebinds every item after the new selection is saved.
            wallpaperList.getAdapter().notifyDataSetChanged();

        }

        @Override
        public void onWallpaperPreview(WallpaperCard wallpaperCard) {

        }
    };


    /**
     * Used only for the first card at startup; unlike a click, it saves no preference.
     */
    private void preview(WallpaperCard wallpaperEntity){
        glSurfaceView.startPlayer(wallpaperEntity);
        background.setVisibility(View.GONE);
    }



    /**
     * Adapter over the activity's card list; every item is a WallpaperItemView built in code, with
     * no layout inflation.
     */
    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

        private Context context;
        private List<WallpaperCard> wallpaperCards;

        private OnWallpaperListener onWallpaperListener;

        public WallpaperAdapter(Context context, List<WallpaperCard> wallpaperCards, OnWallpaperListener onWallpaperListener) {
            this.context = context;
            this.wallpaperCards = wallpaperCards;
            this.onWallpaperListener = onWallpaperListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(new WallpaperItemView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            WallpaperCard wallpaperCard = wallpaperCards.get(position);
            // Cards that still carry DownloadInfo are bound with setDownloadInfo so the view can
            // show download state; ready cards are bound with setWallpaperCard. Both get the same
            // listener.
            if(wallpaperCard.getDownloadInfo()!=null) {
                holder.itemView.setDownloadInfo(wallpaperCard);
                holder.itemView.setOnWallpaperListener(onWallpaperListener);
            }else{
                holder.itemView.setWallpaperCard(wallpaperCard);
                holder.itemView.setOnWallpaperListener(onWallpaperListener);
            }

        }

        @Override
        public int getItemCount() {
            return wallpaperCards.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private WallpaperItemView itemView;

            public ViewHolder(WallpaperItemView itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    };


    /**
     * Sets value as the progress of every card whose DownloadInfo holds taskId. A value of 100 is
     * handed to downloadCompleted; any other value (0 or -1 here) only refreshes that item.
     * Refreshes are posted with runOnUiThread, so this can be called from any thread.
     */
    private  void refreshTask(long taskId, int value) {
        Log.d("--------","OnDownloadStarted "+taskId+"value="+value);
        for(int i=0;i<wallpaperCards.size();i++){
            WallpaperCard card=wallpaperCards.get(i);
            // The loop does not stop at the first match; every card with this id is updated.
            if(card.getDownloadInfo()!=null&&card.getDownloadInfo().getTaskId()==taskId){
                card.getDownloadInfo().setProgress(value);
                // Copied into an effectively final local so the Runnable can capture it.
                int position=i;
                if(value==100){
                    downloadCompleted(position,card);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperList.getAdapter().notifyItemChanged(position);
                        }
                    });
                }
            }
        }
    }

    /**
     * Checks the finished file against the entry's md5 and size. On a mismatch the file is deleted
     * and the progress set to -1; otherwise the progress stays 100. In both cases isDownloading is
     * cleared and the item refreshed, with a toast that puts the wallpaper name before the result
     * text.
     */
    private  void downloadCompleted(int position,WallpaperCard wallpaperCard) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(wallpaperCard.getDownloadInfo().getLivingWallPaper());
        // The path is built the same way as in the click handler, so it names the file the request
        // wrote.
        File videoFile = new File(Environment.getExternalStorageDirectory() ,videoPath + wallpaperCard.getDownloadInfo().getMd5()+"."+suffix );
        boolean isMd5ok = DownloadUtils.checkMd5sum(videoFile.getAbsolutePath(),
                wallpaperCard.getDownloadInfo().getMd5(),
                wallpaperCard.getDownloadInfo().getFileSize());
        if (!isMd5ok) {
            Log.e("--------","md5 check failed");
            isDownloading = false;
            videoFile.delete();
            wallpaperCard.getDownloadInfo().setProgress(-1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wallpaperList.getAdapter().notifyItemChanged(position);
                    SkyToast.showToast(WallpaperVideoActivity.this, wallpaperCard.getDownloadInfo().getName()+getResources().getString(R.string.download_fail));
                }
            });
        }else{
            isDownloading = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wallpaperList.getAdapter().notifyItemChanged(position);
                    SkyToast.showToast(WallpaperVideoActivity.this, wallpaperCard.getDownloadInfo().getName()+getResources().getString(R.string.download_sucess));
                }
            });
        }
    }

    /**
     * Full check used on click: the video must exist and pass the md5 and size check, or it is
     * deleted and false is returned. If it passes but the preview png is missing, the preview is
     * fetched again before true is returned.
     */
    public  boolean isDownloaded(DownloadInfo info) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(info.getLivingWallPaper());
        File videoFile = new File(Environment.getExternalStorageDirectory() , videoPath+ info.getMd5() +"."+suffix );
        File imageFile = new File(Environment.getExternalStorageDirectory() , imagePath+ info.getMd5() +".png" );
        Log.d("--------","video ="+videoFile.getAbsolutePath());
        if (videoFile.exists()) {
            Log.d("--------","video exists");
            if (!DownloadUtils.checkMd5sum(
                    videoFile.getAbsolutePath(),info.getMd5(),info.getFileSize())) {
                Log.e("--------","md5 check failed");
                videoFile.delete();
                return false;
            } else {
                if(!imageFile.exists()){
                    BitmapUtils.downloadImage(this,info.getPreviewUrl(),imageFile);
                }
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Existence-only check used while building the list, so startup reads no video contents and
     * does no md5 work.
     */
    public  boolean isDownloadedFast(DownloadInfo info) {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(info.getLivingWallPaper());
        File videoFile = new File(Environment.getExternalStorageDirectory() , videoPath+ info.getMd5() +"."+suffix );
        Log.d("--------","video ="+videoFile.getAbsolutePath());
        if (videoFile.exists()) {
           return true;
        } else {
            return false;
        }

    }


}
