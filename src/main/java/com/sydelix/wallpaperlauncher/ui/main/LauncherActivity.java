/*
 * Runs a TV-style launcher home screen with four parts: a wallpaper layer that is either an image
 * view or a video surface, a weather widget, a status bar, and six app slots that the D-pad moves
 * between. onCreate wires the views, registers two broadcast receivers and the EventBus
 * subscriber, and schedules a daily midnight broadcast; onDestroy unregisters the receivers and
 * EventBus. Network and time changes go through the handler to handleMessage, which fetches
 * weather and recommended apps and then reposts itself so the refresh repeats. Focus is shared
 * state: currentIndex is the last slot used, and resetFocus moves focus back there only when no
 * menu, app list or slot edit holds it. On Android P and Q a six-minute timer shows an overlay
 * dialog after an interval with no key press.
 */
package com.sydelix.wallpaperlauncher.ui.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.forest.bigdatasdk.ForestDataReport;
import com.forest.bigdatasdk.area.AreaInfo;
import com.forest.bigdatasdk.model.ActiveType;
import com.google.gson.Gson;
import com.sydelix.wallpaperlauncher.R;
import com.sydelix.wallpaperlauncher.app.AppApplication;
import com.sydelix.wallpaperlauncher.app.Injection;
import com.sydelix.wallpaperlauncher.database.TbAppInfo;
import com.sydelix.wallpaperlauncher.entity.Action;
import com.sydelix.wallpaperlauncher.entity.MessageEvent;
import com.sydelix.wallpaperlauncher.entity.RecommendAppInfo;
import com.sydelix.wallpaperlauncher.entity.RecommendAppResult;
import com.sydelix.wallpaperlauncher.entity.WeatherResult;
import com.sydelix.wallpaperlauncher.ui.listener.OnItemChangeListener;
import com.sydelix.wallpaperlauncher.ui.view.HomeItemView;
import com.sydelix.wallpaperlauncher.ui.view.StateBar;
import com.sydelix.wallpaperlauncher.ui.view.TopMenu;
import com.sydelix.wallpaperlauncher.ui.view.WeatherView;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperCard;
import com.sydelix.wallpaperlauncher.ui.view.wallpaper.WallpaperSurfaceView;
import com.sydelix.wallpaperlauncher.utils.DataReportUtils;
import com.sydelix.wallpaperlauncher.utils.IntentUtils;
import com.sydelix.wallpaperlauncher.utils.SimpleCache;
import com.sydelix.wallpaperlauncher.utils.SystemUtils;
import com.sydelix.wallpaperlauncher.utils.WeakReferenceHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.RxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity passes itself as the handler's callback, and handleMessage processes the message
 * codes declared below when they are posted to that handler.
 */
public class LauncherActivity extends FragmentActivity implements WeakReferenceHandler.IHandlerCallback{

    /**
     * One minute in milliseconds (60,000). The idle timer uses six of these (360,000 ms). The
     * periodic refresh uses 16 * 60 of them (57,600,000 ms), which still fits in an int.
     */
    private static final int MINUTE = 60 * 1000;
    /**
     * Used both as the action of the alarm's PendingIntent in scheduleDateRefresh and in
     * systemReceiver's filter, so the midnight alarm arrives as an ordinary broadcast to this
     * activity.
     */
    private static final String ACTION_REFRESH_DATE = "com.sydelix.wallpaperlauncher.refreshdate";

    /**
     * 网络切换Msg
     */
    public static final int MSG_NETWORK_CHANGE = 1;
    /**
     * 天气更新
     */
    public static final int MSG_REFRESH_WEATHER = 2;
    /**
     * 网络切换信息延迟500毫秒处理
     */
    private static final int NET_MSG_DELAY = 500;

    /**
     * Posted from the Timer's background thread, so showDialog runs through handleMessage instead
     * of on that thread.
     */
    public static final int SHOW_DIALOG_SIGNAL = 105;

    /**
     * 刷新桌面App应用
     */
    public static final int REFRESH_APP_SIGNAL = 112;

    private WeakReferenceHandler handler = new WeakReferenceHandler(this);

    private WallpaperSurfaceView glSurfaceView;
    private ImageView wallpaperImageView;
    private WeatherView weatherView;
    private StateBar stateBar;
    private RelativeLayout homeTips;
    private TextView homeTipsTextView;


    /**
     * Holds the six slot views; each slot's index equals its position here. Code elsewhere calls
     * get(currentIndex) and get(storedIndex) on this list, so those values must stay within 0 to
     * 5.
     */
    private List<HomeItemView> homeItemViews = new ArrayList<>();
    /**
     * Updated by the slot callbacks and read whenever focus must return to a slot. It starts at 0,
     * so the first slot gets focus before any slot has been used.
     */
    private int currentIndex = 0;
    /**
     * Tip state: 0 means no tip, 1 means the first tip is shown, and 2 means the second tip is
     * shown. Each key press or slot click moves it 1 to 2 to 0, and the key or click that does
     * this is consumed.
     */
    private int tipsIndex = 0;

    private TopMenu topMenu;
    /**
     * Browsing list (edit flag false). It is created on first use and reused afterwards, with only
     * its slot index changed.
     */
    private ShowAppFragment showAppFragment;
    /**
     * Edit list (edit flag true). It shares the browsing list's container and tag, and
     * onMessageEvent drops it so the next edit builds a fresh one.
     */
    private ShowAppFragment showAppEditFragment;
    /**
     * Set when the weather screen is opened and cleared by the next onResume that reaches the
     * weather step.
     */
    private boolean needRefreshWeather = false;
    /**
     * Counts key presses since the last timer tick. Keys raise it on the main thread; the Timer
     * thread reads it and resets it to 0 on each tick.
     */
    private int userOnKeyDown = 0;
    private Timer timer;
    /**
     * Non-null while the idle dialog exists. The dismiss listener resets it to null, which lets a
     * later tick open a new dialog.
     */
    private WindowDialog windowDialog;

    private OnItemChangeListener onItemChangeListener = new OnItemChangeListener() {
        @Override
        public void onItemChange(int index) {

            // Opens the edit list for the slot that reported a change and records that slot as the
            // current one.
            if (showAppEditFragment == null){
                showAppEditFragment = new ShowAppFragment(index,true);
            }else {
                showAppEditFragment.setIndex(index);
            }
            currentIndex = index;
            showAppEditFragment.show(getSupportFragmentManager(), R.id.fragment_app, "app");

        }

        @Override
        public void onItemUP(int index) {
            // Pressing up on a slot advances the tip sequence while a tip is visible. Otherwise it
            // moves focus to the weather widget above the slots.
            if (tipsIndex == 1){
                homeTips.setBackgroundResource(R.mipmap.home_tips_2);
                homeTipsTextView.setText(R.string.home_tips_2);
                homeTips.setVisibility(View.VISIBLE);
                tipsIndex = 2;
            }else if (tipsIndex == 2){
                homeTips.setVisibility(View.GONE);
                tipsIndex = 0;
            }else {
                weatherView.requestFocus();
            }
        }

        @Override
        public void onItemDown(int index) {
            // Pressing down on a slot opens the browsing list for that slot and records that slot
            // as current.
            if (showAppFragment == null){
                showAppFragment = new ShowAppFragment(index,false);
            }else {
                showAppFragment.setIndex(index);
            }
            currentIndex = index;
            showAppFragment.show(getSupportFragmentManager(), R.id.fragment_app, "app");
        }

        @Override
        public boolean onItemClick(int index) {
            // Returns true to consume a click that only advances the tips. When no tip is visible
            // it returns false and leaves the click to the caller.
            if (tipsIndex == 1){
                homeTips.setBackgroundResource(R.mipmap.home_tips_2);
                homeTipsTextView.setText(R.string.home_tips_2);
                homeTips.setVisibility(View.VISIBLE);
                tipsIndex = 2;
                return true;
            }else if (tipsIndex == 2){
                homeTips.setVisibility(View.GONE);
                tipsIndex = 0;
                return true;
            }
            return false;
        }

        @Override
        public void onItemFocus(int index) {
            currentIndex = index;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        // Views are looked up first, because the listeners, initHomeViewList and refreshWallPaper
        // below all use these fields.
        glSurfaceView = findViewById(R.id.glSurfaceView);
        wallpaperImageView = findViewById(R.id.wallpaper_bg);
        weatherView = findViewById(R.id.weatherView);
        stateBar = findViewById(R.id.stateBar);
        homeTips = findViewById(R.id.fragment_tips);
        homeTipsTextView = findViewById(R.id.tv_tips);

        stateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopMenu();
            }
        });

        // The arrow opens the browsing list. A new list starts at slot 0 only when none exists
        // yet; an existing list keeps the index it was last given.
        findViewById(R.id.arrow_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAppFragment == null){
                    showAppFragment = new ShowAppFragment(0,false);
                }
                showAppFragment.show(getSupportFragmentManager(), R.id.fragment_app, "app");
            }
        });

        // The slot list is filled before the receivers are registered, because their handlers call
        // get(currentIndex) on it.
        initHomeViewList();
        registerNetworkChangeBroadcast();
        EventBus.getDefault().register(this);

        DataReportUtils.reportActiveEvent(this,0, ActiveType.BOOT_EVENT);
        // Passes true, so a video wallpaper only gets its visibility set here and its player is
        // not started.
        refreshWallPaper(true);
        AppApplication.refreshWallpaperBlur();

        // The tips are shown only on the first launch. The flag is written false as soon as the
        // first tip appears, so later launches keep tipsIndex at 0.
        SharedPreferences sp = getSharedPreferences("options", Context.MODE_PRIVATE);
        tipsIndex = 0;
        if (sp.getBoolean("is_show_home_tips", true)){
            homeTips.setBackgroundResource(R.mipmap.home_tips_1);
            homeTipsTextView.setText(R.string.home_tips_1);
            homeTips.setVisibility(View.VISIBLE);
            tipsIndex = 1;
            sp.edit().putBoolean("is_show_home_tips", false).apply();
        }

        // Only ACTION_DOWN is handled. Up opens the top menu, down returns focus to the last slot,
        // and left or right only plays a shake. Any other key returns false so normal handling
        // continues.
        weatherView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
                        showTopMenu();
                        return true;
                    }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                        homeItemViews.get(currentIndex).requestFocus();
                        return true;
                    }else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        weatherView.shake(View.FOCUS_LEFT);
                        return true;
                    }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        weatherView.shake(View.FOCUS_RIGHT);
                        return true;
                    }
                }
                return false;
            }
        });

        weatherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the weather for a refresh, so returning from the weather screen makes
                // onResume fetch it again.
                needRefreshWeather = true;
                WeatherActivity.start(LauncherActivity.this);
            }
        });

        // Called on every onCreate; each call rebuilds the same PendingIntent, so the daily alarm
        // is replaced rather than added again.
        scheduleDateRefresh(this);

        // Shows the current network state at start-up instead of waiting for the first
        // connectivity broadcast.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (stateBar != null){
                stateBar.refreshWifiView(info);
            }
        }
    }

    private void startTimer() {
        // Resets the counter so key presses made before this resume do not count toward the first
        // interval.
        userOnKeyDown = 0;
        timer = new Timer();
        // Runs first after six minutes and then every six minutes. Example: a key at minute 2
        // leaves the counter at 1 at the minute-6 tick, so no dialog appears and the counter is
        // reset. With no key until minute 12, that tick posts the dialog, provided
        // SystemUtils.isInScreen reports false.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                KLog.d("timer run userOnKeyDown=" + userOnKeyDown);
               if (userOnKeyDown == 0){
                   if (!SystemUtils.isInScreen(LauncherActivity.this)){
                       handler.sendEmptyMessage(SHOW_DIALOG_SIGNAL);
                   }
               }
               userOnKeyDown = 0;
            }
        }, MINUTE * 6L, MINUTE * 6L);
    }

    private void stopTimer(){
        // A cancelled Timer cannot schedule new tasks, so the field is nulled and startTimer
        // creates a new Timer each time.
        if (timer != null){
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            String ret = intent.getStringExtra("show_app");
            Log.d("onNewIntent", "ret=" + ret);
            // An extra "show_app" equal to "1" (any case) closes the top menu if it is showing, or
            // otherwise the edit list, and then opens the browsing list. Any other intent,
            // including one without the extra, returns focus to the current slot.
            if ("1".equalsIgnoreCase(ret)){
                Log.d("onNewIntent", "show_app");
                if (topMenu != null && topMenu.isShowing()){
                    dismissTopMenu();
                }else if (showAppEditFragment != null && showAppEditFragment.isAdded()){
                    showAppEditFragment.hide();
                }
                if (showAppFragment == null){
                    showAppFragment = new ShowAppFragment(0,false);
                }
                showAppFragment.show(getSupportFragmentManager(), R.id.fragment_app, "app");
            }else {
                homeItemViews.get(currentIndex).requestFocus();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void refreshWallPaper(boolean isFirstLoad){
        // Uses the preview card stored by the application. If none is stored, it takes the first
        // card from getCards and stores it as the preview; that fallback needs the card list to be
        // non-empty.
        WallpaperCard wallpaperCard = AppApplication.getPreviewWallpaperCard(this);
        if (wallpaperCard == null){
            wallpaperCard = AppApplication.getCards(this).get(0);
            AppApplication.setPreviewWallpaperCard(wallpaperCard);
        }

        if (wallpaperCard.getType() == WallpaperCard.Type.IMAGE){
            wallpaperImageView.setVisibility(View.VISIBLE);
            glSurfaceView.setVisibility(View.GONE);
            Glide.with(this).load("file:///android_asset/" + wallpaperCard.getThumbnail()).into(wallpaperImageView);
        }else if (wallpaperCard.getType() == WallpaperCard.Type.VIDEO){
            wallpaperImageView.setVisibility(View.GONE);
            glSurfaceView.setVisibility(View.VISIBLE);
            if (!isFirstLoad){
                glSurfaceView.startPlayer(wallpaperCard);
            }
        }else if (wallpaperCard.getType() == WallpaperCard.Type.UPLOAD){
            wallpaperImageView.setVisibility(View.VISIBLE);
            glSurfaceView.setVisibility(View.GONE);
            Glide.with(this).load(wallpaperCard.getThumbnail()).into(wallpaperImageView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application-wide change flag triggers a reload with false, so a newly chosen video
        // starts playing, and then the flag is cleared.
        if (AppApplication.isChange){
            refreshWallPaper(false);
            AppApplication.isChange = false;
        }
        // While the browsing list is shown, resume only refreshes its data and returns early. The
        // weather refresh, focus reset and idle timer are all skipped in that case.
        if (showAppFragment != null && showAppFragment.isShow()){
            showAppFragment.refreshData();
            return;
        }

        if (needRefreshWeather){
            checkWeatherInfo();
            needRefreshWeather = false;
        }

        resetFocus();

        // The idle timer runs only on API 28 (P) and API 29 (Q).
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticks while the activity is paused; the next onResume creates a new Timer.
        stopTimer();
    }

    /**
     * 初始化桌面器件列表
     */
    private void initHomeViewList(){
        // Clearing first keeps the list at six entries if this method runs again.
        homeItemViews.clear();

        HomeItemView homeItemView1 = findViewById(R.id.homeItemView_1);
        // The index given to each slot matches its list position. refreshAppItem and
        // initHomeAppView rely on this when they look a slot up by a stored index.
        homeItemView1.setIndex(0);
        homeItemView1.setOnItemChangeListener(onItemChangeListener);
        homeItemViews.add(homeItemView1);

        HomeItemView homeItemView2 = findViewById(R.id.homeItemView_2);
        homeItemView2.setIndex(1);
        homeItemView2.setOnItemChangeListener(onItemChangeListener);
        homeItemViews.add(homeItemView2);

        HomeItemView homeItemView3 = findViewById(R.id.homeItemView_3);
        homeItemView3.setIndex(2);
        homeItemView3.setOnItemChangeListener(onItemChangeListener);
        homeItemViews.add(homeItemView3);

        HomeItemView homeItemView4 = findViewById(R.id.homeItemView_4);
        homeItemView4.setIndex(3);
        homeItemView4.setOnItemChangeListener(onItemChangeListener);
        homeItemViews.add(homeItemView4);

        HomeItemView homeItemView5 = findViewById(R.id.homeItemView_5);
        homeItemView5.setIndex(4);
        homeItemView5.setOnItemChangeListener(onItemChangeListener);
        homeItemViews.add(homeItemView5);

        HomeItemView homeItemView6 = findViewById(R.id.homeItemView_6);
        homeItemView6.setIndex(5);
        homeItemView6.setOnItemChangeListener(onItemChangeListener);
        homeItemViews.add(homeItemView6);

        // The slots are filled from the repository 3000 ms later, on the handler, instead of
        // during onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshAppItem();
            }
        },3000);
    }

    private void refreshAppItem(){
        // For each slot, every stored entry with that index is applied, so if two entries share an
        // index the later one wins. Entries with an index outside 0 to 5 are ignored. A slot with
        // no stored entry keeps what it already shows.
        List<TbAppInfo> infoList = Injection.provideRepository().getAppInfoList();
        for (int i = 0; i < homeItemViews.size(); i++){
            for (TbAppInfo appInfo:infoList){
                if (appInfo.getIndex() == i){
                    homeItemViews.get(i).setAppInfo(appInfo);
                }
            }
        }
        homeItemViews.get(currentIndex).requestFocus();
    }

    /**
     * 反注册
     * */
    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate: both receivers and the EventBus subscriber.
        super.onDestroy();
        unregisterReceiver(systemReceiver);
        unregisterReceiver(packageReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code APP_CODE with RESULT_OK are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentUtils.APP_CODE) {
            // The JSON in "launcher_action_info" is parsed with Gson into an Action and launched
            // through IntentUtils.startCellAction. Any exception from parsing or launching is
            // caught and printed, so a bad result does not crash the launcher.
            try {
                if (data != null) {
                    String jsonString = data.getStringExtra("launcher_action_info");
                    KLog.d("onActivityResult =" + jsonString);
                    IntentUtils.startCellAction(this, new Gson().fromJson(jsonString, Action.class), "onActivityResult");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are matched case-insensitively, one branch per action from systemReceiver's
            // filter. An intent without an action is ignored.
            String strAction = intent.getAction();
            if (strAction == null) {
                return;
            }
            if (strAction.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                refreshNetInfo(context);
            } else if (Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(strAction)) {
                // A time change queues the same full refresh as a network change, 500 ms later.
                // Any pending one is removed first, so a burst of changes leads to one refresh.
                // The date text is updated immediately.
                Message message = new Message();
                message.what = MSG_NETWORK_CHANGE;

                handler.removeMessages(MSG_NETWORK_CHANGE);
                handler.sendMessageDelayed(message, NET_MSG_DELAY);
                weatherView.refreshDate();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equalsIgnoreCase(strAction)) {
                stateBar.showUsb(true);

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equalsIgnoreCase(strAction)) {
                // The USB icon is hidden only when SystemUtils.isMountUSB reports false, so one
                // detach does not hide the icon while it still reports a mount.
                if (!SystemUtils.isMountUSB(context)){
                    stateBar.showUsb(false);
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(strAction)) {
                // The first slot in edit mode gets onBack and nothing else runs. With no slot
                // editing, backAction closes whichever overlay is open.
                for (HomeItemView itemView:homeItemViews){
                   if (itemView.isEdit()){
                       itemView.onBack();
                       return;
                   }
                }
                backAction();
            } else if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(strAction)) {
                glSurfaceView.setVisibility(wallpaperImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // After the wallpaper surface is restored, focus goes back to the last slot if
                // nothing else holds it.
                resetFocus();
            } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(strAction)) {
                // The wallpaper surface is hidden while the screen is off and shown again when the
                // screen turns on, unless an image wallpaper is shown.
                glSurfaceView.setVisibility(View.GONE);
            } else if (ACTION_REFRESH_DATE.equalsIgnoreCase(strAction)) {
                // Delivered by the daily alarm set in scheduleDateRefresh.
                KLog.d("ACTION_REFRESH_DATE");
                weatherView.refreshDate();
            } else if (Intent.ACTION_DREAMING_STARTED.equalsIgnoreCase(strAction)) {
                // Entering a dream stops the idle timer. Leaving it changes nothing here, and only
                // the next onResume restarts the timer.
                stopTimer();
            } else if (Intent.ACTION_DREAMING_STOPPED.equalsIgnoreCase(strAction)) {
            }
        }
    };

    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            KLog.d("ACTION_PACKAGE_REMOVED 0000 action="+action);
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                KLog.d("ACTION_PACKAGE_REMOVED 110000");
                // An app update sends a remove and an add with EXTRA_REPLACING set, so both are
                // skipped. This keeps an update from clearing the app's slot.
                boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (isUpdate) {
                    return;
                }
                if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        // Package broadcasts carry a package: URI, and its scheme-specific part is
                        // the package name.
                        String name = intent.getData().getSchemeSpecificPart();
                        if (name != null) {
                            // If the removed package is stored for a slot, its record is deleted
                            // and the slot is emptied. This relies on the stored index being
                            // between 0 and 5.
                            int index = getIndex(name);
                            if (index >= 0) {
                                Injection.provideRepository().deleteAppInfo(index);
                                homeItemViews.get(index).setAppInfo(null);
                            }
                        }
                    }
                }

                // The list that is added to the screen is refreshed. Focus is reset only when
                // neither list is added.
                if (showAppEditFragment != null && showAppEditFragment.isAdded()){
                    showAppEditFragment.refreshData();
                }else if (showAppFragment != null && showAppFragment.isAdded()){
                    showAppFragment.refreshData();
                }else {
                    resetFocus();
                }
            }
        }
    };

    private int getIndex(String name){
        // Returns the index of the first stored app whose package name matches, ignoring case.
        // Returns -1 when nothing matches or the list is empty.
        List<TbAppInfo> infoList =  Injection.provideRepository().getAppInfoList();
        for (TbAppInfo info:infoList){
            if (name.equalsIgnoreCase(info.getPackageName())){
                return info.getIndex();
            }
        }
        return -1;
    }

    private void registerNetworkChangeBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DREAMING_STARTED);
        filter.addAction(Intent.ACTION_DREAMING_STOPPED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(ACTION_REFRESH_DATE);

        registerReceiver(systemReceiver, filter);

        // Package events need their own filter: a filter with a data scheme matches only intents
        // that carry such data, so it would not match the system broadcasts registered above.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);
    }

    private void refreshNetInfo(Context context) {
        // Updates the Wi-Fi icon on every change. When connected, it schedules the full refresh
        // 500 ms later; when not connected, it shows the cached recommendations instead.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (stateBar != null){
                stateBar.refreshWifiView(info);
            }
            if (isConnected(info)) {
                Message message = new Message();
                message.what = MSG_NETWORK_CHANGE;

                // Debounces the refresh. Example: three connectivity broadcasts 200 ms apart each
                // replace the pending message, so one refresh runs 500 ms after the last
                // broadcast.
                handler.removeMessages(MSG_NETWORK_CHANGE);
                handler.sendMessageDelayed(message, NET_MSG_DELAY);
                try {
                    ForestDataReport.getInstance().sendBaseInfo();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                RecommendAppResult recommend = (RecommendAppResult) SimpleCache.get(this).getCacheObject("home_cache", "RecommendApp", RecommendAppResult.class);
                if (recommend != null) {
                    showLauncherApp(recommend.getData());
                }
            }
        }
    }

    private boolean isConnected(NetworkInfo info){
        // Returns true only for a non-null network that is available, connected and in the
        // CONNECTED state.
        return (info != null && info.isAvailable() && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED);
    }

    @Override
    public void handleMessage(Message msg) {
         switch (msg.what) {

                case MSG_REFRESH_WEATHER:
                    // A retry posted one minute after each full refresh. It fetches the weather
                    // only if the widget still has no data.
                    if (weatherView.getWeatherInfo() == null) {
                        Log.d("handleMessage", "MSG_REFRESH_WEATHER");
                        checkWeatherInfo();
                    }else {
                        Log.d("handleMessage", "MSG_REFRESH_WEATHER already get");
                    }
                    break;
                case MSG_NETWORK_CHANGE:
                    // When no area info is available, empty city and region strings are passed to
                    // the recommendation request.
                    AreaInfo areaInfo = ForestDataReport.getInstance().obtainAreaInfo();
                    String city = "";
                    String region = "";
                    if (areaInfo != null) {
                        region = areaInfo.getRegion();
                        city = areaInfo.getCity();
                    }
                    Log.d("handleMessage", "MSG_NETWORK_CHANGE");
                    ForestDataReport.getInstance().sendBaseInfo();
                    checkWeatherInfo();
                    checkHomepageInfo(city, region);
                    // Each message is removed before it is posted again, so at most one of each is
                    // pending. Example: a connectivity change two hours after a refresh runs a new
                    // one, and the next automatic refresh then moves to 16 hours after that.
                    handler.removeMessages(MSG_REFRESH_WEATHER);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_WEATHER, 1 * MINUTE);
                    handler.removeMessages(MSG_NETWORK_CHANGE);
                    handler.sendEmptyMessageDelayed(MSG_NETWORK_CHANGE, 16 * 60 * MINUTE); //16小时
                    break;
                case SHOW_DIALOG_SIGNAL:
                    showDialog();
                    break;
                default:
                    break;
        }
    }

    private void checkWeatherInfo() {
        // Depends on IntentUtils.getAreaInfo returning a non-null value. Only a result with code 0
        // updates the widget; errors are printed and the widget keeps its previous data.
        AreaInfo areaInfo = IntentUtils.getAreaInfo(this);
        Injection.provideRepository().getWeather(areaInfo.getRegion(),areaInfo.getCity())
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())   // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<WeatherResult>() {
                    @Override
                    public void onNext(WeatherResult value) {
                        if (value != null&& value.getCode() == 0) {
                            weatherView.setWeatherInfo(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void checkHomepageInfo(String city, String region) {
        final String serialId = SystemUtils.getSerialId();
        final SimpleCache simpleCache = SimpleCache.get(this);
        Injection.provideRepository().requestRecommendAppResult(serialId, region, city)
                .compose(RxUtils.schedulersTransformer())  //线程调度
                .compose(RxUtils.exceptionTransformer())   // 异常处理
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new DisposableObserver<RecommendAppResult>() {
                    @Override
                    public void onNext(RecommendAppResult value) {
                        // A result with code 0 is shown and then stored under
                        // "home_cache"/"RecommendApp", the same key refreshNetInfo reads when
                        // offline. Any other code falls back to that cache, and with no cache the
                        // slots stay unchanged.
                        if (value != null && value.getCode() == 0) {
                            List<RecommendAppInfo> launcherAppInfoList = value.getData();
                            showLauncherApp(launcherAppInfoList);
                            simpleCache.saveCacheObject("home_cache", "RecommendApp", value);
                        } else {
                            RecommendAppResult recommend = (RecommendAppResult) simpleCache.getCacheObject("home_cache", "RecommendApp", RecommendAppResult.class);
                            if (null != recommend) {
                                showLauncherApp(recommend.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request also falls back to the last stored recommendations.
                        RecommendAppResult recommend = (RecommendAppResult) simpleCache.getCacheObject("home_cache", "RecommendApp", RecommendAppResult.class);
                        if (null != recommend) {
                            showLauncherApp(recommend.getData());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showLauncherApp(List<RecommendAppInfo> launcherAppInfoList){
        // Each slot is filled from the stored apps first and from the recommendations otherwise.
        // Focus is then reset, because the slot contents may have changed.
        List<TbAppInfo> infoList = Injection.provideRepository().getAppInfoList();

        for (int i=0;i<homeItemViews.size();i++){
            initHomeAppView(launcherAppInfoList,infoList,i);
        }
        resetFocus();
    }

    private boolean resetFocus(){
        // Returns false without moving focus when the top menu is showing, either list is added,
        // or any slot is focused or editing. Otherwise it focuses the current slot and returns
        // true. Example: after focus is lost, a D-pad key moves focus back to the slot and
        // onKeyDown consumes that key.
        if (topMenu != null && topMenu.isShowing()){
            return false;
        }else if (showAppFragment != null && showAppFragment.isAdded()){
            return false;
        }else if (showAppEditFragment != null && showAppEditFragment.isAdded()){
            return false;
        }else {
            for (HomeItemView itemView:homeItemViews){
                if (itemView.isFocused() ){
                    return false;
                }else if (itemView.isEdit()){
                    return false;
                }
            }
        }

        homeItemViews.get(currentIndex).requestFocus();
        return true;
    }

    private void initHomeAppView(List<RecommendAppInfo> launcherAppInfoList, List<TbAppInfo> infoList, int index){
        // A stored app takes the slot, and the method returns at the first match.
        for (TbAppInfo appInfo:infoList){
            if (appInfo.getIndex() == index){
                homeItemViews.get(index).setAppInfo(appInfo);
                return;
            }
        }

        // A recommendation fills the slot only when the list has an entry at the same position.
        // Example: with four recommendations, free slots 0 to 3 get one each, while slots 4 and 5
        // are left as they are. The list must not be null.
        if (launcherAppInfoList.size() > index){
            TbAppInfo appInfo = new TbAppInfo();
            appInfo.setPackageName(launcherAppInfoList.get(index).getAction().getPackagename());
            appInfo.setName(launcherAppInfoList.get(index).getTitle());
            appInfo.setIcon(launcherAppInfoList.get(index).getImgUrl());
            homeItemViews.get(index).setAppInfo(appInfo);
        }
    }

    private void showDialog(){
        // Does nothing without a surface, or while a dialog from an earlier tick is still showing.
        if (glSurfaceView == null){
            return;
        }
        if (windowDialog != null && windowDialog.isShowing()){
            return;
        }
        // The video is paused while the dialog covers it; the dismiss listener below starts the
        // player again.
        if (glSurfaceView.getVisibility() == View.VISIBLE){
            KLog.d("timer glSurfaceView stopPlayer=");
            glSurfaceView.stopPlayer();
        }

        windowDialog = new WindowDialog(this);
        // Uses the TYPE_SYSTEM_ALERT window type, so the dialog has its own window type instead of
        // an ordinary activity dialog window.
        windowDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        windowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KLog.d("timer glSurfaceView startPlayer=");
                windowDialog = null;
                // Dismissing the dialog counts as a key press, so the tick at the end of the
                // current interval does not reopen it at once.
                userOnKeyDown++;
                glSurfaceView.startPlayer();
            }
        });
        windowDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Every key raises the idle counter before any branch, including keys that are consumed by
        // the tips.
        userOnKeyDown++;
        if (tipsIndex == 1 ){
            homeTips.setBackgroundResource(R.mipmap.home_tips_2);
            homeTipsTextView.setText(R.string.home_tips_2);
            homeTips.setVisibility(View.VISIBLE);
            tipsIndex = 2;
            return true;
        }else if (tipsIndex == 2 ){
            homeTips.setVisibility(View.GONE);
            tipsIndex = 0;
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            // Back is handed to backAction. Menu opens the settings screen. D-pad keys are
            // consumed only when resetFocus actually moves focus.
            return backAction();
        }else if (keyCode == KeyEvent.KEYCODE_MENU){
            IntentUtils.startSettings(this);
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            return resetFocus();
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean backAction(){
        // Closes one overlay per Back press, checked in this order: top menu, browsing list, edit
        // list. Focus returns to the current slot after a list closes. It returns true in every
        // case, so Back is consumed even when nothing is open.
        if (topMenu != null && topMenu.isShowing()){
            dismissTopMenu();
            return true;
        }else if (showAppFragment != null && showAppFragment.isAdded()){
            // The browsing list's own focus is refreshed before the list is hidden.
            showAppFragment.refreshFocus();
            showAppFragment.hide();
            homeItemViews.get(currentIndex).requestFocus();
            return true;
        }else if (showAppEditFragment != null && showAppEditFragment.isAdded()){
            showAppEditFragment.hide();
            homeItemViews.get(currentIndex).requestFocus();
            return true;
        }
        return true;
    }

    private void dismissTopMenu(){
        if (topMenu != null){
            // Nulling the field makes the next showTopMenu build a new menu object.
            topMenu.dismiss();
            topMenu = null;
        }
    }

    private void showTopMenu(){
        // Does nothing while the menu or either list is showing. The list check here uses isShow,
        // where other methods use isAdded.
        if (topMenu != null && topMenu.isShowing()){
            return;
        }else if (showAppFragment != null && showAppFragment.isShow()){
            return;
        }else if (showAppEditFragment != null && showAppEditFragment.isShow()){
            return;
        }

        weatherView.setVisibility(View.INVISIBLE);
        // The first check has already returned if a menu is showing, so this only drops a menu
        // that is no longer showing. The null check that follows therefore always builds a new
        // TopMenu.
        dismissTopMenu();

        if (topMenu == null){
            topMenu = new TopMenu(this, R.style.menu_dialog,handler);
        }
        topMenu.show();
        // The weather widget stays hidden while the menu is open. On dismiss, the menu is released
        // and the widget is shown again and given focus.
        topMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissTopMenu();
                weatherView.setVisibility(View.VISIBLE);
                weatherView.requestFocus();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getWhat() == REFRESH_APP_SIGNAL){
            if (showAppEditFragment != null){
                showAppEditFragment.hide();
                showAppEditFragment = null;
            }
            refreshAppItem();
        }
    }

    public void resumeFocus(){
        // Unlike resetFocus, this moves focus to the current slot without checking menus, lists or
        // edit state.
        homeItemViews.get(currentIndex).requestFocus();
    }

    public void scheduleDateRefresh(Context context) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 with flags 0. Because the same intent is used each time, this
            // PendingIntent matches one from an earlier call, so the new alarm replaces the old
            // one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    new Intent(ACTION_REFRESH_DATE), 0
            );

            // 设置每日的凌晨 0 点触发
            Calendar calendar = Calendar.getInstance();
            // Example: called at 15:30, the calendar becomes today at 00:00, which is before now,
            // so the first alarm fires tomorrow at 00:00 and then every 24 hours.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);// 0 点触发
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // 如果当前时间已经过了 0 点，则设置闹钟为明天 0 点
            if (calendar.before(Calendar.getInstance())) {
                calendar.add(Calendar.DATE, 1);
            }

            // 设置每日重复的闹钟
            alarmMgr.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
