/*
 * Launches with no Subjects.txt and prints what the live views hold: the toolbar title, the list
 * rows, the scan and ad visibility, the latest toast and the open dialog. It then builds one
 * picture from three layers: the activity's window, a translucent black scrim, and the dialog's
 * window centred on top. The picture is saved as a PNG.
 */
package com.qf.notee;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The app's start, run by its host: launches the launcher activity on a fresh install, prints what
 * the screen shows and draws it to target/screen.png. Not a test: the README's start command names it.
 */
public class StartApp extends AppTestSupport {

    private static String shown(View view) {
        // isShown also checks every ancestor, so a visible view inside a hidden or detached parent
        // reports hidden.
        return view.isShown() ? "shown" : "hidden";
    }

    @Test
    public void start() throws Exception {
        SubsActivity activity = launch(null);
        // This is taken right after launch, before anything is pressed, so on a fresh install it
        // is the tour's first hint.
        Dialog hint = latestDialog();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Subjects: " + rows((RecyclerView) activity.findViewById(R.id.subs_recyclerview), R.id.subsname));
        System.out.println("Scan button: " + shown(activity.findViewById(R.id.scan)) + "; ad view: " + shown(activity.findViewById(R.id.adView)));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Dialog: " + title(hint) + ": " + ((TextView) hint.findViewById(android.R.id.message)).getText());

        View screen = activity.getWindow().getDecorView();
        View dialog = hint.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Alpha 0x66 is 102 of 255, about 40 percent black over the screen.
        canvas.drawARGB(0x66, 0, 0, 0);
        // The dialog is a separate window with its own size, so the canvas is shifted to centre
        // it. For example, a 1080-wide screen and an 880-wide dialog give x = 100.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // This path is relative, so a target folder must exist in the working directory, or
        // FileOutputStream throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: target/screen.png");
    }
}
