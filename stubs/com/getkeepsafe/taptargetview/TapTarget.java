package com.getkeepsafe.taptargetview;

import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Stand-in for a tap-target tour library, which the registry serves only for androidx: one step
 * of the tour, with its title, its description and the colours that TapTargetSequence shows it
 * in. What it points at (a view, a toolbar's menu item or its navigation icon) is not drawn:
 * TapTargetSequence shows each step as a dialog.
 */
public class TapTarget {
    final CharSequence title;
    final CharSequence description;
    /**
     * Both colours are resource ids with no fallback here, unlike the library's own defaults, so
     * each step needs outerCircleColor and textColor set before TapTargetSequence looks them up.
     */
    int outerCircleColor;
    int textColor;

    private TapTarget(CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    public static TapTarget forToolbarMenuItem(Toolbar toolbar, int menuItemId, CharSequence title, CharSequence description) {
        return new TapTarget(title, description);
    }

    public static TapTarget forToolbarNavigationIcon(Toolbar toolbar, CharSequence title, CharSequence description) {
        return new TapTarget(title, description);
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(title, description);
    }

    // The dialog neither dims in a colour nor draws the target, and nothing reads a step's id: the
    // four setters that set those take no effect.
    public TapTarget dimColor(int dimColor) {
        return this;
    }

    public TapTarget outerCircleColor(int outerCircleColor) {
        this.outerCircleColor = outerCircleColor;
        return this;
    }

    public TapTarget targetCircleColor(int targetCircleColor) {
        return this;
    }

    public TapTarget transparentTarget(boolean transparentTarget) {
        return this;
    }

    public TapTarget textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TapTarget id(int id) {
        return this;
    }
}
