package com.b.a;

import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Stand-in for a tap-target tour library, which the registry serves only for androidx: one step
 * of the tour, with its title, its description and the colours that d shows it in. What it points
 * at (a view, a toolbar's menu item or its navigation icon) is not drawn: d shows each step as a
 * dialog.
 */
public class c {
    final CharSequence title;
    final CharSequence description;
    int backgroundColor;
    int textColor;

    private c(CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    public static c a(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        return new c(title, description);
    }

    public static c a(Toolbar toolbar, CharSequence title, CharSequence description) {
        return new c(title, description);
    }

    public static c a(View view, CharSequence title, CharSequence description) {
        return new c(title, description);
    }

    // The dialog neither dims in a colour nor draws the target, and nothing reads a step's id: the
    // four setters that set those take no effect.
    public c d(int dimColor) {
        return this;
    }

    public c a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public c b(int targetColor) {
        return this;
    }

    public c a(boolean transparentTarget) {
        return this;
    }

    public c c(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public c e(int id) {
        return this;
    }
}
