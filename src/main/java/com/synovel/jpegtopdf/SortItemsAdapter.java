/*
 * Feeds DragItemAdapter the sort rows: each item is a pair of a stable id and a file name. A row's
 * thumbnail is taken from a separate bitmap list at the same position. That lookup only stays
 * correct because SortActivity moves the bitmap entry whenever the library moves an item.
 */
package com.synovel.jpegtopdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class SortItemsAdapter extends DragItemAdapter<Pair<Long,String>,SortItemsAdapter.ViewHolder> {
    LayoutInflater inflater;
    Context context;
    ArrayList<Bitmap> bitmaps;

     SortItemsAdapter(Context context,ArrayList<Pair<Long,String>> itemList,ArrayList<Bitmap> bitmaps) {

         this.context = context;
        this.inflater = LayoutInflater.from(context);
         this.bitmaps = bitmaps;
        setItemList(itemList);

    }
    @Override
    public long getUniqueItemId(int position) {
        // Returns the pair's id rather than the position, so a row keeps its identity while it
        // moves.
        return mItemList.get(position).first;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sort_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.title = view.findViewById(R.id.image_file_title);
        viewHolder.thumbnail = view.findViewById(R.id.image_thumbnail);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SortItemsAdapter.ViewHolder holder, int position) {
        // The super call is kept so the library does its own binding for the row first; the tag
        // then holds the row's pair.
        super.onBindViewHolder(holder, position);
        holder.itemView.setTag(mItemList.get(position));
        holder.title.setText(mItemList.get(position).second);
        holder.thumbnail.setImageBitmap(bitmaps.get(position));
    }

    class ViewHolder extends DragItemAdapter.ViewHolder{
        TextView title;
        ImageView thumbnail;
        ImageView sort;

        ViewHolder(View view){
            // R.id.sort_action is the drag handle and false turns off drag on long press, so a row
            // is dragged only from its handle.
            super(view,R.id.sort_action,false);
            sort = view.findViewById(R.id.sort_action);
        }
        /**
         * Click and long click only show toasts; the long click returns true to mark the event as
         * consumed.
         */
        @Override
        public void onItemClicked(View view) {
            Toast.makeText(view.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onItemLongClicked(View view) {
            Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
