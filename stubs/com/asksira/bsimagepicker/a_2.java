package com.asksira.bsimagepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an image-picker library, which no registry serves: a dialog listing the pictures
 * (jpg, jpeg, png) in the shared Pictures and DCIM folders. The user ticks between the minimum and
 * the maximum count, and Done hands the host activity, which implements b, their file Uris in the
 * order ticked. The bar above the list counts the ticks, or says when one more would pass the
 * maximum.
 */
public class a_2 extends DialogFragment {

    public interface b {
        void a(List<Uri> uris);
    }

    public static class a_3 {
        private final a_2 picker = new a_2();

        // The real library takes a FileProvider authority for its camera, which this stand-in lacks.
        public a_3(String providerAuthority) {
        }

        public a_3 a() {
            picker.multiSelect = true;
            return this;
        }

        public a_3 a(int minimum) {
            picker.minimum = minimum;
            return this;
        }

        public a_3 b(int maximum) {
            picker.maximum = maximum;
            return this;
        }

        public a_3 c(int barColor) {
            picker.barColor = barColor;
            return this;
        }

        public a_3 e(int barTextColor) {
            picker.barTextColor = barTextColor;
            return this;
        }

        public a_3 d(int doneTextColor) {
            picker.doneTextColor = doneTextColor;
            return this;
        }

        public a_3 f(int overSelectTextColor) {
            picker.overSelectTextColor = overSelectTextColor;
            return this;
        }

        public a_3 b() {
            picker.overSelectMessage = false;
            return this;
        }

        public a_2 c() {
            return picker;
        }
    }

    private boolean multiSelect;
    private int minimum = 1;
    private int maximum = 1;
    private int barColor = android.R.color.white;
    private int barTextColor = android.R.color.black;
    private int doneTextColor = android.R.color.black;
    private int overSelectTextColor = android.R.color.black;
    private boolean overSelectMessage = true;
    private final List<File> pictures = new ArrayList<>();
    private final List<File> ticked = new ArrayList<>();
    private TextView bar;

    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    private void addPictures(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addPictures(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                pictures.add(file);
            }
        }
    }

    private void showBar(String text, int colorId) {
        bar.setText(text);
        bar.setTextColor(ContextCompat.getColor(getActivity(), colorId));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pictures.clear();
        ticked.clear();
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        String[] names = new String[pictures.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = pictures.get(i).getName();
        }
        bar = new TextView(getActivity());
        bar.setPadding(32, 32, 32, 32);
        bar.setBackgroundColor(ContextCompat.getColor(getActivity(), barColor));
        showBar("0 selected", barTextColor);
        return new AlertDialog.Builder(getActivity())
                .setCustomTitle(bar)
                .setMultiChoiceItems(names, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (!isChecked) {
                            ticked.remove(pictures.get(which));
                        } else if (ticked.size() < (multiSelect ? maximum : 1)) {
                            ticked.add(pictures.get(which));
                        } else {
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            if (overSelectMessage) {
                                showBar("No more than " + maximum + " pictures", overSelectTextColor);
                            }
                            return;
                        }
                        showBar(ticked.size() + " selected", barTextColor);
                    }
                })
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ticked.size() >= minimum) {
                            List<Uri> uris = new ArrayList<>();
                            for (File picture : ticked) {
                                uris.add(Uri.fromFile(picture));
                            }
                            ((b) getActivity()).a(uris);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(getActivity(), doneTextColor));
    }
}
