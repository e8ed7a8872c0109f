package com.synovel.jpegtopdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.media.ExifInterface.ORIENTATION_NORMAL;
import static android.media.ExifInterface.ORIENTATION_ROTATE_90;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;
    GridView grid;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.image_grid);
    }

    String count() {
        return ((TextView) activity.findViewById(R.id.image_count)).getText().toString();
    }

    ImageDetails tile(int position) {
        return (ImageDetails) grid.getAdapter().getItem(position);
    }

    boolean isAddTile(int position) {
        return tile(position).getUri().equals(activity.adapter.addImageUri);
    }

    void deleteTile(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(position).findViewById(R.id.delete_image).performClick();
    }

    @Test
    public void startsWithTheAddTileTheCountAndTheEmptyPdfList() {
        TextView empty = activity.findViewById(R.id.empty_pdf_list);
        System.out.println(count() + "; tiles: " + grid.getCount() + "; " + empty.getText());
        assertEquals(1, grid.getCount());
        assertTrue(isAddTile(0));
        assertEquals("0 images selected", count());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.sortImages.getVisibility());
    }

    @Test
    public void pickedImagesBecomeUprightTilesBeforeTheAddTile() throws Exception {
        Uri turned = Images.jpeg("turned.jpg", 40, 20, Color.RED, ORIENTATION_ROTATE_90);
        Intent picker = Images.pick(activity, turned, Images.jpeg("plain.jpg", 40, 20, Color.RED, ORIENTATION_NORMAL));
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(3, grid.getCount());
        assertEquals(turned, tile(0).getUri());
        assertTrue(isAddTile(2));
        assertEquals("2 images selected", count());
        assertEquals(View.VISIBLE, activity.sortImages.getVisibility());
        // The red left half is turned to the top.
        Bitmap upright = tile(0).getBitmap();
        assertTrue(Images.near(upright.getPixel(150, 20), Color.RED));
        assertTrue(Images.near(upright.getPixel(150, 280), Color.WHITE));
    }

    @Test
    public void deletingATileRemovesItAndUpdatesCountAndSortButton() throws Exception {
        Uri second = Images.jpeg("second.jpg", 40, 20, Color.BLUE, ORIENTATION_NORMAL);
        Images.pick(activity, Images.jpeg("first.jpg", 40, 20, Color.RED, ORIENTATION_NORMAL), second);
        deleteTile(0);
        assertEquals(2, grid.getCount());
        assertEquals(second, tile(0).getUri());
        assertTrue(isAddTile(1));
        assertEquals("1 images selected", count());
        assertEquals(View.GONE, activity.sortImages.getVisibility());
    }

    @Test
    public void theAddTileLeavesAtTwentyImagesAndComesBackBelow() throws Exception {
        Uri[] images = new Uri[21];
        for (int i = 0; i < images.length; i++)
            images[i] = Images.jpeg(i + ".jpg", 8, 8, Color.RED, ORIENTATION_NORMAL);
        Images.pick(activity, images);
        assertEquals(20, grid.getCount());
        assertFalse(isAddTile(19));
        assertEquals("20 images selected", count());
        deleteTile(0);
        assertEquals(20, grid.getCount());
        assertTrue(isAddTile(19));
        assertEquals("19 images selected", count());
    }
}
