/*
 * A status strip of four icons: a USB icon whose visibility the caller sets, a network icon
 * redrawn from a NetworkInfo, and setting and wallpaper icons. Every constructor runs initView, so
 * the icon references exist before any other method uses them. One click listener set on the bar
 * is passed to all four icons instead of to the container.
 */
package com.sydelix.wallpaperlauncher.ui.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydelix.wallpaperlauncher.R;

public class StateBar extends LinearLayout {
    private ImageView usbView;
    private ImageView wifiView;
    private ImageView settingView;
    private ImageView wallpaperView;

    public StateBar(Context context) {
        super(context);
        initView();
    }

    public StateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as the root attaches the layout's children to the bar, so findViewById
     * on the bar finds them. The icons are made non-focusable, so D-pad focus skips them, but they
     * still take clicks.
     */
    private void initView() {
        inflate(getContext(), R.layout.state_bar, this);
        usbView = findViewById(R.id.usb);
        wifiView = findViewById(R.id.wifi);
        settingView = findViewById(R.id.setting);
        wallpaperView = findViewById(R.id.wallpaper);
        usbView.setFocusable(false);
        wifiView.setFocusable(false);
        settingView.setFocusable(false);
        wallpaperView.setFocusable(false);
    }

    /**
     * The listener goes to the four icons and never to the bar. onClick receives the pressed
     * icon's View, so its id tells which icon was pressed.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        settingView.setOnClickListener(l);
        usbView.setOnClickListener(l);
        wifiView.setOnClickListener(l);
        wallpaperView.setOnClickListener(l);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the other icons do not move when USB
     * state changes.
     */
    public void showUsb(boolean isShow) {
        usbView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    /**
     * A connected Ethernet link shows the Ethernet icon. A connected link of any other type shows
     * the Wi-Fi icon, so a connected TYPE_MOBILE network also shows it. Null or disconnected info
     * shows the wifi02 icon.
     */
    public void refreshWifiView(NetworkInfo info) {
        if (isConnected(info)) {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                wifiView.setImageResource(R.mipmap.home_icon_wifi_default);
            } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                wifiView.setImageResource(R.mipmap.home_icon_etherneton_default);
            } else {
                wifiView.setImageResource(R.mipmap.home_icon_wifi_default);
            }
        } else {
            wifiView.setImageResource(R.mipmap.home_icon_wifi02_default);
        }
    }

    /**
     * The null check comes first, so refreshWifiView may be passed null. Otherwise the network
     * must report available, connected and the CONNECTED state all at once.
     */
    private boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
