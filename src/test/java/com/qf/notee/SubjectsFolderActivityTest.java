/*
 * Drives the subject folder screen end to end. openMath launches the subject list with the single
 * subject Math, passes the tour once per test, taps the card and follows the started intent into
 * SubjectsFolderActivity. Files are placed in the app's Math Notes folder before opening, so the
 * folder lists them when it is created. makePdf goes through the picker dialog, the Save As dialog
 * and the background build, polling toasts. The resulting PDF bytes are matched as ASCII text.
 */
package com.qf.notee;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SubjectsFolderActivityTest extends AppTestSupport {

    private File notes() {
        // getExternalFilesDir creates this folder, so files can be placed directly inside it
        // before the activity opens.
        return app.getExternalFilesDir("Math Notes");
    }

    /**
     * This stays null until the first openMath of a test. JUnit makes a new instance for each
     * test, so each test launches the list once and reuses it.
     */
    private SubsActivity subjects;

    /** FileProvider keeps the folders of the first test's storage; each test has its own. */
    @Before
    public void forgetFileProviderRoots() {
        // FileProvider caches its path roots per authority in the static sCache map. An empty map
        // makes the next lookup rebuild the roots from this test's folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Starts the app with the subject Math, unless it runs, and taps its card. */
    private SubjectsFolderActivity openMath() throws Exception {
        if (subjects == null) {
            // Each name in Subjects.txt ends with ':;:', so this text is exactly one subject,
            // Math.
            subjects = launch("Math:;:");
            finishTour();
        }
        // Row 0 is the only subject. Clicking its card starts the folder activity, which follow
        // then builds.
        click(((RecyclerView) subjects.findViewById(R.id.subs_recyclerview)).getChildAt(0).findViewById(R.id.card));
        return follow(subjects, SubjectsFolderActivity.class);
    }

    private static RecyclerView list(SubjectsFolderActivity folder) {
        return folder.findViewById(R.id.pdflist);
    }

    private static List<String> sortedRows(SubjectsFolderActivity folder) {
        // Rows are sorted because file listing order is not fixed; a.pdf and week/b.pdf may come
        // in either order.
        List<String> rows = rows(list(folder), R.id.pdfname);
        Collections.sort(rows);
        return rows;
    }

    private static File picturesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private static void picture(String name, int width, int height, int color) throws Exception {
        File pictures = picturesFolder();
        // The shared Pictures folder may not exist yet on fresh storage, and the picker only scans
        // folders that exist.
        pictures.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour makes the pixels show up as one repeated hex run in the PDF, which the
        // size test searches for.
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(pictures, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Picks every picture from the add button's picker, saves them as title and waits for the PDF. */
    private String makePdf(SubjectsFolderActivity folder, String title) throws Exception {
        // The toast is reset first so that a toast left from an earlier PDF cannot end the wait
        // below early.
        ShadowToast.reset();
        click(folder.findViewById(R.id.addnewdoc));
        ListView pictures = latestDialog().getListView();
        for (int i = 0; i < pictures.getAdapter().getCount(); i++) {
            // Ticks every row in list order, which is also the order in which the picked Uris are
            // handed back.
            pictures.performItemClick(null, i, i);
        }
        press(latestDialog(), BUTTON_POSITIVE);
        Dialog saveAs = latestDialog();
        assertEquals("Save As...", title(saveAs));
        find(saveAs.getWindow().getDecorView(), EditText.class).setText(title);
        press(saveAs, BUTTON_POSITIVE);
        // Polls up to 200 times at 50 ms, about ten seconds. Sleeping lets the background build
        // run, and idling shows its posted toast. If the toast never comes, the assertion below
        // fails.
        for (int wait = 0; wait < 200 && !"Done generating pdf".equals(ShadowToast.getTextOfLatestToast()); wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Done generating pdf", ShadowToast.getTextOfLatestToast());
        // US-ASCII decoding keeps one char per byte, so the PDF operators, which are plain ASCII,
        // can be matched as text.
        return new String(Files.readAllBytes(new File(notes(), title + ".pdf").toPath()), StandardCharsets.US_ASCII);
    }

    /** Holds a finger on view past the long-press timeout, then lifts it. */
    private static void longPress(View view) {
        // Both events share one down time so that they read as a single gesture. The second idled
        // between them passes the long-press timeout, whose callback is a delayed main-looper
        // task.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty strings, so a match at the very end still counts. For
        // example, 'a/Type /Page b/Type /Page ' splits into three pieces, which gives 2. part is a
        // regex, hence the escaped brackets in callers.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void openingASubjectShowsItsPictureTitleAndPdfsInSubfoldersToo() throws Exception {
        // week/b.pdf checks that subfolders are searched, and c.txt checks that non-PDF files are
        // left out.
        new File(notes(), "week").mkdirs();
        new File(notes(), "a.pdf").createNewFile();
        new File(notes(), "week/b.pdf").createNewFile();
        new File(notes(), "c.txt").createNewFile();
        SubjectsFolderActivity folder = openMath();
        assertEquals("Math", ((CollapsingToolbarLayout) folder.findViewById(R.id.main_collapsing)).getTitle());
        ImageView picture = folder.findViewById(R.id.subsbackground);
        // The folder shows the drawable the card passed along, checked here by resource id.
        assertEquals(R.drawable.no, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("a.pdf", "b.pdf"), sortedRows(folder));
    }

    @Test
    public void pickedPicturesBecomeAPdfOfCentredPagesInTheChosenSize() throws Exception {
        picture("wide.png", 200, 100, Color.RED);
        picture("tall.jpg", 100, 200, Color.BLUE);
        SubjectsFolderActivity folder = openMath();
        String pdf = makePdf(folder, "Week1");
        // The trailing space keeps the page-tree node '/Type /Pages' from being counted.
        assertEquals(2, count(pdf, "/Type /Page "));
        // 595 by 842 points is A4 portrait, which is what the default settings give.
        assertEquals(2, count(pdf, "/MediaBox \\[0 0 595 842\\]"));
        // The 200x100 picture fills the 595 width, so its height is about 297 and its y offset
        // about (842-297)/2. The 100x200 picture fills the 842 height, so its width is 421 and its
        // x offset is (595-421)/2 = 87.
        assertTrue(pdf.contains("595 0 0 297 0 273 cm"));
        assertTrue(pdf.contains("421 0 0 842 87 0 cm"));
        // A run of ff0000 is red pixels and a run of 0000ff is blue ones, so both pictures' pixel
        // data is embedded.
        assertTrue(pdf.contains("ff0000ff0000") && pdf.contains("0000ff0000ff"));
        assertEquals(Collections.singletonList("Week1.pdf"), sortedRows(folder));

        // commit writes synchronously, so the folder opened below already sees both changed
        // values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pdfsize", "2").putString("pdforientation", "2").commit();
        // A picked path that no longer opens, or that holds no picture, is left out of the PDF.
        Files.createSymbolicLink(new File(picturesFolder(), "gone.png").toPath(), Paths.get("gone"));
        // empty.png has a picture extension but no bytes, so the picker lists it just as it lists
        // the broken link gone.png.
        new File(picturesFolder(), "empty.png").createNewFile();
        // This opens a second folder activity from the list activity that is already running.
        pdf = makePdf(openMath(), "Week2");
        // Four paths are picked, but only the two readable pictures become images.
        assertEquals(2, count(pdf, "/Subtype /Image"));
        assertTrue(pdf.contains("/MediaBox [0 0 1190 842]"));
    }

    @Test
    public void tappingARowViewsItsPdfOrToastsWithoutAViewer() throws Exception {
        File pdf = new File(notes(), "a.pdf");
        pdf.createNewFile();
        SubjectsFolderActivity folder = openMath();
        RecyclerView list = list(folder);
        // rows is called here only for its layout: without it the list has no child views to
        // click.
        rows(list, R.id.pdfname);
        click(list.getChildAt(0).findViewById(R.id.pdfcard));
        Intent view = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.qf.notee.fileprovider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        // The flags are exactly the read grant and nothing else.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());

        // With activity checking on, startActivity throws when no activity resolves the intent,
        // and the folder turns that into the toast below.
        shadowOf(app).checkActivities(true);
        click(list.getChildAt(0).findViewById(R.id.pdfcard));
        assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());

        // With the file gone, the row is still there, but tapping it starts nothing and shows no
        // toast.
        pdf.delete();
        ShadowToast.reset();
        click(list.getChildAt(0).findViewById(R.id.pdfcard));
        assertNull(shadowOf(folder).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressDeletesAfterAskingAndLaterRowsOpenTheirOwnFiles() throws Exception {
        new File(notes(), "a.pdf").createNewFile();
        new File(notes(), "b.pdf").createNewFile();
        SubjectsFolderActivity folder = openMath();
        RecyclerView list = list(folder);
        List<String> rows = rows(list, R.id.pdfname);
        longPress(list.getChildAt(0).findViewById(R.id.pdfcard));
        Dialog ask = latestDialog();
        // The name is taken from rows.get(0), not a fixed string, because listing order is not
        // fixed.
        assertEquals("Are you sure to delete " + rows.get(0) + " ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The long press must not also count as a tap that opens the PDF.
        assertNull(shadowOf(folder).getNextStartedActivity());
        press(ask, BUTTON_NEGATIVE);
        assertTrue(new File(notes(), rows.get(0)).exists());
        // Pressing negative keeps both the file and the adapter item.
        assertEquals(2, list.getAdapter().getItemCount());

        longPress(list.getChildAt(0).findViewById(R.id.pdfcard));
        press(latestDialog(), BUTTON_POSITIVE);
        assertFalse(new File(notes(), rows.get(0)).exists());
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        // The remaining row moves to position 0, and tapping it must open its own file,
        // rows.get(1), checked through the Uri's last path segment.
        assertEquals(rows.subList(1, 2), rows(list, R.id.pdfname));
        click(list.getChildAt(0).findViewById(R.id.pdfcard));
        assertEquals(rows.get(1), shadowOf(folder).getNextStartedActivity().getData().getLastPathSegment());
    }
}
