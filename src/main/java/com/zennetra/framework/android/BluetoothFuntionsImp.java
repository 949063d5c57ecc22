/*
 * Listens for Bluetooth adapter connection-state broadcasts and passes each one to the registered
 * IHandleBroadcastNotify listeners as a SkyBluetoothInfo. One shared receiver is registered with
 * the Application when the first listener is added, and unregistered when the last listener is
 * removed, so the listener list's emptiness doubles as the registration flag. handleBroadcast
 * splits events by whether the device alias contains BLUETOOTH_REMOTE_CONTROLLER: matching devices
 * set the controller flag, and others set the connected device name. Subclasses supply the direct
 * queries for the connected device name and the controller state.
 */
package com.zennetra.framework.android;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zennetra.framework.bean.SkyBluetoothInfo;
import com.zennetra.framework.interfaces.IBluetoothFunctions;
import com.zennetra.framework.interfaces.sub.IHandleBroadcastNotify;

import java.util.ArrayList;
import java.util.List;

public abstract class BluetoothFuntionsImp implements IBluetoothFunctions {
	
	protected static final String TAG = "AmlogicS905-BaseBluetoothFuntionsImp";

	/**
	 * 指定蓝牙遥控名字--这是我们学习器和工厂方已经约定好
	 */
	protected final static String BLUETOOTH_REMOTE_CONTROLLER = "SKYWORTH";

	protected BluetoothAdapter mBluetoothAdapter;
	protected Context mContext;
	
	/**
	 * The adapter comes from the BluetoothManager system service; isSupportBluetooth does not read
	 * this field and checks the static default adapter instead.
	 */
	public BluetoothFuntionsImp(Context context) {
		this.mContext = context;
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}
	
	/**
	 * Listeners in insertion order; adding the same listener twice keeps two entries, and it is
	 * then notified twice per event.
	 */
	private List<IHandleBroadcastNotify> mBroadcastNotifyList = new ArrayList<>();
    /**
     * 注册监听广播 
     * 已提供默认实现，如有特殊需要可重写
     */
    @Override
    public IntentFilter getBroadcastIntentFilter() {
        // Only this action is handled by the default handleBroadcast, so an override that adds
        // actions also needs its own handling for them.
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * 处理监听广播方法 
     * 已提供默认实现，如有特殊需要可重写
     */
    @Override
    public void handleBroadcast(Intent intent) {
    	Log.e(TAG, intent.toString());
        if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing extra yields BluetoothAdapter.ERROR, which is not STATE_CONNECTED and is
            // therefore treated as a disconnect.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A fresh object per event with only one field set; a non-controller event reports
            // controllerConnected as false whatever the controller's real state.
            SkyBluetoothInfo bluetoothInfo = new SkyBluetoothInfo();
            if(isOurRemoteController(device)) { //判断是否为指定的遥控
            	if(BluetoothAdapter.STATE_CONNECTED == state) {
            		bluetoothInfo.setControllerConnected(true);
            	} else {
            		bluetoothInfo.setControllerConnected(false);
            	}
            } else {
            	if(BluetoothAdapter.STATE_CONNECTED == state) {
            		bluetoothInfo.setConnectedDeviceName(device.getName());
            	} else {
            		// On disconnect the name is reset to an empty string rather than the departing
            		// device's name.
            		bluetoothInfo.setConnectedDeviceName("");
            	}
            }
            if(mBroadcastNotifyList.size() <= 0) return;
            for(IHandleBroadcastNotify notify : mBroadcastNotifyList) {
				// Each listener is isolated so that an exception in one still lets the rest be
				// notified.
				try {
					notify.notifyBluetoothInfo(bluetoothInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        }
    }

    /**
     * 判断是否为学习器
     * @param device 要判断的蓝牙
     * @return 别名包含指定遥控名字时为true
     */
    protected boolean isOurRemoteController(BluetoothDevice device) {
    	// Case-sensitive substring match on the user-visible alias, not the device name; a null
    	// alias counts as not ours.
    	String aliasName = device.getAlias();
        if (aliasName != null && aliasName.contains(BLUETOOTH_REMOTE_CONTROLLER)) {
            return true;
        }
        return false;
    }

    /**
     * 已提供默认实现，如有特殊需要可重写
     */
	@Override
	public void registerHandleBroadCastNotify(Application application, IHandleBroadcastNotify notify) {
		// Registers the receiver only for the first listener; later additions just join the list
		// that the same receiver serves.
		if(mBroadcastNotifyList.size() <= 0) {
			IntentFilter intentFilter = getBroadcastIntentFilter();
    		application.registerReceiver(mBroadcastReceiver, intentFilter);
    	}
		mBroadcastNotifyList.add(notify);
	}

	/**
	 * 已提供默认实现，如有特殊需要可重写
	 */
    @Override
    public void unregisterReceiver(Application application, IHandleBroadcastNotify notify) {
    	try {
    		// Removes one occurrence only, so a listener added twice must be removed twice before
    		// the receiver is unregistered; the catch also absorbs Android's exception for
    		// unregistering a receiver that is not registered.
    		mBroadcastNotifyList.remove(notify);
    		if(mBroadcastNotifyList.size() <= 0) {
    			application.unregisterReceiver(mBroadcastReceiver);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 用于蓝牙的监听广播注册
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    	
        @Override
        public void onReceive(Context context, Intent intent) {
            // Delegates to the overridable method so that subclass handling applies to live
            // broadcasts.
            handleBroadcast(intent);
        }
    };
    
    /**
     * 已提供默认实现，如有特殊需要可重写
     */
    @Override
	public boolean isSupportBluetooth() {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            Log.i(TAG, "bluetooth adapter is null");
            return false;
        }
        return true;
    }
    
	/**
	 * 获取蓝牙连接设备名称，一般为蓝牙耳机、蓝牙音箱等
	 * @return 蓝牙设备名称
	 */
	@Override
	abstract public String getConnectedBluetoothDevice();

    /**
     * 获取是否与本遥控相连接
     * @return 是否连接成功
     */
	@Override
	abstract public boolean getRemoteControllerConnectState();
}
