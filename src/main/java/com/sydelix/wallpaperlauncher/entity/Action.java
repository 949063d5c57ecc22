/*
 * Plain data holder for a launch action. Every field is a string or a list except minVersionCode,
 * and nothing here checks which fields a given type needs. subPath and minVersionCode have only
 * getters, so only deserialization or this class fills them.
 */
package com.sydelix.wallpaperlauncher.entity;

import java.util.List;

/**
 * What a cell or a recommendation starts: its type picks the intent handler; it travels as JSON.
 */
public class Action {
    private String type;
    private String packagename;
    private String activity;
    private String data;
    private String value;
    private String subPath;
    /**
     * Zero when absent from the data.
     */
    private int minVersionCode;
    /**
     * Null, not empty, when absent.
     */
    private List<Parameter> parameters;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubPath() {
        return subPath;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }
}
