/*
 * Backs the grid of images picked for a PDF, where the last entry may be an "add image" tile
 * recognised by its android.resource URI for R.drawable.add. Real images show at 300 pixels with a
 * delete button; the tile shows at 100 pixels without one. Deleting an image edits the shared list
 * in place, restores the tile when needed, and has MainActivity refresh its count and show the
 * sort button only when the list holds at least three entries.
 */
package com.synovel.jpegtopdf;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class SelectedImageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    MainActivity activity;
    ArrayList<ImageDetails> imageDetails = null;
    String[] paths = {MediaStore.Images.Media.DATA};
    /**
     * Built the same way as SortActivity.getURLForResource, so the tile is matched by comparing
     * URI strings.
     */
    Uri addImageUri = Uri.parse("android.resource://" + R.class.getPackage().getName() + "/" + R.drawable.add);

    /**
     * The context must be a MainActivity, because the delete handler calls back into it.
     */
    SelectedImageAdapter(Context context,
                         ArrayList<ImageDetails> imageDetails){
        this.context = context;
        activity = (MainActivity) context;
       this.inflater= LayoutInflater.from(context);
       this.imageDetails = imageDetails;
    }
    public static class ViewHolder{
        ImageView image;
        ImageView deleteView;
        FrameLayout layout;
    }
    @Override
    public int getCount() {
        return imageDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return imageDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectedImageAdapter.ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.selected_image_adapter,parent,false);
            holder = new SelectedImageAdapter.ViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.deleteView = convertView.findViewById(R.id.delete_image);
            holder.layout = convertView.findViewById(R.id.selected_images_view_layout);
            convertView.setTag(holder);
        } else
            holder=(SelectedImageAdapter.ViewHolder) convertView.getTag();
        holder.image.setImageBitmap(imageDetails.get(position).getBitmap());
        // The tile counts only when it is the last entry. Both branches set size, delete
        // visibility and background on every bind, since a recycled view may still carry the other
        // kind's settings.
        if(position == imageDetails.size() - 1 && addImageUri.toString().equals(imageDetails.get(position).getUri().toString())){
            holder.image.getLayoutParams().width = 100;
            holder.image.getLayoutParams().height = 100 ;
            holder.deleteView.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.add);
            holder.layout.setBackgroundResource(R.drawable.gridview_background_dark);
        }
        else{
            holder.image.getLayoutParams().width = 300;
            holder.image.getLayoutParams().height = 300 ;
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundResource(R.drawable.gridview_background_white);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with 20 images and no tile, deleting one leaves 19 entries whose last
                // is not the tile, so the tile is appended. The sort-button check counts the tile
                // as well, so one image plus the tile (2 entries) hides the button, while two
                // images plus the tile show it.
                imageDetails.remove(position);
                // Put the "add image" tile back at the end once below the limit of 20
                if(imageDetails.size() < 20 &&
                        (!addImageUri.toString().equals(imageDetails.get(getCount() - 1).getUri().toString()))){
                    imageDetails.add(new ImageDetails(addImageUri,null,null));
                }
                activity.setCount();
                if (imageDetails.size() < 3)
                    activity.sortImages.setVisibility(View.GONE);
                else
                    activity.sortImages.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

}
