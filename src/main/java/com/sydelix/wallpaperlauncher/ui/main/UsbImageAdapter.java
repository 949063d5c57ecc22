/*
 * Grid adapter that shows one USBImageItemView per image path and keeps a toggle selection of
 * paths. A click adds or removes the item's path in selectList, redraws its selected look and
 * reports the whole list to the OnImageSelectedListener. Binding restores the look from that list,
 * because views are reused.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydelix.wallpaperlauncher.ui.listener.OnImageSelectedListener;
import com.sydelix.wallpaperlauncher.ui.listener.OnitemSelectListener;
import com.sydelix.wallpaperlauncher.ui.view.USBImageItemView;

import java.util.ArrayList;
import java.util.List;

public class UsbImageAdapter extends RecyclerView.Adapter<UsbImageAdapter.ViewHolder> {
    private List<String> list = new ArrayList<>();
    /**
     * Paths in the order they were clicked. getSelectList hands out this same list, so the
     * activity sees every change without a copy.
     */
    private List<String> selectList = new ArrayList<>();
    private OnImageSelectedListener onItemSelectedListener;
    private OnitemSelectListener onitemSelectListener;

    /**
     * The image listener is called without a null check on every click, so it must be non-null.
     * The item select listener is optional and is set later.
     */
    public UsbImageAdapter(List<String> list, OnImageSelectedListener onItemSelectedListener) {
        this.list = list;
        this.onItemSelectedListener = onItemSelectedListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(new USBImageItemView(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setUsbImagePath(list.get(position));

        // Listeners are set again on every bind because views are recycled. The captured
        // position is the one at bind time.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus reports the position; losing focus is ignored.
                if (hasFocus) {
                    if (onitemSelectListener != null) {
                        onitemSelectListener.onItemSelect(position);
                    }
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is keyed by the path string, so a second click on the same path
                // removes it.
                if(selectList.contains(list.get(position))){
                    selectList.remove(list.get(position));
                    viewHolder.itemView.setSelect(false);
                    onItemSelectedListener.onImageSelected(selectList);
                }else{
                    selectList.add(list.get(position));
                    viewHolder.itemView.setSelect(true);
                    onItemSelectedListener.onImageSelected(selectList);

                }
            }
        });
        // Reapplies the selected look for this path, so a recycled view that showed another item
        // doesn't keep that item's state.
        if(selectList.contains(list.get(position))){
            viewHolder.itemView.setSelect(true);
        }else{
            viewHolder.itemView.setSelect(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private USBImageItemView itemView;

        public ViewHolder(@NonNull USBImageItemView view) {
            super(view);
            itemView = view;
        }

    }

    public List<String> getSelectList(){
        return selectList;
    }

    public void setOnitemSelectListener(OnitemSelectListener onitemSelectListener) {
        this.onitemSelectListener = onitemSelectListener;
    }
}
