/*
 * Hosts the six-column app grid over a blurred wallpaper and slides it in and out of a container.
 * show and hide run fragment transactions with slide animations and keep isShow up to date.
 * onHiddenChanged tells the adapter whether the grid is visible, reloads the background and an
 * empty list, and asks for default focus after 500 ms. The adapter is created in onCreateView, so
 * refreshData and refreshFocus rely on the view having been built first.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.owen.tvrecyclerview.TwoWayLayoutManager;
import com.owen.tvrecyclerview.widget.GridLayoutManager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.utils.WeakReferenceHandler;

public class ShowAppFragment extends Fragment implements WeakReferenceHandler.IHandlerCallback {


    private TvRecyclerView appRecyclerView;
    private ImageView bgView;

    private static final String TAG = "ShowAppFragment";
    /**
     * Runs the delayed focus requests; this fragment is its message callback.
     */
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    private AppAdapter adapter;

    private static final int MSG_SHOW_APP = 0x01;

    /**
     * Slot passed to the adapter as its edit index.
     */
    private int index = 0;
    private boolean isEdit = false;

    /**
     * True from show until hide; refreshData moves focus only while it is set.
     */
    private boolean isShow = false;


    public ShowAppFragment(){
        this.isEdit = false;
        this.index = 0;
    }


    public ShowAppFragment(int index,boolean isEdit) {
        this.isEdit = isEdit;
        this.index = index;
    }

    private View rootView;

    /**
     * Before the view exists, the value is only stored, and initAppListView hands it to the new
     * adapter.
     */
    public void setIndex(int index) {
        this.index = index;
        if(adapter != null){
            adapter.setEditIndex(index);
        }
    }

    public void refreshData(){
        adapter.refreshData();
        // Focus is requested again only when the grid is showing, and only 500 ms after the
        // reload.
        if(isShow){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appRecyclerView.requestDefaultFocus();
                }
            },500);
        }
    }

    public void refreshFocus() {
        // Rebinds only the selected item, which resets its selected mark and its key listener from
        // the current lists.
        adapter.notifyItemChanged(appRecyclerView.getSelectedPosition());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_app,container,false);

        bgView = rootView.findViewById(R.id.blur_bg);
        // Falls back to the plain background color when no blurred wallpaper is available.
        if(AppApplication.wallpaperBlur != null){
            bgView.setImageDrawable(new BitmapDrawable(getResources(),AppApplication.wallpaperBlur));
        }else{
            bgView.setImageResource(R.color.bg);
        }

        appRecyclerView = rootView.findViewById(R.id.app_recycler_view);
        appRecyclerView.setSelectedItemAtCentered(true);


        initAppListView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: "+hidden);
        if(adapter != null){
            adapter.setShow(!hidden);
        }
        // The background is loaded again on every show, so a wallpaper blurred after creation is
        // still picked up.
        if(!hidden){
            if(AppApplication.wallpaperBlur != null){
                bgView.setImageDrawable(new BitmapDrawable(getResources(),AppApplication.wallpaperBlur));
            }else{
                bgView.setImageResource(R.color.bg);
            }
            if(adapter == null || adapter.getItemCount() <= 0){
                Log.d(TAG, "adapter size: <= 0 refreshData");
                adapter.refreshData();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appRecyclerView.requestDefaultFocus();
                }
            },500);
        }
    }

    private void initAppListView() {
        // Six columns match AppAdapter's key handling, which assumes rows of six.
        appRecyclerView.setLayoutManager(new GridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 6, 5));
        adapter = new AppAdapter(this,isEdit);
        adapter.setEditIndex(index);
        appRecyclerView.setAdapter(adapter);

        int vSpacing = getResources().getDimensionPixelOffset(R.dimen.lazydimen_20);
        int hSpacing = getResources().getDimensionPixelOffset(R.dimen.lazydimen_40);
        appRecyclerView.addItemDecoration(new SpaceItemDecoration(hSpacing, vSpacing));

        appRecyclerView.requestFocus();
    }

    public void show(FragmentManager manager, int showContainerId,String name) {
        if (manager.isDestroyed()) return;

        isShow = true;
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        // The first show adds the fragment with replace; later shows only unhide the same
        // instance.
        if (!isAdded()) {
            fragmentTransaction.replace(showContainerId, this, name);
        }

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_bottom, R.anim.slide_out_top);
        fragmentTransaction.show(this);
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, but the change may be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void hide() {
        isShow = false;
        // isShow is cleared before these checks, so it reads false even when no transaction runs.
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            Log.d(TAG, "dismiss: activity is null " + this.toString());
            return;
        }

        if (!isAdded()) {
            return;
        }
        final FragmentManager manager = getActivity().getSupportFragmentManager();
        if (manager.isDestroyed()) {
            return;
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        fragmentTransaction.hide(this);
        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_SHOW_APP:


                break;
        }
    }

    public boolean isShow() {
        return isShow;
    }
}
