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
    private volatile DownloadStatusListenerV1 statusListener;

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

    /** Downloads here run in the order they are added, whatever their priority. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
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

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }
}
