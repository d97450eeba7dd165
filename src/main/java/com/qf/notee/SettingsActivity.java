/*
 * Shows one preference screen inflated from XML and never reads the values back itself.
 */
package com.qf.notee;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The app's settings, kept in the default shared preferences: the PDF page size and orientation
 * that SubjectsFolderActivity reads, and the scanner's detectedge and textenchance.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which sets up the list view and preference manager that
        // the inflated screen is attached to.
        addPreferencesFromResource(R.xml.preferences);
    }
}
