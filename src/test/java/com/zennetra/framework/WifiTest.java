package com.zennetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sydelix.wallpaperlauncher.TestHost;
import com.zennetra.framework.bean.AccessPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    private static WifiConfiguration saved(String ssid, AccessPoint.Security security, boolean hidden) {
        WifiConfiguration config = Utils.constractWifiConfig(ssid, security, "password1");
        config.hiddenSSID = hidden;
        return config;
    }

    @Test
    public void theWifiListIsOnePointPerNetworkWithTheConnectedOneFirst() {
        WifiManager wifi = TestHost.app().getSystemService(WifiManager.class);
        List<ScanResult> results = new ArrayList<>();
        results.add(scan("Cafe", "00:00:00:00:00:01", "[ESS]", -80));
        results.add(scan("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -70));
        results.add(scan("Home", "00:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50));
        results.add(scan("", "00:00:00:00:00:04", "[ESS]", -40));
        results.add(scan("Adhoc", "00:00:00:00:00:05", "[IBSS]", -40));
        results.add(scan(Utils.SKY_WIFI_TUNNEL, "00:00:00:00:00:06", "[ESS]", -40));
        shadowOf(wifi).setScanResults(results);
        int home = wifi.addNetwork(saved("Home", AccessPoint.Security.SECURITY_PSK, false));
        wifi.addNetwork(saved("Attic", AccessPoint.Security.SECURITY_PSK, true));
        wifi.addNetwork(saved("Gone", AccessPoint.Security.SECURITY_PSK, false));
        wifi.addNetwork(saved(Utils.SKY_WIFI_TUNNEL, AccessPoint.Security.SECURITY_NONE, true));
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setNetworkId(home);
        shadowOf(wifi).setConnectionInfo(connected);

        List<AccessPoint> points = Utils.constructAccessPoints(connected, wifi, null);

        List<String> ssids = new ArrayList<>();
        for (AccessPoint point : points) {
            ssids.add(point.getSsid());
        }
        assertEquals(List.of("Home", "Cafe", "Attic"), ssids);
        assertTrue(points.get(0).isConnected());
        assertEquals(AccessPoint.Security.SECURITY_PSK, points.get(0).getSecurity());
        assertFalse(points.get(1).isConnectedOrConnecting());
        assertEquals(-1, points.get(2).getLevel());
    }

    @Test
    public void aSavedNetworkDisabledByAnAuthenticationFailureReadsAsAnError() {
        WifiConfiguration config = saved("Home", AccessPoint.Security.SECURITY_PSK, false);
        config.status = WifiConfiguration.Status.DISABLED;
        config.getNetworkSelectionStatus().setNetworkSelectionDisableReason(
                WifiConfiguration.NetworkSelectionStatus.DISABLED_AUTHENTICATION_FAILURE);
        assertEquals(AccessPoint.ConnectState.STATE_ERROR, new AccessPoint(config, null).getConnectState());

        config.getNetworkSelectionStatus().setNetworkSelectionDisableReason(
                WifiConfiguration.NetworkSelectionStatus.DISABLED_DHCP_FAILURE);
        assertEquals(AccessPoint.ConnectState.STATE_DISABLE, new AccessPoint(config, null).getConnectState());
    }

    @Test
    public void pointsOfTheSameRankAreOrderedBySsid() {
        WifiConfiguration homeConfig = saved("Home", AccessPoint.Security.SECURITY_PSK, false);
        WifiConfiguration atticConfig = saved("Attic", AccessPoint.Security.SECURITY_PSK, false);
        homeConfig.networkId = 1;
        atticConfig.networkId = 2;
        AccessPoint home = new AccessPoint(homeConfig, null);
        AccessPoint attic = new AccessPoint(atticConfig, null);
        // Two saved networks that never failed.
        assertFalse(home.equals(attic));
        assertTrue(attic.compareTo(home) < 0 && home.compareTo(attic) > 0);

        home.setIsConnected(true);
        attic.setIsConnected(true);
        assertTrue(home.equals(home));
        assertTrue(attic.compareTo(home) < 0 && home.compareTo(attic) > 0);
    }

    @Test
    public void aConfigIsBuiltForEachSecurityType() {
        WifiConfiguration open = Utils.constractWifiConfig("\"Cafe\"", AccessPoint.Security.SECURITY_NONE, "");
        assertEquals("\"Cafe\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(open.preSharedKey);

        WifiConfiguration wepHex = Utils.constractWifiConfig("Old", AccessPoint.Security.SECURITY_WEP, "0123456789");
        assertEquals("0123456789", wepHex.wepKeys[0]);
        assertTrue(wepHex.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
        assertEquals("\"secret\"", Utils.constractWifiConfig("Old", AccessPoint.Security.SECURITY_WEP, "secret").wepKeys[0]);

        String rawKey = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";
        assertEquals(rawKey, Utils.constractWifiConfig("Home", AccessPoint.Security.SECURITY_PSK, rawKey).preSharedKey);
        WifiConfiguration psk = Utils.constractWifiConfig("Home", AccessPoint.Security.SECURITY_PSK, "password1");
        assertEquals("\"password1\"", psk.preSharedKey);
        assertEquals(AccessPoint.Security.SECURITY_PSK, Utils.getSecurity(psk));

        WifiConfiguration eap = Utils.constractWifiConfig("Work", AccessPoint.Security.SECURITY_EAP, "pw");
        assertTrue(eap.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X));
        assertEquals(AccessPoint.Security.SECURITY_EAP, Utils.getSecurity(eap));
    }

    @Test
    public void netmasksAndSsidsConvert() {
        assertEquals("255.255.255.0", Utils.prefixLengthToNetMaskString(24));
        assertEquals("255.255.240.0", Utils.prefixLengthToNetMaskString(20));
        assertEquals(22, Utils.netMaskStringToPrefixLength("255.255.252.0"));
        assertEquals(-1, Utils.netMaskStringToPrefixLength("255.255.0"));
        assertEquals("\"ab\\\"c\"", Utils.enquoteSsid("ab\"c"));
        assertEquals("Home", Utils.removeDoubleQuotes("\"Home\""));
        assertEquals("\"Home\"", Utils.convertToQuotedString("Home"));
    }
}
