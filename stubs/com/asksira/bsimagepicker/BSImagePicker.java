/*
 * Lists pictures by file name in a plain AlertDialog of checkbox rows under a text bar, unlike the
 * library's bottom sheet of image thumbnails, and it offers no camera tile.
 */
package com.asksira.bsimagepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an image-picker library, which no registry serves: a dialog listing the pictures
 * (jpg, jpeg, png) in the shared Pictures and DCIM folders. The user ticks between the minimum and
 * the maximum count, and Done hands the host activity, which implements
 * OnMultiImageSelectedListener, their file Uris in the order ticked. The bar above the list counts
 * the ticks, or says when one more would pass the maximum.
 */
public class BSImagePicker extends DialogFragment {

    public interface OnMultiImageSelectedListener {
        void onMultiImageSelected(List<Uri> uriList);
    }

    public static class Builder {
        private final BSImagePicker picker = new BSImagePicker();

        // The real library takes a FileProvider authority for its camera, which this stand-in lacks.
        public Builder(String providerAuthority) {
        }

        public Builder isMultiSelect() {
            picker.multiSelect = true;
            return this;
        }

        public Builder setMinimumMultiSelectCount(int minimum) {
            picker.minimum = minimum;
            return this;
        }

        public Builder setMaximumMultiSelectCount(int maximum) {
            picker.maximum = maximum;
            return this;
        }

        public Builder setMultiSelectBarBgColor(int barColor) {
            picker.barColor = barColor;
            return this;
        }

        public Builder setMultiSelectTextColor(int barTextColor) {
            picker.barTextColor = barTextColor;
            return this;
        }

        public Builder setMultiSelectDoneTextColor(int doneTextColor) {
            picker.doneTextColor = doneTextColor;
            return this;
        }

        public Builder setOverSelectTextColor(int overSelectTextColor) {
            picker.overSelectTextColor = overSelectTextColor;
            return this;
        }

        public Builder disableOverSelectionMessage() {
            picker.overSelectMessage = false;
            return this;
        }

        public BSImagePicker build() {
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
                            ((OnMultiImageSelectedListener) getActivity()).onMultiImageSelected(uris);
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
