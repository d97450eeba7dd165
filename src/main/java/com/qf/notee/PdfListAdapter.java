/*
 * Shows each PdfFile of a shared list as a card row, opening the PDF in an external viewer on tap
 * and offering to delete it on long press. The caller owns the list: SubjectsFolderActivity adds
 * to it and notifies, while this adapter removes from it after a confirmed delete. Each listener
 * keeps the row's position from bind time and reads the list through that index when it fires.
 */
package com.qf.notee;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<PdfFile> pdfFiles;
    private Context context;

    PdfListAdapter(Context context, List<PdfFile> pdfFiles){
        this.context = context;
        this.pdfFiles = pdfFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from pdfrow with attachToRoot false, because RecyclerView attaches the
        // view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdfrow, parent, false);
        return new PdfViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((PdfViewHolder) holder).nameView.setText(pdfFiles.get(position).getName());
        ((PdfViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(pdfFiles.get(position).getPath());
                // A missing file makes a tap do nothing. This covers a note whose background write
                // in SubjectsFolderActivity has not finished yet.
                if(file.exists())
                {
                    //INTENT TO OPEN PDF
                    Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                    // The viewer gets a content URI from the FileProvider rather than a raw file
                    // path. Its authority, package name plus ".fileprovider", is the same string
                    // SubjectsFolderActivity passes to the image picker.
                    Intent objIntent = new Intent(Intent.ACTION_VIEW);
                    objIntent.setDataAndType(path, "application/pdf");
                    // The read grant lets whichever app handles the intent open the content URI;
                    // without it the viewer could not read the file.
                    objIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try{
                        context.startActivity(objIntent);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        // ActivityNotFoundException is thrown when no installed app handles
                        // ACTION_VIEW for application/pdf.
                        Toast.makeText(context, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ((PdfViewHolder) holder).cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final File file = new File(pdfFiles.get(position).getPath());
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage("Are you sure to delete " + pdfFiles.get(position).getName() + " ?");
                dialog.setTitle("Delete item");
                dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        // The row is removed from the list whether or not the delete succeeded;
                        // only the toast depends on it.
                        if (file.delete()) {
                            Toast.makeText(context, "deleted", Toast.LENGTH_SHORT).show();
                        }
                        pdfFiles.remove(position);
                        notifyItemRemoved(position);
                        // Rebinding the rows from the removed position onward gives their
                        // listeners fresh positions, since each listener holds the index from its
                        // last bind.
                        notifyItemRangeChanged(position, pdfFiles.size());
                    }
                });
                // on pressing cancel button
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so lifting the finger does not also
                // fire the click listener.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return pdfFiles.size();
    }

    /**
     * Holds the name text and the clickable card, found once per inflated row.
     */
    class PdfViewHolder extends RecyclerView.ViewHolder{
        CardView cardView;
        TextView nameView;

        PdfViewHolder(View itemView){
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.pdfname);
            cardView = (CardView) itemView.findViewById(R.id.pdfcard);
        }
    }
}
