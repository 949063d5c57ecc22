/*
 * Provides a loading overlay that hides itself after a timeout. showLoading makes it visible and
 * schedules MSG_HIDE_LOADING showDuration milliseconds later, restarting the timer on each call.
 * clearLoadingFast hides it at once and cancels that message. The handler lives only while the
 * view is attached: detaching cancels pending messages and drops it, and while it is null
 * showLoading does nothing.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydelix.wallpaperlauncher.R;

public class SkyLoadingView extends RelativeLayout {
    private Context mContext;

    /**
     * 控件
     */
    private ProgressBar mLoadingProgressBar;
    private TextView mTvLoadingInfo;

    /**
     * Bounds in milliseconds for setShowDuration, 12 and 60 seconds. The default duration is the
     * minimum.
     */
    private final int SHOW_MIN_DURATION = 1000 * 12;
    private final int SHOW_MAX_DURATION = 1000 * 60;
    private int showDuration = SHOW_MIN_DURATION;

    /**
     * 消息：用于延迟自动隐藏
     */
    private final int MSG_HIDE_LOADING = 2439;
    /**
     * Built on the constructing thread's looper, so the hide message runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleMyMessage(msg);
        }
    };

    private void handleMyMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_LOADING:
                hideLoading();
                break;
            default:
                break;
        }
    }

    public SkyLoadingView(Context context) {
        super(context);
        this.mContext = context;
        initLoadingLayout();
    }

    public SkyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLoadingLayout();
    }

    public SkyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initLoadingLayout();
    }

    private void initLoadingLayout() {
        // Inflated without a parent and then added as a child, so the loaded layout sits inside
        // this RelativeLayout rather than replacing it.
        RelativeLayout loadingLayout = (RelativeLayout) View.inflate(mContext, R.layout.loading_space, null);
        mLoadingProgressBar = loadingLayout.findViewById(R.id.sky_loading_progressbar);
        mTvLoadingInfo = loadingLayout.findViewById(R.id.tv_loading_info);
        addView(loadingLayout);
    }


    /**
     * 设置加载信息是否显示
     *
     * @param isVisible 显示标志 true:显示 false:不显示
     */
    public void setLoadInfoShow(boolean isVisible) {
        mTvLoadingInfo.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置loading显示时长
     *
     * @param duration 显示时长
     */
    public void setShowDuration(int duration) {
        // Both bounds are exclusive: 30000 is accepted, while 12000, 60000 or 5000 are ignored and
        // the previous duration stays.
        if (duration > SHOW_MIN_DURATION && duration < SHOW_MAX_DURATION) {
            showDuration = duration;
        }
    }

    public void setLoadInfo(String info) {
        mTvLoadingInfo.setText(info);
    }

    /**
     * 是否显示
     *
     * @return 是否显示，true:Loading 显示
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏
     */
    private void hideLoading() {
        setVisibility(View.GONE);
    }

    /**
     * 清除
     */
    public void clearLoading() {
        // Identical to clearLoadingFast; there is no separate slower path.
        clearLoadingFast();
    }

    /**
     * 快速隐藏
     */
    public void clearLoadingFast() {
        setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_LOADING);
        }
    }

    /**
     * 显示出Loading Layout
     */
    public void showLoading() {
        // Removing the pending hide first restarts the countdown. For example, calls at 0 s and 10
        // s with the 12 s default hide the view at 22 s, not 12 s.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_LOADING);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, showDuration);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler dropped at detach comes back, so showLoading works again.
        if (mHandler == null) {
            mHandler = new Handler(msg -> {
                handleMyMessage(msg);
                return true;
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("super_hw", "SkyLoadingView onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Pending hides are cancelled before the handler is dropped, so a stale hide cannot reach
        // the detached view.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_LOADING);
        }
        mHandler = null;
    }
}
