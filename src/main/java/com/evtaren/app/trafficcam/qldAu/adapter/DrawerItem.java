/*
 * Immutable drawer row that keeps a row type and a value, both read through getters.
 */
package com.evtaren.app.trafficcam.qldAu.adapter;

/**
 * Representation of navigation drawer item
 */
public class DrawerItem {
    /**
     * The type decides whether a row is a watchlist heading, a watchlist entry or a separator.
     */
    public enum ItemType {
        WATCHLIST_HEADING,
        WATCHLIST,
        SEPARATOR }

    public final ItemType type;
    public final String value;

    public DrawerItem(ItemType type, String text, int iconResId, String value) {
        this.type = type;
        this.value = value;
    }

    public ItemType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
