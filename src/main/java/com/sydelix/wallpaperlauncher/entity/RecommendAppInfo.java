/*
 * Holds a slot's title and image URL, which have only getters, and its Action, which setAction can
 * replace.
 */
package com.sydelix.wallpaperlauncher.entity;

/**
 * A recommendation for a home slot: its title, image and what it starts.
 */
public class RecommendAppInfo {
    private String title;
    private String imgUrl;
    private Action action;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
