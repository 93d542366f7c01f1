/*
 * Plain holder for an icon resource id, an icon URL, a title and a text. Each setter returns the
 * same object, so several values can be set in one chained expression.
 */
package com.example.cxwrysdk.model;

public class LauncherBean {

    private int iconResID;
    private String iconURL;
    private String title;
    private String text;

    public int getIconResID() {
        return iconResID;
    }

    public LauncherBean setIconResID(int iconResID) {
        this.iconResID = iconResID;
        return this;
    }

    public String getIconURL() {
        return iconURL;
    }

    public LauncherBean setIconURL(String iconURL) {
        this.iconURL = iconURL;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public LauncherBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public LauncherBean setText(String text) {
        this.text = text;
        return this;
    }
}
