package com.solnebex.model;

/**
 * One entry of the options bottom sheet: an icon, a title and a colour like "#aa6eab".
 */
public class OptionItem {

    private final int icon;
    private final String title;
    private final String color;

    public OptionItem(int icon, String title, String color) {
        this.icon = icon;
        this.title = title;
        this.color = color;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }
}
