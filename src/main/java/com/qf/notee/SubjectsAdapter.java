/*
 * Binds a list of subjects to cards in a RecyclerView, each card showing the subject's name.
 * Tapping a card picks an icon resource from keywords in the name and opens SubjectsFolderActivity
 * with a shared-element transition. Tapping the card's delete icon resolves the subjects file in
 * app-specific external storage, then opens an options popup. That popup's SubjectMenuListener
 * receives the position, this adapter, that file, the list and the context. The constructor keeps
 * the caller's list reference rather than a copy, so edits to that list are what the adapter
 * reads.
 */
package com.qf.notee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class SubjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //properties
    private List<Subject> subjects;

    /**
     * These name the file and folder used to build subjectsFile; folderName is the subdirectory
     * passed to getExternalFilesDir.
     */
    private String fileName = "Subjects.txt";
    /**
     * This stays null until a delete icon is tapped. It is rebuilt on each such tap just before
     * the popup is created, so the menu listener receives the path resolved at that moment.
     */
    File subjectsFile;
    private String folderName = "Notee";

    /**
     * This must be an Activity, because the card click casts it to build the transition options
     * and would fail otherwise.
     */
    private Context mContext;

    //constructor
    SubjectsAdapter(Context context, List<Subject> sub) {
        this.mContext = context;
        this.subjects = sub;
    }

    //viewholder for subject card
    class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView subjectName;
        ImageView cardBackground;
        ImageView deleteButton;
        CardView card;

        /**
         * Looks up the four child views once per inflated card, so binding only sets text and
         * listeners.
         */
        SubjectViewHolder(View itemView) {
            super(itemView);
            subjectName = (TextView) itemView.findViewById(R.id.subsname);
            deleteButton = (ImageView) itemView.findViewById(R.id.btndelete);
            card = (CardView) itemView.findViewById(R.id.card);
            cardBackground = (ImageView) itemView.findViewById(R.id.cardbackground);
        }
    }

    //showing options menu in a popup
    private void showPopupMenu(View view, int position) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.options, popup.getMenu());

        //adding click listener
        popup.setOnMenuItemClickListener(new SubjectMenuListener(position, this, subjectsFile, subjects, mContext));

        //showing menu
        popup.show();
    }

    //returns total number of items
    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return subjects.size();
    }

    //method to get bitmap image for every subject
    public int getIconForSubject(String subjectName) {
        // Maps a name to a drawable resource id through case-sensitive substring tests, where the
        // first matching keyword wins. Order therefore decides overlaps: "international finance"
        // matches "fin" before reaching "inter" and gets the fin icon.
        int bitmap = R.drawable.inter;

        if (subjectName.contains("electric")) {
            bitmap = R.drawable.electric;
        } else if (subjectName.contains("electro")) {
            bitmap = R.drawable.electronic;
        } else if (subjectName.contains("syste")) {
            bitmap = R.drawable.system;
        } else if (subjectName.contains("math")) {
            bitmap = R.drawable.m;
        } else if (subjectName.contains("stud")) {
            bitmap = R.drawable.stud;
        } else if (subjectName.contains("ind")) {
            bitmap = R.drawable.ind;
        } else if (subjectName.contains("fin")) {
            bitmap = R.drawable.fin;
        } else if (subjectName.contains("plan")) {
            bitmap = R.drawable.plan;
        } else if (subjectName.contains("progra")) {
            bitmap = R.drawable.progra;
        } else if (subjectName.contains("audit")) {
            bitmap = R.drawable.audit;
        } else if (subjectName.contains("dynamic")) {
            bitmap = R.drawable.dynamic;
        } else if (subjectName.contains("mech")) {
            bitmap = R.drawable.mech;
        } else if (subjectName.contains("entrepr")) {
            bitmap = R.drawable.entrepr;
        } else if (subjectName.contains("bank")) {
            bitmap = R.drawable.bank;
        } else if (subjectName.contains("acco")) {
            bitmap = R.drawable.accoun;
        } else if (subjectName.contains("comm")) {
            bitmap = R.drawable.comm;
        } else if (subjectName.contains("econ")) {
            bitmap = R.drawable.econ;
        } else if (subjectName.contains("invest")) {
            bitmap = R.drawable.invest;
        } else if (subjectName.contains("desig")) {
            bitmap = R.drawable.desig;
        } else if (subjectName.contains("inter")) {
            bitmap = R.drawable.inter;
        } else if (subjectName.contains("manag")) {
            bitmap = R.drawable.manag;
        } else if (subjectName.contains("fore")) {
            // A name containing "fore" reuses the inter icon.
            bitmap = R.drawable.inter;
        } else if (subjectName.contains("data") | subjectName.contains("stat")) {
            bitmap = R.drawable.stat;
        } else if (subjectName.contains("tax")) {
            bitmap = R.drawable.tax;
        } else if (subjectName.contains("law")) {
            bitmap = R.drawable.law;
        } else if (subjectName.contains("intel")) {
            bitmap = R.drawable.intel;
        } else if (subjectName.contains("issu")) {
            bitmap = R.drawable.issu;
        } else if (subjectName.contains("proj")) {
            bitmap = R.drawable.proj;
        } else if (subjectName.contains("medi")) {
            bitmap = R.drawable.medi;
        } else if (subjectName.contains("ener")) {
            bitmap = R.drawable.ener;
        } else {
            bitmap = R.drawable.no;
        }

        return bitmap;
    }

    //inflating card and returning its viewholder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = inflater.inflate(R.layout.imgcard, parent, false);
        return new SubjectViewHolder(itemView);
    }

    //attaching event listeners
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((SubjectViewHolder) holder).subjectName.setText(subjects.get(position).getName());

        ((SubjectViewHolder) holder).card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start new activity
                int backgroundId = getIconForSubject(subjects.get(position).getName());
                // The name is read at click time, using the position captured when this card was
                // bound.
                String subject = subjects.get(position).getName();

                Intent in = new Intent(mContext, SubjectsFolderActivity.class);
                // This extra holds the int drawable resource id returned by getIconForSubject.
                in.putExtra("BitmapImage", backgroundId);
                in.putExtra("subname", subject);
                // The tapped card becomes the shared element under the transition name
                // "subsbackgroundtrans". The animation only links up if a view in the opened
                // activity carries the same name.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, v,"subsbackgroundtrans");
                mContext.startActivity(in, options.toBundle());
            }
        });

        ((SubjectViewHolder) holder).deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves Subjects.txt inside the Notee folder of the app's external files
                // directory. This runs before showPopupMenu, so the listener it creates gets this
                // file rather than the initial null.
                subjectsFile = new File(mContext.getExternalFilesDir(folderName), fileName);
                // The position passed here is the one captured when the card was bound.
                showPopupMenu(v, position);
            }
        });
    }
}
