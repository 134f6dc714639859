// Stand-in for the maker's ad wrappers: the exit dialog's look, kept but never shown.
package com.evtaren.app.commons.ads;

public class ExitDialog {

    public ExitDialog setTheme(int themeId) {
        return this;
    }

    public ExitDialog setHeaderColor(int color) {
        return this;
    }

    public ExitDialog setButtonTextColor(int color) {
        return this;
    }
}
