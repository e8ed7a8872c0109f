/*
 * Backs a list of saved PDFs. Each row shows a title and a size text, and its settings icon opens
 * a popup with share and delete buttons. Share sends the file through a FileProvider content URI.
 * Delete removes the file from storage and from the details list, then calls pdflistChanged() on
 * the owning MainActivity. The list passed to the constructor is kept as is, not copied, so
 * removals here show in the caller's list.
 */
package com.synovel.jpegtopdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class PdfListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    private final DisplayMetrics displayMetrics;
    MainActivity activity;
    List<PdfDetails> details;

    /**
     * The context is cast to MainActivity, so any other kind of context throws ClassCastException
     * here; the display metrics are read once at construction.
     */
    PdfListAdapter(Context context, List<PdfDetails> details){
        this.context = context;
        activity =(MainActivity)context;
        this.details = details;
        this.inflater= LayoutInflater.from(context);
        displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
    }
     /**
      * Scratch field for the size text; every getView call overwrites it, so it only ever holds
      * the text of the row bound last.
      */
     String fileDenoter;
    public static class ViewHolder{
        ImageView settings;
        TextView title;
        TextView fileSize;
    }
    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when no recycled view is passed and caches its child views in a
     * ViewHolder stored as the tag. The click listener is set again on every bind so that its
     * captured position matches the row now shown.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PdfListAdapter.ViewHolder holder;
        if(view == null){
            view = inflater.inflate(R.layout.pdf_list_item,parent,false);
            holder = new PdfListAdapter.ViewHolder();
            holder.settings = view.findViewById(R.id.file_settings);
            holder.title = view.findViewById(R.id.pdf_file_title);
            holder.fileSize = view.findViewById(R.id.pdf_file_size);
            view.setTag(holder);
        } else
            holder=(PdfListAdapter.ViewHolder) view.getTag();
        holder.settings.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                // A new popup is built on each click and placed 230 pixels left of and 50 pixels
                // below the anchor icon.
                popupDisplay(position).showAsDropDown(view,-230,50);
            }
        });
        // getSize() is treated as kilobytes. Above 1024 it is divided by 1024 and labelled MB,
        // otherwise labelled KB, and both are rounded to two decimals by Math.round(x*100)/100.0.
        // For 1536: 1.5, then 150, then "1.5 MB". Exactly 1024 takes the KB branch and prints
        // "1024.0 KB".
        if(details.get(position).getSize() > 1024){
            fileDenoter = ""+Math.round(((details.get(position).getSize()/(float)1024))*100.0)/100.0 + " MB";
        }
        else
            fileDenoter = ""+Math.round(details.get(position).getSize()*100.0)/100.0 + " KB";
        holder.fileSize.setText(fileDenoter);
        holder.title.setText(details.get(position).getTitle());
        return view;
    }

    /**
     * Builds a focusable, wrap-content popup from settings_layout that hides the view button and
     * shows share and delete. Both act on the entry at the position captured when the popup was
     * built.
     */
    public PopupWindow popupDisplay(final int position) {
        final PopupWindow popupWindow = new PopupWindow(context);
        @SuppressLint("InflateParams") View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_layout, null);
        Button view_file = view.findViewById(R.id.action_settings_view);
        view_file.setVisibility(View.GONE);
        Button share_file = view.findViewById(R.id.action_share);
        share_file.setVisibility(View.VISIBLE);
        share_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file=details.get(position).getFile();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                // The authority string must match a FileProvider declared by the app, or
                // getUriForFile throws IllegalArgumentException; the content URI is what the
                // receiving app reads the PDF through.
                Uri obtainURI = FileProvider.getUriForFile(context,"com.synovel.jpegtopdf.provider",file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, obtainURI);
                context.startActivity(Intent.createChooser(shareIntent, "Sharing file"));
                popupWindow.dismiss();
            }
        });
        Button delete_file = view.findViewById(R.id.action_delete);
        delete_file.setVisibility(View.VISIBLE);
        delete_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = details.get(position).getFile();
                // When the file is already missing nothing happens and the popup stays open. On a
                // successful delete the entry leaves the list before notifyDataSetChanged, so the
                // redraw no longer includes it, and then the activity is told the list changed.
                if(file.exists()){
                    if(file.delete()){
                        Toast.makeText(context,"File Deleted " + details.get(position).getTitle(),Toast.LENGTH_SHORT).show();
                        details.remove(position);
                        notifyDataSetChanged();
                        activity.pdflistChanged();
                    } else{
                        Toast.makeText(context,"Couldn't delete file " + details.get(position).getTitle(),Toast.LENGTH_SHORT).show();
                    }
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        return popupWindow;
    }
}
