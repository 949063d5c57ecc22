/*
 * Lets the user pick image files from the root of an attached USB drive and copy them into local
 * storage. On creation it finds the first existing drive root, lists the image files there and
 * gives their paths to a UsbImageAdapter grid. If either step finds nothing, it shows a toast and
 * closes. The adapter's live selection list drives the counter text, and the upload button hands
 * that list to the repository copy. A successful copy reloads the application's upload list and
 * closes the activity, and onDestroy disposes of a copy still pending.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.GridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.entity.IPaiDevice;
import com.sydelix.wallpaperlauncher.ui.listener.OnImageSelectedListener;
import com.sydelix.wallpaperlauncher.ui.view.SkyLoadingView;
import com.sydelix.wallpaperlauncher.utils.BitmapUtils;
import com.sydelix.wallpaperlauncher.utils.SkyToast;
import com.sydelix.wallpaperlauncher.utils.UDiskDriveUtils;
import com.sydelix.wallpaperlauncher.utils.WeakReferenceHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.RxUtils;

public class ShowUsbActivity extends Activity implements WeakReferenceHandler.IHandlerCallback {
    private static final String TAG = "ShowUsbActivity";
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private TvRecyclerView appRecyclerView;
    private UsbImageAdapter adapter;
    private TextView selectTextView;
    private RelativeLayout uploadButton;
    private SkyLoadingView loadingView;
    /**
     * Running vertical scroll offset of the grid in pixels, summed from every onScrolled dy since
     * initAppListView; it decides whether the counter and upload button are shown.
     */
    private int moveY=0;
    /**
     * Held so onDestroy can cancel a copy that is still running when the activity goes away.
     */
    private Disposable copyDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_show_usb);
        appRecyclerView = findViewById(R.id.app_recycler_view);
        selectTextView = findViewById(R.id.select_app);
        uploadButton = findViewById(R.id.upload_button);
        loadingView= findViewById(R.id.loading_view);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An empty selection does nothing: no copy is started and no loading view is
                // shown.
                if(adapter.getSelectList().size()>0){

                    loadingView.showLoading();

                    // subscribeWith returns the observer passed in, and that observer is a
                    // DisposableObserver, so the cast holds.
                    copyDisposable = (Disposable) Injection.provideRepository().copyFileListToLocal(ShowUsbActivity.this,adapter.getSelectList()).compose(RxUtils.schedulersTransformer())
                            .compose(RxUtils.exceptionTransformer())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {

                                }
                            })
                            .subscribeWith(new DisposableObserver<Object>() {
                                @Override
                                public void onNext(@NonNull Object downloadResult) {
                                    // The first emitted item counts as success. The loading view
                                    // is cleared, the upload list is rebuilt so the copied files
                                    // appear in it, and the activity finishes.
                                    loadingView.clearLoading();
                                    SkyToast.showToast(ShowUsbActivity.this,R.string.upload_success);
                                    AppApplication.initUploadList(ShowUsbActivity.this);
                                    Log.d(TAG, "upload success"+AppApplication.getUploadCards(ShowUsbActivity.this).size());
                                    finish();
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    e.printStackTrace();
                                    // On failure the loading view is cleared and the failure
                                    // shown. The activity and the selection stay as they were, so
                                    // the user can press upload again.
                                    loadingView.clearLoading();
                                    SkyToast.showToast(ShowUsbActivity.this,R.string.upload_fail);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
        initAppListView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAppListView() {
        // findUsbFile gives null when no drive root exists on disk. The user is then told, and the
        // activity closes before the grid is set up.
        String usbPath = findUsbFile();
        if(usbPath==null){
            SkyToast.showToast(ShowUsbActivity.this,R.string.not_find_usb);
            finish();
            return;
        }
        List<String> list=new ArrayList<>();

        if(Build.VERSION.SDK_INT>21){// above API 21 read through the media_rw mount path
            // replace changes every occurrence, so a root such as /storage/X becomes
            // /mnt/media_rw/X.
            usbPath= usbPath.replace("/storage","/mnt/media_rw");
        }
        File folder = new File(usbPath);
        Log.d(TAG, "path="+usbPath+"file="+folder.isDirectory());
        // If the folder can't be listed, listFiles gives null and the loop throws. The catch
        // swallows this, the list stays empty, and the check below closes the activity. Only files
        // that BitmapUtils accepts as images are kept, by absolute path.
        try {
            File[] files = folder.listFiles();// 列出所有文件
            for (File file: files) {
                if(BitmapUtils.isImage(file)){
                    list.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(list.size()==0){
            SkyToast.showToast(ShowUsbActivity.this,R.string.not_find_file);
            finish();
            return;
        }
        moveY=0;
        appRecyclerView.setLayoutManager(new GridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL,6,5));

        // The adapter passes its own selection list on every toggle, so the counter always shows
        // its current size.
        adapter = new UsbImageAdapter(list, new OnImageSelectedListener() {
            @Override
            public void onImageSelected(List<String> list) {
                selectTextView.setText(getString(R.string.select_pic,list.size()));
            }
        });
        moveY=0;
        appRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: "+dx+" "+dy);
                // Scrolling up gives a negative dy, so moveY tracks the net offset: 200 down then
                // 190 up leaves 10.
                moveY=moveY+dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so visibility is only updated once
                // scrolling stops. More than 30 px down hides the counter and upload button.
                // Ending within 30 px of the top, as with the 10 above, shows them again.
                if(newState==0){
                    Log.d(TAG, "onScrolled: moveY"+moveY);
                    if(moveY>30){
                        selectTextView.setVisibility(View.INVISIBLE);
                        uploadButton.setVisibility(View.INVISIBLE);
                    }else{
                        selectTextView.setVisibility(View.VISIBLE);
                        uploadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        appRecyclerView.setAdapter(adapter);
        int default_margin = getResources().getDimensionPixelOffset(R.dimen.lazydimen_20);
        int vertical_item_space = getResources().getDimensionPixelOffset(R.dimen.lazydimen_20);
        appRecyclerView.addItemDecoration(new SpaceItemDecoration(default_margin,vertical_item_space));
        appRecyclerView.requestFocus();
        // Sets the counter to zero selected before any click, since the listener only fires on
        // toggles.
        selectTextView.setText(getString(R.string.select_pic,0));
    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (copyDisposable != null) {
            copyDisposable.dispose();
        }
    }

    /**
     * Returns the absolute path of the first drive root that exists on disk, in the order
     * UDiskDriveUtils lists them. Returns null when that list is null, empty or has no existing
     * root.
     */
    private String findUsbFile() {
        List<IPaiDevice> uDiskDrivePath = UDiskDriveUtils.getUDiskDrivePath(this);
        if (uDiskDrivePath != null && uDiskDrivePath.size() > 0) {
            for (IPaiDevice iPaiDevice : uDiskDrivePath) {
                String name = iPaiDevice.getRootPath();
                File packageFile = new File(name);
                if (packageFile.exists()) {
                    return packageFile.getAbsolutePath();
                }
            }
        }
        return null;
    }
}
