package com.sydelix.wallpaperlauncher.entity;

import java.util.List;

/**
 * The server's list of downloadable video wallpapers.
 */
public class DownloadResult extends ApiResult<List<DownloadInfo>> {
}
