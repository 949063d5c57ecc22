/*
 * Represents one numbered home-screen slot that is either empty or holds a saved TbAppInfo.
 * setAppInfo draws the app, either from a stored icon through BitmapUtils or through
 * AppItemView.showImage for the installed package. It then installs click-to-launch, a long press
 * that opens EditLayout, and the remove and replace actions. setNullAppInfo turns the slot back
 * into an add button. Key and focus events reach an OnItemChangeListener with the slot index, so
 * setIndex and setOnItemChangeListener should be called before the user interacts.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sky.shadowui.widget.URelativeLayout;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.manager.AppClassManager;
import com.sydelix.wallpaperlauncher.ui.listener.OnEditListener;
import com.sydelix.wallpaperlauncher.ui.listener.OnItemChangeListener;
import com.sydelix.wallpaperlauncher.utils.BitmapUtils;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;

public class HomeItemView extends URelativeLayout {
    private static final String TAG = "HomeItemView";
    private TextView mTitle;
    private ImageView backView;
    private ImageView iconView;
    private EditLayout editLayout;
    private TbAppInfo tbAppInfo;
    /**
     * The slot position. It is passed to every listener call and used as the key for
     * deleteAppInfo, and the key handler treats 0 and 5 as the left and right ends.
     */
    private int index;

    public HomeItemView(Context context) {
        super(context);
        initView();
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_item, this);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusableInTouchMode(true);
        setUStyle(R.style.common_focus_shadow_2);

        backView = findViewById(R.id.home_item_app_back);
        iconView = findViewById(R.id.home_item_app_icon);
        mTitle = findViewById(R.id.home_item_title);
        editLayout = findViewById(R.id.edit_layout);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Up is always consumed and handed to the listener. Down is reported but returns
                // false, so normal focus movement still happens as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if(onItemChangeListener!=null){
                            onItemChangeListener.onItemUP(index);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if(onItemChangeListener!=null){
                            onItemChangeListener.onItemDown(index);
                        }
                    } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        // At the first slot a left press has nowhere to go, so the tile shakes and
                        // consumes the key. For example, index 0 shakes, while index 3 falls
                        // through to normal focus search.
                        if (index == 0) {
                            shake(View.FOCUS_LEFT);
                            return true;
                        }
                    } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Index 5 is treated as the last slot, so a right press there shakes
                        // instead of moving focus.
                        if (index == 5) {
                            shake(View.FOCUS_RIGHT);
                            return true;
                        }
                    } else if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
                        // Center is consumed only if the listener returns true. Without a listener
                        // it falls through to the normal click, which runs whichever click
                        // listener is current.
                        if(onItemChangeListener!=null){
                            return onItemChangeListener.onItemClick(index);
                        }
                    }
                }
                return false;
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The title shows only while focused. INVISIBLE rather than GONE keeps its space,
                // so the layout does not shift.
                if(hasFocus){
                    mTitle.setVisibility(VISIBLE);
                    if(onItemChangeListener!=null){
                        onItemChangeListener.onItemFocus(index);
                    }
                } else {
                    mTitle.setVisibility(INVISIBLE);
                }
            }
        });
        // Every slot starts empty until setAppInfo is given a record.
        setNullAppInfo();
    }

    public void setAppInfo(final TbAppInfo tbAppInfo) {
        if(tbAppInfo==null){
            setNullAppInfo();
            return;
        }
        this.tbAppInfo=tbAppInfo;
        // With no stored icon path, the picture comes from the installed package. If no
        // ResolveInfo is found, the image views keep their previous contents.
        if(TextUtils.isEmpty(tbAppInfo.getIcon())){
            ResolveInfo resolveInfo= AppClassManager.getAppClassManager().getResolveInfo(tbAppInfo.getPackageName());
            if(resolveInfo!=null)
            AppItemView.showImage(resolveInfo,getContext(),iconView,backView);
        } else {
            // A stored icon path is drawn into backView alone, so the separate icon view is
            // hidden.
            BitmapUtils.showImage(backView,tbAppInfo.getIcon(),R.mipmap.home_pic_add,getResources().getDimensionPixelOffset(R.dimen.lazydimen_24));
            iconView.setVisibility(GONE);
        }
        mTitle.setText(tbAppInfo.getName());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // One package is started directly from its launch intent in a new task. Every
                    // other package goes through IntentUtils.startCellAction as an app-type Action
                    // tagged home.
                    if("com.ktcp.video".equalsIgnoreCase(tbAppInfo.getPackageName())){
                        Intent it=getContext().getPackageManager().getLaunchIntentForPackage("com.ktcp.video");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(it);
                        return;
                    }
                    Action action=new Action();
                    action.setPackagename(tbAppInfo.getPackageName());
                    action.setType("app");
                    IntentUtils.startCellAction(getContext(),action,"home");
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
                // Deletes the saved record for this index, then redraws the slot as empty;
                // setNullAppInfo also hides the overlay.
                Injection.provideRepository().deleteAppInfo(index);
                setAppInfo(null);
                requestFocus();
                editLayout.hide();
            }

            @Override
            public void onReplace() {
                // Replace only reports the index through onItemChange. The slot keeps its content
                // until setAppInfo is called again.
                if(onItemChangeListener!=null){
                    onItemChangeListener.onItemChange(index);
                }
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

    public boolean isEdit() {
        return editLayout.getVisibility() == VISIBLE;
    }

    /**
     * Lets outer code close the overlay. Focus is taken before hiding, so it stays on this tile.
     */
    public void onBack(){
        requestFocus();
        editLayout.hide();
    }


    private void setNullAppInfo(){
        tbAppInfo=null;
        Glide.with(getContext()).load( R.mipmap.home_pic_add).into(backView);
        mTitle.setText("");
        editLayout.hide();
        iconView.setVisibility(GONE);
        // An empty slot's click reports onItemChange with its index. Long click is cleared, so no
        // edit overlay can open.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemChangeListener!=null){
                    onItemChangeListener.onItemChange(index);
                }
            }
        });
        setOnLongClickListener(null);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private OnItemChangeListener onItemChangeListener;

    public OnItemChangeListener getOnItemChangeListener() {
        return onItemChangeListener;
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public TextView getTitleView() {
        return mTitle;
    }
}
