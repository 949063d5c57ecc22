/*
 * Key, value and type name of one intent extra, all kept as strings. The value stays text whatever
 * valueType says, so the reader converts it. valueType has no setter.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * An intent extra of an Action; valueType names the extra's type, empty for a string.
 */
public class Parameter {
    private String key;
    private String value;
    private String valueType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }
}
