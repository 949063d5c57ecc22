package com.sydelix.wallpaperlauncher.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Common contract for browsable storage sources. It carries connection state, scan progress,
 * selection, child paths and identity. The STATE_ constants describe connection and scan progress,
 * and each implementation reports one TYPE_ constant as its kind.
 */
public interface IPaiDevice extends Serializable {
    int STATE_NORMAL = 0;   //正常连接（已挂载）
    int STATE_ADD = 1;      //已连接，但是未扫描
    int STATE_EMPTY = 2;    //已连接，且已经扫描，但是空
    int TYPE_UDISC = 1;
    int TYPE_DLNA = 2;
    int TYPE_SMB = 3;
    int TYPE_NFS = 4;
    int TYPE_SHARE = 5;
    int TYPE_ALIST = 6;
    int TYPE_CLOUD_DRIVE = 7;

    void setDeviceState(int deviceState);

    int getDeviceState();

    String getDeviceName();

    void setDeviceName(String deviceName);

    void setUuid(String uuid);

    int getDeviceType();

    String getRootPath();

    void setRootPath(String rootPath);

    String getUuid();

    String getVolId();

    void setVolId(String volId);

    boolean isSelectAll();

    void setSelectAll(boolean isSelected);

    List<String> getChildList();

    void setChildList(List<String> childList);

    int getIsScanCompleted();

    void setIsScanCompleted(int isScanCompleted);

    boolean isRescan();

    void setRescan(boolean rescan);

    /**
     * Each implementation decides which of its fields make two devices the same.
     */
    boolean equalDevice(IPaiDevice device);
}
