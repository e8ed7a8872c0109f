/*
 * Lets the user reorder the images selected in MainActivity by dragging rows in a DragListView.
 * onCreate shows a progress dialog and starts a background task that builds, for each real image,
 * a row item (numeric id and file name) plus a 100-by-100 thumbnail. When the task ends, the
 * adapter is attached and the dialog closed. Each drag moves the matching entries in
 * MainActivity's image list and in the thumbnail list, so row, thumbnail and image keep the same
 * index, and onDestroy hands the list back.
 */
package com.synovel.jpegtopdf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.button.MaterialButton;
import com.woxthebox.draglistview.DragListView;

import java.io.IOException;
import java.util.ArrayList;

public class SortActivity extends AppCompatActivity {
    DragListView listView;
    ArrayList<Pair<Long,String>> items;
    ArrayList<ImageDetails> details;
    ArrayList<Bitmap> bitmaps;
    SortItemsAdapter adapter;
    MaterialButton finishSort;
    /**
     * Id source for row items, pre-incremented, so ids run 1, 2, 3 and so on within this activity;
     * the adapter returns them as each row's unique id.
     */
    int count = 0;
    ProgressDialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort);
        listView = findViewById(R.id.sort_listview);
        items = new ArrayList<>();
        bitmaps = new ArrayList<>();
        // Works on MainActivity's own list object, so moves change it directly.
        details = MainActivity.getInstance().imageDetails;
        int size = MainActivity.getInstance().imageDetails.size();
        Uri addImage = Uri.parse(getURLForResource(R.drawable.add));
        // Leave out the trailing "add image" tile
        int imageCount = details.get(size-1).getUri().toString().equals(addImage.toString())?size-1:size;
        finishSort = findViewById(R.id.finish_sort);
        finishSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        dialog = new ProgressDialog(this);
        dialog.setTitle("Loading lists");
        dialog.setMessage("Please wait");
        dialog.show();
        // The adapter is attached only in onPostExecute, so the list stays empty until every
        // thumbnail is ready.
        new setThumbnail().execute(imageCount);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Rows move only vertically and reorder live while dragged; the callbacks allow every row
        // to be dragged and dropped at any position.
        listView.setCanDragHorizontally(false);
        listView.setDisableReorderWhenDragging(false);
        listView.setDragListCallback(new DragListView.DragListCallback() {
            @Override
            public boolean canDragItemAtPosition(int i) {
                    return true;
            }

            @Override
            public boolean canDropItemAtPosition(int i) {
                    return true;
            }
        });
        listView.setDragListListener(new DragListView.DragListListener() {
            @Override
            public void onItemDragStarted(int i) {
            }

            @Override
            public void onItemDragging(int i, float v, float v1) {
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {


                // Moves the start entry to the end position in both details and bitmaps, as the
                // adapter moves its items, so both stay aligned by index.
                details.add(toPosition,details.remove(fromPosition));
                bitmaps.add(toPosition,bitmaps.remove(fromPosition));
                adapter.notifyDataSetChanged();
            }
        });
    }

    void setView(){
        adapter = new SortItemsAdapter(this,items,bitmaps);
        listView.setAdapter(adapter,true);
    }

    public String  getURLForResource (int resourceId) {
        return Uri.parse("android.resource://"+ R.class.getPackage().getName() +"/" +resourceId).toString();
    }
    @Override
    protected void onDestroy() {
        // details is the same object read in onCreate, so this assignment keeps MainActivity on
        // the reordered list.
        MainActivity.getInstance().imageDetails = details;
        super.onDestroy();
    }

    class setThumbnail extends AsyncTask<Integer,Void,Void>{

        @Override
        protected Void doInBackground(Integer... integers) {
            // Runs off the main thread. Each file is decoded at full size, scaled and
            // centre-cropped to 100x100, then rotated by MainActivity.modifyOrientation using the
            // file path while MainActivity exists; on IOException the unrotated thumbnail is kept.
            for(int i = 0;i<integers[0];i++){
                items.add(new Pair<Long,String>( Long.parseLong(""+ ++SortActivity.this.count),details.get(i).getFile().getName()));
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(details.get(i).getFile().getAbsolutePath()), 100, 100);
                if(MainActivity.getInstance()!=null){
                    try {
                        bitmap = MainActivity.getInstance().modifyOrientation(bitmap, details.get(i).getFile().getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bitmaps.add(bitmap);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setView();
            if(dialog.isShowing())
                dialog.dismiss();
        }
    }
}
