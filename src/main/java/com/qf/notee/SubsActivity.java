/*
 * Shows the subject list on the start screen and lets the user add subjects, scan or crop
 * documents, and open settings. When storage is writable, onCreate sets up Subjects.txt in the
 * "Notee" external files folder. It loads the file's ":;:"-separated names into the list given to
 * SubjectsAdapter and shows a one-time tutorial. Adding a subject appends its name to the same
 * file, whose single-line format SubjectMenuListener later edits for delete and rename. Scanning
 * and cropping both start ScanActivity with request code 99 and differ only in the selectContent
 * extra.
 */
package com.qf.notee;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.scanlibrary.ScanActivity;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SubsActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView subjectList;
    /**
     * Number of pieces from splitting the file text, empty pieces included, not the number of
     * subjects kept.
     */
    int subjectCount;
    List<Subject> subjects;
    SubjectsAdapter subjectAdapter;
    File subjectsFile;
    public String newSubjectName;
    Subject subject;
    /**
     * Starts empty, so a missing or unreadable file loads as no subjects.
     */
    String subjectsText = "";

    private DrawerLayout drawerLayout;
    FloatingActionButton scanButton;
    /**
     * Read from the default preferences at the end of onCreate, each defaulting to false.
     */
    Boolean detectEdge, enhanceText;
    private String subjectsFileName = "Subjects.txt";
    private String folderName = "Notee";

    private AdView adView;

    private static boolean isStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    private static boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Shows the three-step tutorial only when no version_code is stored, then stores 3. Any other
     * stored value, such as 2, skips the tutorial and is just raised to 3; a stored 3 changes
     * nothing.
     */
    private void showTutorialIfNeeded() {
        SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        int versionCode = prefs.getInt("version_code", -1);
        if (3 != versionCode) {
            if (versionCode == -1) {
                new TapTargetSequence(SubsActivity.this).targets(
                        TapTarget.forToolbarMenuItem(toolbar, R.id.add, "Add", "Click here to create new subject folder").dimColor(android.R.color.black)
                                .outerCircleColor(R.color.colorAccent)
                                .targetCircleColor(android.R.color.white)
                                .transparentTarget(true)
                                .textColor(android.R.color.white)
                                .id(1),
                        TapTarget.forToolbarNavigationIcon(toolbar, "Menu", "Click here for settings and document cropper").dimColor(android.R.color.black)
                                .outerCircleColor(R.color.colorAccent)
                                .targetCircleColor(android.R.color.white)
                                .transparentTarget(true)
                                .textColor(android.R.color.white)
                                .id(2),
                        TapTarget.forView(scanButton, "Scan", "Click here to scan your documents").dimColor(android.R.color.black)
                                .outerCircleColor(R.color.colorAccent)
                                .targetCircleColor(android.R.color.white)
                                .transparentTarget(true)
                                .textColor(android.R.color.white)
                                .id(3)
                ).listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceFinish() {
                    }
                }).start();
            }
            prefs.edit().putInt("version_code", 3).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subs_page);

        // subjectsFile is set only when external storage is mounted for writing. Otherwise it
        // stays null, and both the load and the add dialog check for that.
        if (isStorageWritable() && !(isStorageReadOnly())) {
            subjectsFile = new File(getExternalFilesDir(folderName), subjectsFileName);
        } else {
            Toast.makeText(this, "Couldn't save", Toast.LENGTH_SHORT).show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.add);
        setSupportActionBar(toolbar);
        scanButton = (FloatingActionButton) findViewById(R.id.scan);
        // Called after the toolbar menu is inflated and scanButton is found, because the tutorial
        // points at the add item, the navigation icon and that button.
        showTutorialIfNeeded();

        subjectList = (RecyclerView) findViewById(R.id.subs_recyclerview);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Initialises the Mobile Ads SDK with the app ID and loads a banner into adView.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = new Intent(SubsActivity.this, ScanActivity.class);
                launchIntent.putExtra("selectContent", 4);
                // Scanning passes selectContent 4; the drawer's crop item starts the same activity
                // with -1 and the same request code.
                startActivityForResult(launchIntent, 99);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // set item as selected to persist highlight
                switch (menuItem.getItemId()) {
                    case R.id.crop: {
                        Intent launchIntent = new Intent(SubsActivity.this, ScanActivity.class);
                        launchIntent.putExtra("selectContent", -1);
                        startActivityForResult(launchIntent, 99);
                    }
                    // falls through to highlight the item and close the drawer
                    default:
                        menuItem.setChecked(true);
                        drawerLayout.closeDrawers();
                        break;
                    // Settings opens its screen but, unlike the other items, neither checks the
                    // item nor closes the drawer.
                    case R.id.settings: {
                        Intent launchIntent = new Intent(SubsActivity.this, SettingsActivity.class);
                        startActivity(launchIntent);
                    }
                    break;
                }
                return true;
            }
        });

        // Read from the subjectsFile, which stays null when storage is not mounted
        if (subjectsFile != null) {
            try {
                FileInputStream fis = new FileInputStream(subjectsFile);
                DataInputStream in = new DataInputStream(fis);
                // The reader decodes with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                while ((strLine = br.readLine()) != null){
                    // Lines are joined with no separator. Entries are written without line breaks,
                    // so the text matches the file's single line.
                    subjectsText = subjectsText + strLine;
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // split drops trailing empty strings, so "Math:;:Art:;:" yields Math and Art. An empty
        // file yields one empty string, which the check below skips, leaving no subjects and
        // showing the toast.
        String[] subjectNames = subjectsText.split(":;:");
        subjectCount = subjectNames.length;
        subjects = new ArrayList<>();
        for (int i = 0; i <= subjectCount - 1; i++) {
            if (!subjectNames[i].equals("")) {
                subject = new Subject(subjectNames[i]);
                subjects.add(subject);
            }
        }

        subjectList.setLayoutManager(new LinearLayoutManager(SubsActivity.this));
        subjectAdapter = new SubjectsAdapter(SubsActivity.this, subjects);
        subjectList.setAdapter(subjectAdapter);
        if (subjectAdapter.getItemCount() == 0) {
            Toast.makeText(this, "Ooops u gt no subject, add one?", Toast.LENGTH_SHORT).show();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        detectEdge = prefs.getBoolean("detectedge", false);
        enhanceText = prefs.getBoolean("textenchance", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.add:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Add Subject");
                // The content view is passed as parent only so the layout parameters resolve. With
                // attachToRoot false, the dialog takes the view.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.getsubname, (ViewGroup)findViewById(android.R.id.content), false);
                final EditText input = (EditText) dialogView.findViewById(R.id.input_subs);
                dialog.setView(dialogView);
                newSubjectName = input.getText().toString();
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        newSubjectName = input.getText().toString();
                        if (newSubjectName.equals("")) {
                            newSubjectName = "Untitled";
                        }
                        subject = new Subject(newSubjectName);
                        // The list is updated before the file write. If the write fails, or
                        // storage is not mounted, the subject shows only until this screen is
                        // recreated.
                        subjects.add(subject);
                        subjectAdapter.notifyDataSetChanged();
                        if (subjectsFile != null) {
                            try {
                                // Append mode adds the name plus ":;:" to the end of the single
                                // line, the format the load splits and SubjectMenuListener edits.
                                FileOutputStream fos = new FileOutputStream(subjectsFile, true);
                                fos.write((newSubjectName + ":;:").getBytes());
                                fos.close();
                            } catch (IOException io) {
                                io.printStackTrace();
                            }
                        }
                    }
                });
                dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            // The home button, the toolbar's navigation icon, opens the drawer from the start
            // edge.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }
        // Every item is reported as handled, including ones not matched above.
        return true;
    }
}
