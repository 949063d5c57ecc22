/*
 * Mutable holder for one wallpaper entry: name, video URL, preview URL, md5 and fileSize come from
 * the server. progress and taskId track a download locally. md5 and fileSize are the pair that
 * DownloadUtils.checkMd5sum compares a finished file against.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * A downloadable video wallpaper: its video and preview URLs, and the md5 and size of the video.
 */
public class DownloadInfo {
    private String name;
    private String livingWallPaper;
    private String previewUrl;
    private String md5;
    /**
     * A long, so files over 2 GB fit; 0 when absent.
     */
    private long fileSize;
    /** Download progress in percent; -1 while not started. */
    private int progress = -1;
    /** The id of the download under way. */
    private int taskId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLivingWallPaper() {
        return livingWallPaper;
    }

    public void setLivingWallPaper(String livingWallPaper) {
        this.livingWallPaper = livingWallPaper;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
