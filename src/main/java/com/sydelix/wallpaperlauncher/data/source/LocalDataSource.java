/*
 * Contract for on-device storage: app entries addressed by their index, plus copying a list of
 * bundled asset files into app storage.
 */
package com.sydelix.wallpaperlauncher.data.source;

import android.content.Context;

import com.sydelix.wallpaperlauncher.database.TbAppInfo;

import io.reactivex.Observable;

import java.util.List;

public interface LocalDataSource {
    void addAppInfo(TbAppInfo tbAppInfo);
    List<TbAppInfo> getAppInfoList();
    void deleteAppInfo(int index);
    Observable copyFileListToLocal(Context context, List<String> assetFileList);
}
