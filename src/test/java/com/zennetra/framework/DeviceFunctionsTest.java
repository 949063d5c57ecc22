/*
 * Tests the Bluetooth and power base classes through minimal subclasses. The subclasses fix the
 * abstract answers, so only the base-class behaviour is exercised. The Bluetooth part counts the
 * app's registered receivers to show that listeners share one receiver. It then sends connection
 * broadcasts and reads what each listener heard. The power part checks the screensaver time and
 * the dream settings, and swaps a recording proxy in as the "dreams" binder service.
 */
package com.zennetra.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.dreams.IDreamManager;

import com.sydelix.wallpaperlauncher.TestHost;
import com.zennetra.framework.android.BluetoothFuntionsImp;
import com.zennetra.framework.android.PowerFunctionsImp;
import com.zennetra.framework.bean.SkyBluetoothInfo;
import com.zennetra.framework.interfaces.sub.IHandleBroadcastNotify;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest {

    /** A chip's Bluetooth functions: the base class does the broadcast work. */
    private static class ChipBluetooth extends BluetoothFuntionsImp {
        /**
         * Only passes the context to the base class.
         */
        ChipBluetooth(Context context) {
            super(context);
        }

        @Override
        public boolean isSupportBluetooth() {
            return true;
        }

        @Override
        public boolean getRemoteControllerConnectState() {
            return false;
        }

        @Override
        public String getConnectedBluetoothDevice() {
            return "";
        }
    }

    /** A chip's power functions: the base class does the screensaver and dream work. */
    private static class ChipPower extends PowerFunctionsImp {
        /**
         * Only passes the context to the base class. The standby time overrides below do nothing.
         */
        ChipPower(Context context) {
            super(context);
        }

        @Override
        public int getStandbyTime() {
            return 0;
        }

        @Override
        public void setStandbyTime(int timeOutMS) {
        }
    }

    /**
     * Builds a connection-state broadcast for a device with a fixed address and the given alias,
     * name and state.
     */
    private static Intent connection(String alias, String name, int state) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setAlias(alias);
        shadowOf(device).setName(name);
        return new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void bluetoothListenersHearTheControllerOrTheDeviceName() {
        List<SkyBluetoothInfo> heard = new ArrayList<>();
        IHandleBroadcastNotify listener = heard::add;
        IHandleBroadcastNotify second = info -> { };
        ChipBluetooth bluetooth = new ChipBluetooth(TestHost.app());
        // Receivers already registered are counted first, so later counts are relative to this
        // baseline.
        int receivers = shadowOf(TestHost.app()).getRegisteredReceivers().size();

        // Two listeners add only one receiver, which the base class shares between them.
        bluetooth.registerHandleBroadCastNotify(TestHost.app(), listener);
        bluetooth.registerHandleBroadCastNotify(TestHost.app(), second);
        assertEquals(receivers + 1, shadowOf(TestHost.app()).getRegisteredReceivers().size());

        // Three broadcasts reach the first listener in order. The first device, whose alias marks
        // the remote, reports the controller connected. The second reports its name rather than
        // its alias. The disconnect reports no controller and an empty name.
        TestHost.app().sendBroadcast(connection("MY-SKYWORTH-RC", "rc", BluetoothAdapter.STATE_CONNECTED));
        TestHost.app().sendBroadcast(connection("Speaker", "Speaker 2", BluetoothAdapter.STATE_CONNECTED));
        TestHost.app().sendBroadcast(connection("Skyworth", "Pad", BluetoothAdapter.STATE_DISCONNECTED));
        TestHost.settle(10);
        assertEquals(3, heard.size());
        assertTrue(heard.get(0).isControllerConnected());
        assertEquals("Speaker 2", heard.get(1).getConnectedDeviceName());
        assertFalse(heard.get(2).isControllerConnected());
        assertEquals("", heard.get(2).getConnectedDeviceName());

        // Removing one listener keeps the receiver. It is unregistered only when the last listener
        // leaves.
        bluetooth.unregisterReceiver(TestHost.app(), listener);
        assertEquals(receivers + 1, shadowOf(TestHost.app()).getRegisteredReceivers().size());
        bluetooth.unregisterReceiver(TestHost.app(), second);
        assertEquals(receivers, shadowOf(TestHost.app()).getRegisteredReceivers().size());
    }

    @Test
    public void powerSettingsAndDreamsReachTheSystem() throws Exception {
        ChipPower power = new ChipPower(TestHost.app());
        // A positive time is stored as given. A negative time reads back as -1.
        power.setScreensaverTime(300000);
        assertEquals(300000, power.getScreensaverTime());
        power.setScreensaverTime(-5);
        assertEquals(-1, power.getScreensaverTime());

        // The package names go unchanged into the System setting dream_enable_component.
        power.setDreamEnablePackageNames("com.a,com.b");
        assertEquals("com.a,com.b", Settings.System.getString(TestHost.app().getContentResolver(), "dream_enable_component"));

        List<ComponentName[]> dreams = new ArrayList<>();
        // The proxy records the argument of setDreamComponents and returns null for every call.
        // Registered as the "dreams" binder, it receives the components passed to power.
        IDreamManager service = (IDreamManager) Proxy.newProxyInstance(IDreamManager.class.getClassLoader(),
                new Class<?>[] {IDreamManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setDreamComponents")) {
                        dreams.add((ComponentName[]) args[0]);
                    }
                    return null;
                });
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, service);
        ComponentName[] components = {new ComponentName("com.a", "com.a.Dream")};
        power.setDreamComponents(components);
        assertArrayEquals(components, dreams.get(0));
    }
}
