/*
 * Lists the PDFs stored for one subject and builds a new multi-page PDF from images the user
 * picks. onCreate reads the subject from the launching intent and scans that subject's external
 * files folder for .pdf files. They go into the list shown by PdfListAdapter, and the page size
 * and orientation preferences are read as well. The add button opens a multi-select image picker;
 * its result arrives in onMultiImageSelected, which stores the URIs and asks for a title.
 * Confirming the title starts a worker thread that runs buildPdf and then writePdfFile, while the
 * new entry is added to the list at once.
 */
package com.qf.notee;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.asksira.bsimagepicker.BSImagePicker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import crl.android.pdfwriter.PDFWriter;

import org.opencv.android.OpenCVLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the PDFs in this subject's folder and builds new ones from picked images;
 * onMultiImageSelected receives the chosen images.
 */
public class SubjectsFolderActivity extends AppCompatActivity implements BSImagePicker.OnMultiImageSelectedListener {

    /**
     * One decoded, page-fitted image per selected URI. An entry stays null when its file fails to
     * decode.
     */
    public Bitmap[] bitmaps;
    Toolbar toolbar;
    ImageView backgroundImage;
    CollapsingToolbarLayout collapsingToolbar;
    FloatingActionButton addButton;
    /**
     * pdfContent carries the built document from buildPdf to writePdfFile on the worker thread.
     */
    public String pdfContent, noteTitle;
    String pdfPageSize, pdfOrientation;
    ProgressDialog progressDialog;
    /**
     * Filled by onMultiImageSelected and read by buildPdf; each pick replaces it.
     */
    public Uri[] selectedUris;
    RecyclerView pdfList;

    PdfFile currentPdf;
    /**
     * Target of the next write, set from the title before the worker thread starts.
     */
    File outputFile;
    PdfListAdapter pdfAdapter;
    List<PdfFile> pdfFiles;
    List<Object> pendingList = new ArrayList<>();
    List<Object> spareList = new ArrayList<>();

    private AdView adView;
    private String pdfFileName = "Generated.pdf";
    /**
     * Replaced in onCreate by the subject name plus " Notes", so each subject has its own folder.
     */
    private String folderName = "NoteeGenerated";

    /**
     * Fits bm inside maxWidth by maxHeight while keeping its aspect ratio, shrinking or enlarging
     * it. Comparing the two ratios finds which side limits the fit. For a 1000x750 bitmap in
     * 595x842, 0.707 is not greater than 1.333, so the width stays 595 and the height becomes 595
     * / 1.333 = 446. A zero or negative bound returns bm unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            bm = Bitmap.createScaledBitmap(bm, finalWidth, finalHeight, true);
            return bm;
        } else {
            return bm;
        }
    }

    /**
     * Walks the folder tree depth first and collects every file whose name ends in ".pdf". The
     * check is case-sensitive, so "A.PDF" is left out.
     */
    private List<File> findPdfFiles(File externalFilesDir) {
        List<File> pdfs = new ArrayList<>();
        File[] entries = externalFilesDir.listFiles();
        for (File entry : entries) {
            if (entry.isDirectory()) {
                pdfs.addAll(findPdfFiles(entry));
            } else {
                if (entry.getName().endsWith(".pdf")) {
                    pdfs.add(entry);
                }
            }
        }
        return pdfs;
    }

    @Override
    public void onMultiImageSelected(List<Uri> list) {
        // Copies the picked URIs into an array that the worker thread reads.
        selectedUris = new Uri[list.size()];
        for (int i = 0; i < list.size(); i++) {
            selectedUris[i] = list.get(i);
        }

        // Ask for a title, then build the PDF from the chosen images
        showTitleDialog();
    }

    /**
     * Runs on the worker thread started from the title dialog. It needs pdfOrientation and
     * pdfPageSize from onCreate and selectedUris from onMultiImageSelected.
     */
    public void buildPdf() {

        // Orientation "1" keeps height above width, and any other value swaps the two. A size
        // other than "1" to "3" keeps 595 by 842 in either orientation.
        int pageHeight = 842;
        int pageWidth = 595;

        if (pdfOrientation.equals("1")){
            if (pdfPageSize.equals("1")){

            } else {
                if (pdfPageSize.equals("2")) {
                    pageHeight = 1190;
                    pageWidth = 842;
                } else if (pdfPageSize.equals("3")){
                    pageHeight = 1684;
                    pageWidth = 1190;
                }
            }
        } else {
            if (pdfPageSize.equals("1")){
                pageWidth = 842;
                pageHeight = 595;
            } else if (pdfPageSize.equals("2")) {
                pageHeight = 842;
                pageWidth = 1190;
            } else if (pdfPageSize.equals("3")) {
                pageHeight = 1190;
                pageWidth = 1684;
            }
        }

        PDFWriter pdfWriter = new PDFWriter(pageWidth, pageHeight);
        bitmaps = new Bitmap[selectedUris.length];
        for (int i = 0; i < selectedUris.length; i++) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // This first decode only reads the image dimensions into bitmapOptions, without
            // allocating pixels.
            bitmapOptions.inJustDecodeBounds = true;
            try {
                File file = new File(selectedUris[i].getPath());
                FileInputStream boundsStream = new FileInputStream(file);
                BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
                boundsStream.close();

                int bitmapOriginalWidth = bitmapOptions.outWidth;
                int bitmapOriginalHeight = bitmapOptions.outHeight;
                // Largest power-of-two sample size that still keeps the image at least the page width
                int sampleSize = 1;
                // Both sides are compared with pageWidth. A 4000x3000 image on a 595-wide page
                // passes at 1 (2000, 1500) and at 2 (1000, 750), then stops at 4 since 500 is
                // below 595; decoding with sample size 4 gives about 1000x750.
                while (bitmapOriginalWidth / sampleSize / 2 >= pageWidth && bitmapOriginalHeight / sampleSize / 2 >= pageWidth) {
                    sampleSize *= 2;
                }

                // Fresh options turn inJustDecodeBounds off, so this decode produces pixels. The
                // file is reopened because the first stream has already been read.
                bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = sampleSize;
                FileInputStream pixelStream = new FileInputStream(file);
                bitmaps[i] = BitmapFactory.decodeStream(pixelStream, null, bitmapOptions);
                pixelStream.close();
                if (bitmaps[i] == null) {
                    // A file that does not decode as a picture is left out of the PDF.
                    continue;
                }
                bitmaps[i] = scaleBitmap(bitmaps[i], pageWidth, pageHeight);
            } catch (IOException e) {
                // So is a picture that can no longer be opened.
                continue;
            }
            // Centres the image: a 595x446 bitmap on a 595x842 page starts at (0, 198).
            int startX = (pageWidth - bitmaps[i].getWidth()) / 2;
            int startY = (pageHeight - bitmaps[i].getHeight()) / 2;
            pdfWriter.addImage(startX, startY, bitmaps[i]);
            // A page break follows each image except the one for the last URI, so no page is added
            // after it.
            if (i != selectedUris.length - 1) {
                pdfWriter.newPage();
            }
        }
        // The whole document is held as one String until writePdfFile writes it out.
        pdfContent = pdfWriter.asString();
        Log.e("SubjectsFolderActivity", pdfContent);
    }

    /**
     * Truncates any existing file with this name and writes pdfContent in the platform default
     * charset. It is called off the UI thread, so the toast, which tells whether the write
     * succeeded, is posted back to that thread.
     */
    public void writePdfFile() {
        boolean written = false;
        try (FileOutputStream fos = new FileOutputStream(outputFile, false)) {
            fos.write(pdfContent.getBytes());
            written = true;
        } catch (IOException io) {
            io.printStackTrace();
        }
        final String message = written ? "Done generating pdf" : "Couldn't save";
        progressDialog.dismiss();
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Collects the note title in a dialog and, on OK, starts building the PDF from selectedUris in
     * the background.
     */
    public void showTitleDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        final EditText input = new EditText(this);

        dialog.setMessage("Enter the title of note");
        dialog.setTitle("Save As...");

        dialog.setView(input);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                noteTitle = input.getText().toString();
                pdfFileName = noteTitle + ".pdf";
                // The file goes into this subject's folder, the same one onCreate scans, so the
                // note also lists after a restart.
                outputFile = new File(getExternalFilesDir(folderName), pdfFileName);
                // The progress dialog cannot be cancelled by the user; writePdfFile dismisses it
                // when the write ends.
                progressDialog = ProgressDialog.show(SubjectsFolderActivity.this, "Generating", "Please wait", true, false);
                // Building and writing run in that order on one thread, since writePdfFile writes
                // the pdfContent that buildPdf produces.
                new Thread(new Runnable() {
                    public void run() {
                        buildPdf();
                        writePdfFile();
                    }
                }).start();
                // The entry is added while the worker is still running. Until the file is written,
                // a tap on it in PdfListAdapter finds no file and does nothing.
                currentPdf = new PdfFile(pdfFileName, outputFile.getAbsolutePath());
                pdfFiles.add(currentPdf);
                pdfAdapter.notifyDataSetChanged();
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subsfolderlayout);
        Intent intent = getIntent();

        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        backgroundImage = (ImageView) findViewById(R.id.subsbackground);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
        addButton = (FloatingActionButton) findViewById(R.id.addnewdoc);
        pdfList = (RecyclerView) findViewById(R.id.pdflist);

        // The background drawable's resource ID and the subject name come from the launching
        // intent.
        int backgroundId = intent.getIntExtra("BitmapImage", 0);
        String subjectName = intent.getStringExtra("subname");
        folderName = subjectName + " Notes";

        backgroundImage.setImageResource(backgroundId);
        collapsingToolbar.setTitle(subjectName);

        OpenCVLoader.initDebug();

        // Initialises the Mobile Ads SDK with the app ID and loads a banner into adView1.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = (AdView)findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs at least one image and sets no practical upper limit; its
                // over-selection message is turned off. Picked images come back through
                // onMultiImageSelected.
                new BSImagePicker.Builder(getPackageName() + ".fileprovider")
                        .isMultiSelect()
                        .setMinimumMultiSelectCount(1)
                        .setMaximumMultiSelectCount(Integer.MAX_VALUE)
                        .setMultiSelectBarBgColor(android.R.color.white)
                        .setMultiSelectTextColor(R.color.primary_text)
                        .setMultiSelectDoneTextColor(R.color.colorAccent)
                        .setOverSelectTextColor(R.color.error_text)
                        .disableOverSelectionMessage()
                        .build()
                        .show(getSupportFragmentManager(), "picker");
            }
        });

        // getExternalFilesDir creates the folder when it is absent, so a new subject simply lists
        // as empty. It is null when storage is not available, which also lists as empty.
        File notesFolder = getExternalFilesDir(folderName);
        List<File> pdfFileList = notesFolder == null ? new ArrayList<File>() : findPdfFiles(notesFolder);
        pdfFiles = new ArrayList<>();
        for (File file : pdfFileList) {
            if (!file.isDirectory()) {
                currentPdf = new PdfFile(file.getName(), file.getAbsolutePath());
                pdfFiles.add(currentPdf);
            }
        }

        pdfList.setLayoutManager(new LinearLayoutManager(SubjectsFolderActivity.this));
        // The adapter shares pdfFiles with this activity, so the add in showTitleDialog appears
        // after notifyDataSetChanged.
        pdfAdapter = new PdfListAdapter(SubjectsFolderActivity.this, pdfFiles);
        pdfList.setAdapter(pdfAdapter);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Read here, before the picker can return images, because buildPdf compares these strings;
        // both default to "1".
        pdfPageSize = prefs.getString("pdfsize","1");
        pdfOrientation = prefs.getString("pdforientation","1");
    }
}
