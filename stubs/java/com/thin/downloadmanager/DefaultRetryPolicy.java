// Stand-in for the Thin Download Manager library (not served by any registry): how many times a
// failed download is tried again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private final int maxRetries;

    public DefaultRetryPolicy() {
        this(1);
    }

    public DefaultRetryPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
