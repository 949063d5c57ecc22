/*
 * Lists mounted removable volumes and offers unmount helpers, all through hidden Android storage
 * APIs reached by reflection. getUDiskDrivePath reads VolumeInfo objects from
 * StorageManager.getVolumes and keeps those that are mounted readable with type 0. It matches each
 * kept path against the StorageVolume entries to find a user label. It then builds one UdiskDevice
 * per volume with path, label, state 1, a UUID cut from the path and the volume id. The unmount
 * helpers call StorageManager.unmount on API 26 and above, and below that the mount service binder
 * that getService fetches.
 */
package com.sydelix.wallpaperlauncher.utils;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.sydelix.wallpaperlauncher.entity.IPaiDevice;
import com.sydelix.wallpaperlauncher.entity.UdiskDevice;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

public class UDiskDriveUtils {

    public static  List<IPaiDevice> getUDiskDrivePath(Context context) {
        List<IPaiDevice> deviceList = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Object volumes;
            Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
            Method getVolumes = StorageManager.class.getMethod("getVolumes");
            Method isMountedReadable = volumeInfoClazz.getMethod("isMountedReadable");
            Method getType = volumeInfoClazz.getMethod("getType");
            Method getPath = volumeInfoClazz.getMethod("getPath");
            Field idField = volumeInfoClazz.getField("id");
            volumes = getVolumes.invoke(storageManager);
            // No volumes gives null, while a failure before or during the loop returns the list
            // built so far, possibly empty, so callers must handle both.
            if (((List) volumes).size() == 0) {
                return null;
            }
            Method getUserLabel = null;
            String storageVolumePath;
            Object[] ret = null;
            Method getStatePath = null;
            // The StorageVolume lookup is optional: if it fails, ret stays null and each device
            // falls back to its path as label.
            try {
                Class<?> StorageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
                getStatePath = StorageVolumeClazz.getMethod("getPath");
                getUserLabel = StorageVolumeClazz.getMethod("getUserLabel");
                ret = (Object[]) getVolumeList.invoke(storageManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // once a label lookup fails, later volumes skip the lookup
            boolean lookupLabel = true;
            for (Object volume : (List) volumes) {
                if (volume == null) {
                    continue;
                }
                boolean isMountedReadableValue = (boolean) (isMountedReadable.invoke(volume));
                int deviceStateType = (int) (getType.invoke(volume));
                if (isMountedReadableValue && deviceStateType == 0) {
                    String devicePath = ((File) getPath.invoke(volume)).getPath();
                    String devLabel = null;
                    if (!TextUtils.isEmpty(devicePath) && ret != null && lookupLabel) {
                        for (Object obj : ret) {
                            try {
                                storageVolumePath = (String) getStatePath.invoke(obj);
                                if (devicePath.equals(storageVolumePath)) {
                                    devLabel = (String) getUserLabel.invoke(obj);
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                lookupLabel = false;
                            }
                        }
                    }
                    // Without a label, the path becomes the device name.
                    if (TextUtils.isEmpty(devLabel)) {
                        devLabel = devicePath;
                    }
                    KLog.i("devPath:" + devicePath + " devLabel:" + devLabel);

                    UdiskDevice udiskDevice = new UdiskDevice();
                    udiskDevice.setRootPath(devicePath);
                    udiskDevice.setDeviceName(devLabel);
                    udiskDevice.setDeviceState(1);
                    // The UUID is cut from the path string rather than read from the volume.
                    udiskDevice.setUuid(getUDiskUuid(devicePath));
                    try{
                        // A failed id read leaves the volume id unset, but the device is still
                        // added.
                        udiskDevice.setVolId((String)(idField.get(volume)));
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    deviceList.add(udiskDevice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceList;
    }

    public static String getUDiskUuid(String id){
        if(!TextUtils.isEmpty(id)){
            // Strips a known mount prefix, or else keeps the text after the last slash.
            // "/storage/1A2B-3C4D" gives "1A2B-3C4D", "/mnt/media_rw/1A2B" gives "1A2B" and
            // "/data/usb/sda1" gives "sda1". replace removes every occurrence of the prefix, not
            // just the leading one. Null or empty input is returned unchanged.
            if(id.startsWith("/storage/")){
                id = id.replace("/storage/","");
            }else if(id.startsWith("/mnt/media_rw/")){
                id = id.replace("/mnt/media_rw/","");
            }else if(id.contains("/")){
                int index = id.lastIndexOf("/");
                try{
                    id = id.substring(index+1);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    private static boolean unMountVolumeByManager(StorageManager sm, String mountPoint){
        KLog.i("UDiskDriveUtils","unMountVolumeByManager volId:" + mountPoint);
        if(sm != null){
            Method unmountMethod;
            try{
                // Calls the hidden unmount(String) with the given string. True means only that the
                // call did not throw; a null manager or any failure gives false.
                unmountMethod = StorageManager.class.getDeclaredMethod("unmount", String.class);
                unmountMethod.invoke(sm, mountPoint);
                return true;
            }catch(Exception e){
                e.printStackTrace();
                KLog.e("UDiskDriveUtils","unMountVolumeByManager Exception:" + e );
            }
        }
        return false;
    }

    private static boolean unMountVolume(StorageManager sm, String mountPoint, boolean isSetKeyWhenUnmounted, boolean force) throws Exception{
        KLog.i("UDiskDriveUtils","unMountVolume path:" + mountPoint );
        Method unmountMethod;
        // On API 26 and above a null manager or an exception gives false. Below 26, reflection
        // failures in the binder path propagate to the caller.
        if(Build.VERSION.SDK_INT >= 26) {
            if(sm == null) {
                return false;
            }
            try {
                unmountMethod = StorageManager.class.getDeclaredMethod("unmount", String.class);
                unmountMethod.invoke(sm, mountPoint);
                return true;
            } catch (Exception e) {
                KLog.e("UDiskDriveUtils","unMountVolume, Exception:" + e );
            }
        } else {
            IBinder iBinder = getService("mount");
            if(iBinder != null){
                Class<?> iMountServiceClass = Class.forName("android.os.storage.IMountService");
                unmountMethod = iMountServiceClass.getDeclaredMethod("unmountVolume", String.class,boolean.class,boolean.class);

                Method asInterfaceMethod;
                Class<?> stubClass= Class.forName("android.os.storage.IMountService$Stub");
                asInterfaceMethod = stubClass.getDeclaredMethod("asInterface", IBinder.class);
                // asInterface wraps the raw binder as an IMountService proxy, whose unmountVolume
                // then gets the path and both flags.
                Object iMountService = asInterfaceMethod.invoke(null, iBinder);
                iMountService = iMountServiceClass.cast(iMountService);
                unmountMethod.invoke(iMountService, mountPoint,isSetKeyWhenUnmounted,force);
                return true;
            }else{
                KLog.e("UDiskDriveUtils","unMountVolume, Can't get mount service" );
            }
        }
        return false;
    }

    private static IBinder getService(String serviceName){
        Class<?> serviceManager;
        Method getServiceMethod;
        try{
            serviceManager = Class.forName("android.os.ServiceManager");
            getServiceMethod = serviceManager.getDeclaredMethod("getService", String.class);
            // getService is static, so invoke ignores the instance made by newInstance. Any
            // failure returns null.
            return (IBinder) getServiceMethod.invoke(serviceManager.newInstance(), serviceName);

        }catch (Exception e) {
            KLog.e("UDiskDriveUtils","getService, Exception:" + e );
        }
        return null;
    }
}
