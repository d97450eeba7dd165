package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Stand-in for a tap-target tour library's sequence: start() shows the steps one after another,
 * each as a dialog with its title and description in its colours. Confirming a step shows the
 * next; cancelling ends the tour there.
 */
public class TapTargetSequence {

    /** Hears where the tour is cancelled, each confirmed step and the end of the tour. */
    public interface Listener {
        void onSequenceCanceled(TapTarget lastTarget);

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceFinish();
    }

    private final Activity activity;
    private TapTarget[] targets;
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        this.targets = targets;
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        show(0);
    }

    private void show(final int index) {
        if (index == targets.length) {
            listener.onSequenceFinish();
            return;
        }
        final TapTarget target = targets[index];
        int textColor = ContextCompat.getColor(activity, target.textColor);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(colored(target.title, textColor))
                .setMessage(colored(target.description, textColor))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every step is reported as clicked because the dialog's OK button is the
                        // only way forward. There is no continueOnCancel option here, unlike the
                        // library, so a cancel always ends the tour.
                        listener.onSequenceStep(target, true);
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
                        listener.onSequenceCanceled(target);
                    }
                })
                .show();
        dialog.getWindow().setBackgroundDrawableResource(target.outerCircleColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(textColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);
    }

    private static CharSequence colored(CharSequence text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return span;
    }
}
