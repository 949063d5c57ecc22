/*
 * USB-disk implementation of IPaiDevice: a serializable holder of mount details that always
 * reports TYPE_UDISC. A new instance starts as added but not yet scanned, with its children
 * selected. Its UUID is filled in lazily from the root path. Two disks count as the same device
 * only when both UUID and root path match.
 */
package com.sydelix.wallpaperlauncher.entity;

import android.text.TextUtils;

import com.sydelix.wallpaperlauncher.utils.UDiskDriveUtils;

import java.io.Serializable;
import java.util.List;

public class UdiskDevice implements IPaiDevice, Serializable {
    private String deviceName;
    private String rootPath;
    private String uuid;
    private String volId;
    /**
     * Starts at STATE_ADD rather than 0, which is STATE_NORMAL.
     */
    private int deviceState = STATE_ADD;
    private boolean selectAll = true;
    private List<String> childList;
    /**
     * Plain int left at 0 until set; this class gives its values no meaning.
     */
    private int isScanCompleted;
    private boolean isRescan = false;


    @Override
    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    @Override
    public int getDeviceState() {
        return deviceState;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int getDeviceType() {
        return TYPE_UDISC;
    }

    @Override
    public String getRootPath() {
        return rootPath;
    }

    @Override
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public String getUuid() {
        // The lookup runs only when no UUID is stored and a root path exists. Its result is cached
        // in the field, so a lookup that returns empty is retried on the next call.
        if (TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(getRootPath())) {
            uuid = UDiskDriveUtils.getUDiskUuid(getRootPath());
        }
        return uuid;
    }

    @Override
    public String getVolId() {
        return volId;
    }

    @Override
    public void setVolId(String volId) {
        this.volId = volId;
    }

    @Override
    public boolean isSelectAll() {
        return selectAll;
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    @Override
    public List<String> getChildList() {
        return childList;
    }

    @Override
    public void setChildList(List<String> childList) {
        this.childList = childList;
    }

    @Override
    public int getIsScanCompleted() {
        return isScanCompleted;
    }

    @Override
    public void setIsScanCompleted(int isScanCompleted) {
        this.isScanCompleted = isScanCompleted;
    }

    @Override
    public boolean isRescan() {
        return isRescan;
    }

    @Override
    public void setRescan(boolean rescan) {
        isRescan = rescan;
    }

    @Override
    public boolean equalDevice(IPaiDevice device) {
        // Both sides must be UdiskDevice with a non-empty UUID and a root path that match exactly,
        // so equal UUIDs on different mount paths are not equal. Calling getUuid on either side
        // may trigger its lazy lookup.
        return device != null
                && device instanceof UdiskDevice
                && !TextUtils.isEmpty(getUuid())
                && getUuid().equals(device.getUuid())
                && !TextUtils.isEmpty(getRootPath())
                && getRootPath().equals(device.getRootPath());
    }

    @Override
    public String toString() {
        // Prints the uuid field directly, so it shows null when no UUID was set and getUuid has
        // not yet filled it in.
        return "UdiskDevice { devName:" + deviceName + ", rootPath:" + rootPath
                + ", uuid:" + uuid + ", deviceType:TYPE_UDISC, deviceState:"
                + deviceState + ", childList:" + childList + " }";
    }
}
