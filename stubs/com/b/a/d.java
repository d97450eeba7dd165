package com.b.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Stand-in for a tap-target tour library's sequence: a() shows the steps one after another, each
 * as a dialog with its title and description in its colours. Confirming a step shows the next;
 * cancelling ends the tour there.
 */
public class d {

    /** Hears a(c) when the tour is cancelled at a step, a(c, true) after each confirmed step and a() at the end. */
    public interface a_2 {
        void a(c target);

        void a(c target, boolean clicked);

        void a();
    }

    private final Activity activity;
    private c[] targets;
    private a_2 listener;

    public d(Activity activity) {
        this.activity = activity;
    }

    public d a(c... targets) {
        this.targets = targets;
        return this;
    }

    public d a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public void a() {
        show(0);
    }

    private void show(final int index) {
        if (index == targets.length) {
            listener.a();
            return;
        }
        final c target = targets[index];
        int textColor = ContextCompat.getColor(activity, target.textColor);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(colored(target.title, textColor))
                .setMessage(colored(target.description, textColor))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(target, true);
                        show(index + 1);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.a(target);
                    }
                })
                .show();
        dialog.getWindow().setBackgroundDrawableResource(target.backgroundColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);
    }

    private static CharSequence colored(CharSequence text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return span;
    }
}
