// Stand-in for the Forest analytics SDK's activity types (the SDK is not served).
package com.forest.bigdatasdk.model;

public enum ActiveType {
    BOOT_EVENT
}
