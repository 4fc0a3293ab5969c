package com.melvetor.pintuan.entity;

/**
 * A button of the title bar set by the page (JSUIControl.setRightBarButtons): a text with the
 * JavaScript to run on click, or an icon (1 = refresh).
 */
public class RightButton {
    private String text;
    private String action;
    private int icon;

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public int getIcon() {
        return icon;
    }
}
