/*
 * Sets up and drives Robolectric runs of the app. Each run gets mounted external storage and can
 * write Subjects.txt before launching the launcher activity. Static helpers then click, press
 * dialog buttons and read lists, idling the main looper after each action so that posted work runs
 * before the next check. The dialog helpers expect the latest dialog to be an appcompat
 * AlertDialog. rows forces a layout so that RecyclerView children exist. windows reads the
 * framework's window registry to reach popups that sit in no activity's view tree.
 */
package com.qf.notee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its launcher does, on a phone whose external storage is mounted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        // This runs before every test, so a test that unmounts storage changes only its own run.
        // The next test starts mounted again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected File subjectsFile() {
        return new File(app.getExternalFilesDir("Notee"), "Subjects.txt");
    }

    protected String readSubjectsFile() throws IOException {
        return new String(Files.readAllBytes(subjectsFile().toPath()), StandardCharsets.UTF_8);
    }

    /** Writes Subjects.txt unless subjects is null, then launches the manifest's launcher activity. */
    protected SubsActivity launch(String subjects) throws Exception {
        // A null argument stands for a fresh install: nothing is written, and any file written
        // earlier in the same test stays as it is.
        if (subjects != null) {
            FileOutputStream out = new FileOutputStream(subjectsFile());
            out.write(subjects.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        // The launcher is looked up from the manifest, not named here. If another activity became
        // the launcher, the cast below would throw ClassCastException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the list and any
        // first-run dialog are already in place on return.
        return (SubsActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Confirms the first-run tour's three hints in turn. */
    protected static void finishTour() {
        // The order is fixed. Each hint's positive button must raise the next one, so latestDialog
        // always holds the current hint, and a title mismatch fails at once.
        for (String hint : new String[]{"Add", "Menu", "Scan"}) {
            Dialog tour = latestDialog();
            assertEquals(hint, title(tour));
            press(tour, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /** Starts the activity that activity last asked for, with its intent. */
    protected <T extends Activity> T follow(Activity activity, Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving the clock; delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        // Click handlers often post their work, so idle follows every click.
        view.performClick();
        idle();
    }

    protected static android.support.v7.app.AlertDialog latestDialog() {
        // A platform android.app dialog here would throw ClassCastException; the settings test
        // reads its platform dialog through ShadowDialog directly.
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a dialog's button: DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    protected static void press(Dialog dialog, int button) {
        click(((android.support.v7.app.AlertDialog) dialog).getButton(button));
    }

    protected static String title(Dialog dialog) {
        // alertTitle is appcompat's id for the title text view inside its AlertDialog layout.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The texts of the list's rows, each row's text view being textId, once its animations end. */
    protected static List<String> rows(RecyclerView list, int textId) {
        // The first pass binds rows and may start item animations. Idling one second of clock lets
        // them end, and the second pass lays out the settled children. The fixed 1080 by 4000 size
        // must be tall enough for every row, because RecyclerView holds child views only for rows
        // that fit.
        for (int pass = 0; pass < 2; pass++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        List<String> texts = new ArrayList<>();
        // This reads child views, not adapter data, so the result is what is on screen, in child
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The views of every window now shown, popups included, last shown last. */
    protected static List<View> windows() {
        // WindowManagerGlobal is hidden API, hence the reflection. Its mViews list holds the root
        // view of every added window, including popup menus.
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(AppTestSupport.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        // getField returns the live list object itself, so callers should read it right away.
        return ReflectionHelpers.getField(global, "mViews");
    }

    /**
     * Depth-first, pre-order search. It returns root itself when root matches, the first match
     * among the children otherwise, and null when nothing matches.
     */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
