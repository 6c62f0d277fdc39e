package com.lorvovik.virtuino_hmi;

/**
 * One row of an icon and text menu list (ListAdapterIconText). The id is what the caller's click
 * listener switches on.
 */
public class ClassIconTextListItem {
    String text;
    int icon;
    public int id;

    public ClassIconTextListItem(String text, int icon, int id) {
        this.text = text;
        this.icon = icon;
        this.id = id;
    }

    public String get_text() {
        return text;
    }

    // The drawable resource id of the row
    public int get_icon() {
        return icon;
    }
}
