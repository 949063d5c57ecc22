// Stand-in for the Thin Download Manager library (not served by any registry): one download, from
// an http(s) URI to a destination file URI.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri uri;
    private Uri destinationUri;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Priority priority = Priority.NORMAL;
    private volatile DownloadStatusListenerV1 statusListener;
    int downloadId;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    Priority getPriority() {
        return priority;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
