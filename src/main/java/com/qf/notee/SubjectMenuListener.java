/*
 * Handles the popup menu for one subject row, deleting or renaming that subject in both the shared
 * list and Subjects.txt. The file holds every name followed by ":;:" on a single line, which
 * SubsActivity appends to and loads from. Each action reads that line, edits it with a regex
 * anchored to entry boundaries, and writes it back whole. The row index is fixed when the listener
 * is built, and the adapter is notified after the list changes so the row redraws.
 */
package com.qf.notee;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SubjectMenuListener implements PopupMenu.OnMenuItemClickListener {
    BufferedReader reader;
    String fileContent;
    Subject subject;
    Context context;
    /**
     * Index of the subject this menu was opened for. It selects both the list entry and the name
     * to match in the file.
     */
    private int position;
    private SubjectsAdapter adapter;
    private List<Subject> subjects;
    private String subjectsFileName = "Subjects.txt";
    private String folderName = "Notee";

    public String newName;
    File subjectsFile;

    public SubjectMenuListener(int pos, SubjectsAdapter adapter, File subjectsFile, List<Subject> subjects, Context context){
        this.position = pos;
        this.adapter = adapter;
        this.subjectsFile = subjectsFile;
        this.subjects = subjects;
        this.context = context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.deletesub:
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(subjectsFile), "UTF-8"));
                    // Only the first line is read; the file has no line breaks because entries are
                    // appended as name plus ":;:".
                    fileContent = reader.readLine();
                    reader.close();
                } catch (IOException e) {
                }
                // Removes the first entry that is exactly this name, together with its ":;:", so
                // the remaining entries still split cleanly on the next load. A file that could
                // not be read is left as it is.
                if (fileContent != null) {
                    // The lookbehind makes the match start at the beginning of an entry. With
                    // "PopArt:;:Art:;:" and Art selected, the "Art:;:" inside "PopArt:;:" is
                    // skipped and the second entry is removed, giving "PopArt:;:". Pattern.quote
                    // keeps characters such as "." or "(" in a name literal.
                    fileContent = fileContent.replaceFirst("(?<=^|:;:)" + Pattern.quote(subjects.get(position).getName() + ":;:"), "");
                    try {
                        FileOutputStream fos = new FileOutputStream(subjectsFile);
                        fos.write(fileContent.getBytes());
                        fos.close();
                    } catch (IOException io) {
                    }
                }
                // The list entry is removed even when the file could not be read or written.
                subjects.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, subjects.size());
                return true;

            case R.id.rename:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Rename");
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.getsubname, null, false);
                final EditText input = (EditText) dialogView.findViewById(R.id.input_subs);
                builder.setView(dialogView);
                newName = input.getText().toString();
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        newName = input.getText().toString();
                        // An empty entry is saved as "Untitled", the same default SubsActivity
                        // uses when adding.
                        if (newName.equals("")){
                            newName = "Untitled";
                        }
                        try {
                            reader = new BufferedReader(new InputStreamReader(new FileInputStream(subjectsFile), "UTF-8"));
                            fileContent = reader.readLine();
                            reader.close();
                        } catch (IOException e) {
                        }
                        // Replaces the bare name of the first entry that is exactly this name.
                        // The ":;:" after it stays, so the entry still ends with its separator. A
                        // file that could not be read is left as it is.
                        if (fileContent != null) {
                            // With "PopArt:;:Art:;:", renaming Art to "A$1" gives
                            // "PopArt:;:A$1:;:". The lookarounds skip the "Art" inside "PopArt",
                            // and Matcher.quoteReplacement stops "$1" being read as a group
                            // reference.
                            fileContent = fileContent.replaceFirst("(?<=^|:;:)" + Pattern.quote(subjects.get(position).getName()) + "(?=:;:)", Matcher.quoteReplacement(newName));
                        }
                        // A new Subject replaces the old one at the same index instead of changing
                        // it in place.
                        subject = new Subject(newName);
                        subjects.set(position, subject);
                        if (fileContent != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(subjectsFile);
                                fos.write(fileContent.getBytes());
                                fos.close();
                            } catch (IOException io) {
                            }
                        }
                        // Only this row is rebound, since the item count is unchanged.
                        adapter.notifyItemChanged(position);
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.show();
            default:
                return false;
        }
    }
}
