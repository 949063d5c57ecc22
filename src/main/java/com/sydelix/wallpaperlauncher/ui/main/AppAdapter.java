/*
 * Backs the app grid that ShowAppFragment shows. Each item is a ResolveInfo from AppClassManager's
 * ordered list, and apps already saved in the repository are marked as selected. In edit mode, a
 * click saves the clicked app as a new TbAppInfo at the slot given by setEditIndex, unless its
 * package is already saved, and then posts REFRESH_APP_SIGNAL on EventBus. Each item's key
 * listener treats the grid as rows of six: it shakes at the edges, turns left and right past a row
 * end into injected up and down keys, and closes the fragment on up from the first row.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.entity.MessageEvent;
import com.sydelix.wallpaperlauncher.manager.AppClassManager;
import com.sydelix.wallpaperlauncher.ui.view.AppItemView;
import com.sydelix.wallpaperlauncher.utils.SkyToast;
import com.sydelix.wallpaperlauncher.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    /**
     * Apps in display order; its size drives getItemCount and every edge check in the key
     * listener.
     */
    private List<ResolveInfo> list = new ArrayList<>();
    /**
     * Snapshot of the saved apps, used only to mark items as selected; it changes only when
     * refreshData reloads it.
     */
    private List<TbAppInfo> tbAppInfoList = new ArrayList<>();

    private boolean isEdit = false;
    /**
     * Slot written into each TbAppInfo that edit mode adds.
     */
    private int editIndex;
    private ShowAppFragment appFragment;

    /**
     * Tracks whether the fragment is visible; while it is false, the next key down on any item
     * closes the grid.
     */
    private boolean isShow = true;

    public AppAdapter(ShowAppFragment fragment, boolean isEdit) {
        list = AppClassManager.getAppClassManager().getOrderArrayList();
        tbAppInfoList = Injection.provideRepository().getAppInfoList();
        this.isEdit = isEdit;
        this.appFragment = fragment;
    }

    /**
     * Reloads both lists and redraws every item, so the selected marks and the click targets
     * follow the repository again.
     */
    public void refreshData() {
        list = AppClassManager.getAppClassManager().getOrderArrayList();
        tbAppInfoList = Injection.provideRepository().getAppInfoList();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppItemView itemView = new AppItemView(parent.getContext());
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ResolveInfo resolveInfo = list.get(position);
        holder.itemView.setAppInfo(resolveInfo);
        holder.itemView.setSelectedView(false);
        holder.itemView.setIsEdit(isEdit);
        holder.itemView.hideEditLayout();
        if (isEdit) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the repository fresh instead of tbAppInfoList, so an app saved after
                    // the last refresh is still refused as a duplicate.
                    List<TbAppInfo> existList = Injection.provideRepository().getAppInfoList();
                    for(TbAppInfo info : existList){
                        if(resolveInfo.activityInfo.packageName.equalsIgnoreCase(info.getPackageName())){
                            SkyToast.showToast(v.getContext(),R.string.already_added);
                            return;
                        }
                    }
                    TbAppInfo appInfo = new TbAppInfo();
                    appInfo.setIndex(editIndex);
                    appInfo.setIcon(null);
                    appInfo.setName(resolveInfo.activityInfo.loadLabel(AppClassManager.getAppClassManager().getPackageManager()).toString());
                    appInfo.setPackageName(resolveInfo.activityInfo.packageName);
                    Injection.provideRepository().addAppInfo(appInfo);
                    // Nothing here redraws this adapter; the repository change reaches the screen
                    // only through the posted signal.
                    EventBus.getDefault().post(new MessageEvent(LauncherActivity.REFRESH_APP_SIGNAL));
                }
            });
        }
        holder.itemView.setSelectedView(false);

        // The mark was reset to false above, so a recycled view keeps no mark from its previous
        // app. Package names are compared without case.
        for(TbAppInfo info : tbAppInfoList){
            if(info.getPackageName().equalsIgnoreCase(resolveInfo.activityInfo.packageName)){
                holder.itemView.setSelectedView(true);
            }
        }

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    // While the grid is marked hidden, any key down closes it and returns focus to
                    // the activity instead of moving within the grid.
                    if(!isShow){
                        Log.d("kuang", "not isShow backaction!");
                        appFragment.hide();
                        ((LauncherActivity) appFragment.getActivity()).resumeFocus();
                        return true;
                    }
                    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        // First column: position 0 shakes, while a later row start such as
                        // position 6 injects a DPAD_UP key and consumes the left press.
                        if(position % 6 == 0){
                            if(position == 0){
                                holder.itemView.shake(View.FOCUS_LEFT);
                            }else{
                                try {
                                    SystemUtils.sendKey(KeyEvent.KEYCODE_DPAD_UP);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        // The last item shakes before the column check, so with 8 apps, position 7
                        // shakes on right instead of injecting a key.
                        if(position == list.size()-1){
                            holder.itemView.shake(View.FOCUS_RIGHT);
                            return true;
                        }
                        // Last column (positions 5, 11, 17 and so on) injects a DPAD_DOWN key
                        // instead of moving right.
                        if(position % 6 == 5){
                            try {
                                SystemUtils.sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        // The last row starts at size - 6 when the rows are full, else at size -
                        // size % 6. With 14 apps, 14 % 6 = 2, so positions 12 and 13 shake on
                        // down; with 12 apps, positions 6 to 11 do.
                        if(list.size() % 6 == 0){
                            if(position >= list.size() - 6){
                                holder.itemView.shake(View.FOCUS_DOWN);
                                return true;
                            }
                        }else{
                            if(position >= list.size() - list.size() % 6){
                                holder.itemView.shake(View.FOCUS_DOWN);
                                return true;
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
                        // Up from the first row (positions 0 to 5) closes the grid and hands focus
                        // back to LauncherActivity.
                        if(position < 6){
                            appFragment.hide();
                            ((LauncherActivity) appFragment.getActivity()).resumeFocus();
                            return true;
                        }
                    }
                }
                // Key-up events and unhandled keys fall through to the default focus search.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppItemView itemView;

        public ViewHolder(@NonNull AppItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public void setEditIndex(int index){
        editIndex = index;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
