/*
 * Exercises the subject list screen. Subjects.txt holds names, each ended by ':;:', and the tests
 * check both that file and the shown rows after add, rename and delete through dialogs and the
 * card's popup menu. Most tests call finishTour first, because a fresh install shows the
 * three-hint tour and its dialogs would otherwise be the latest. Navigation is checked through the
 * intents recorded on the activity, without running the target activities.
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
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.scanlibrary.ScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SubsActivityTest extends AppTestSupport {

    private static java.util.List<String> names(SubsActivity activity) {
        // Names are read from the laid-out rows, so only shown names count.
        return rows((RecyclerView) activity.findViewById(R.id.subs_recyclerview), R.id.subsname);
    }

    /** Opens the add dialog from the toolbar, types name and presses button. */
    private static void add(SubsActivity activity, String name, int button) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        // The menu action may post its dialog, so the looper is idled before the latest dialog is
        // read.
        idle();
        Dialog dialog = latestDialog();
        assertEquals("Add Subject", title(dialog));
        ((EditText) dialog.findViewById(R.id.input_subs)).setText(name);
        // BUTTON_NEGATIVE cancels without writing, as the add test checks with Chemistry.
        press(dialog, button);
    }

    /** Taps the card's btndelete and picks the popup menu's item at index. */
    private static void pickFromCardMenu(SubsActivity activity, int card, int index) {
        RecyclerView list = activity.findViewById(R.id.subs_recyclerview);
        // btndelete opens a popup menu: in these tests index 0 deletes and index 1 renames.
        click(list.getChildAt(card).findViewById(R.id.btndelete));
        java.util.List<View> windows = windows();
        // The popup is its own window, so its ListView is searched for in the newest entry of
        // windows().
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        // Passing the real child view and item id makes the click look like a tap to the menu's
        // item listener.
        menu.performItemClick(menu.getChildAt(index), index, menu.getAdapter().getItemId(index));
        idle();
    }

    @Test
    public void startListsSubjectsAndShowsTheTourOnlyOnce() throws Exception {
        SubsActivity activity = launch("Math:;:Physics:;:");
        assertEquals(Arrays.asList("Math", "Physics"), names(activity));
        finishTour();
        // MyPrefsFile's version_code is read back after the tour. The second launch in this test
        // then shows no dialog at all.
        assertEquals(3, app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("version_code", -1));

        // The reset keeps a dialog from the first launch from being mistaken for a new one.
        ShadowDialog.reset();
        launch(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startWithoutSubjectsFileOrStorageListsNothingAndEditsStillWork() throws Exception {
        SubsActivity activity = launch(null);
        assertEquals(Collections.emptyList(), names(activity));
        assertEquals("Ooops u gt no subject, add one?", ShadowToast.getTextOfLatestToast());

        // Without storage there is no file to read or write, yet the list still changes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the list starts empty, yet add, rename and delete still change
        // the rows.
        activity = launch(null);
        assertEquals(Collections.emptyList(), names(activity));
        add(activity, "Physics", BUTTON_POSITIVE);
        // Rename reuses the add dialog's layout, so input_subs is the field to fill.
        pickFromCardMenu(activity, 0, 1);
        ((EditText) latestDialog().findViewById(R.id.input_subs)).setText("Biology");
        press(latestDialog(), BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("Biology"), names(activity));
        pickFromCardMenu(activity, 0, 0);
        assertEquals(Collections.emptyList(), names(activity));
        // No save reached storage, so the file still does not exist after all these edits.
        assertFalse(subjectsFile().exists());
    }

    @Test
    public void addAppendsToTheFileAndEmptyNameIsUntitled() throws Exception {
        SubsActivity activity = launch("Math:;:");
        finishTour();
        add(activity, "Physics", BUTTON_POSITIVE);
        // An empty name is stored and shown as Untitled.
        add(activity, "", BUTTON_POSITIVE);
        // Pressing negative writes nothing, so Chemistry never appears.
        add(activity, "Chemistry", BUTTON_NEGATIVE);
        // Each add appends one name and its terminator to the existing text.
        assertEquals("Math:;:Physics:;:Untitled:;:", readSubjectsFile());
        assertEquals(Arrays.asList("Math", "Physics", "Untitled"), names(activity));
    }

    @Test
    public void deleteRemovesOnlyThatSubjectAndLaterCardsKeepTheirMenus() throws Exception {
        // Math appears twice and is also part of AppliedMath. Delete must remove only the tapped
        // first entry.
        SubsActivity activity = launch("Math:;:Physics:;:AppliedMath:;:Math:;:");
        finishTour();
        pickFromCardMenu(activity, 0, 0);
        assertEquals("Physics:;:AppliedMath:;:Math:;:", readSubjectsFile());
        assertEquals(Arrays.asList("Physics", "AppliedMath", "Math"), names(activity));
        // After the first removal, card 1 is AppliedMath; its menu must act on its new position
        // and leave the second Math.
        pickFromCardMenu(activity, 1, 0);
        assertEquals("Physics:;:Math:;:", readSubjectsFile());
        assertEquals(Arrays.asList("Physics", "Math"), names(activity));
    }

    @Test
    public void renameReplacesOnlyThatNameAndEmptyNameIsUntitled() throws Exception {
        // Math is a prefix of Mathematics, so rename must replace only the whole first entry.
        SubsActivity activity = launch("Math:;:Mathematics:;:");
        finishTour();
        pickFromCardMenu(activity, 0, 1);
        Dialog dialog = latestDialog();
        assertEquals("Rename", title(dialog));
        ((EditText) dialog.findViewById(R.id.input_subs)).setText("Biology");
        press(dialog, BUTTON_POSITIVE);
        assertEquals("Biology:;:Mathematics:;:", readSubjectsFile());
        assertEquals(Arrays.asList("Biology", "Mathematics"), names(activity));

        pickFromCardMenu(activity, 1, 1);
        // The field is left untouched, and the stored name becomes Untitled.
        press(latestDialog(), BUTTON_POSITIVE);
        assertEquals("Biology:;:Untitled:;:", readSubjectsFile());
    }

    @Test
    public void tappingACardOpensItsFolderWithItsPicture() throws Exception {
        SubsActivity activity = launch("maths:;:art:;:");
        finishTour();
        RecyclerView list = activity.findViewById(R.id.subs_recyclerview);
        int[] pictures = {R.drawable.m, R.drawable.no};
        for (int card = 0; card < 2; card++) {
            click(list.getChildAt(card).findViewById(R.id.card));
            // Each click's intent is consumed here, so the next pass of the loop sees only its
            // own.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(SubjectsFolderActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(card == 0 ? "maths" : "art", intent.getStringExtra("subname"));
            assertEquals(pictures[card], intent.getIntExtra("BitmapImage", 0));
        }
    }

    @Test
    public void drawerOpensFromTheNavigationIconAndStartsSettingsAndCrop() throws Exception {
        SubsActivity activity = launch("Math:;:");
        finishTour();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ArrayList<View> navigation = new ArrayList<>();
        // The navigation icon has no id here, so it is found by its content description 'Menu'.
        toolbar.findViewsWithText(navigation, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        navigation.get(0).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer slides in over a second of frames; this host draws none, so one scroll step ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll advances the drawer's pending settle so that isDrawerOpen reports it as
        // open.
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigationView.getMenu().performIdentifierAction(R.id.crop, 0);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), crop.getComponent().getClassName());
        // The fallback 0 is never an expected value here, so each assertion also proves that the
        // selectContent extra is set.
        assertEquals(-1, crop.getIntExtra("selectContent", 0));
    }

    @Test
    public void scanButtonStartsTheScanner() throws Exception {
        SubsActivity activity = launch("Math:;:");
        finishTour();
        click(activity.findViewById(R.id.scan));
        // Scan is started for a result, so its intent is read from the for-result record.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(4, scan.getIntExtra("selectContent", 0));
    }

    @Test
    public void settingsListsFourSettingsAndStoresPageSizeAndOrientation() throws Exception {
        SubsActivity activity = launch("Math:;:");
        finishTour();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        SettingsActivity settings = follow(activity, SettingsActivity.class);
        idle();
        ListView list = settings.getListView();
        // Four rows in all; the first two open list dialogs for page size and orientation.
        assertEquals(4, list.getAdapter().getCount());
        for (int row = 0; row < 2; row++) {
            // These preference rows open platform list dialogs, hence android.app.AlertDialog
            // instead of the appcompat helpers.
            list.performItemClick(null, row, 0);
            idle();
            // Picking item 1 stores the string "2" for each of the two keys, as asserted below.
            shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            idle();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("2", prefs.getString("pdfsize", null));
        assertEquals("2", prefs.getString("pdforientation", null));
    }
}
