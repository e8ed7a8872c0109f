package com.synovel.jpegtopdf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SortTest {

    void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aDragOverTwoPlacesMovesNameThumbnailAndGridOrderTogether() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Images.pick(activity, Images.jpeg("a.jpg", 40, 20, Color.RED, ExifInterface.ORIENTATION_NORMAL),
                Images.jpeg("b.jpg", 40, 20, Color.GREEN, ExifInterface.ORIENTATION_NORMAL),
                Images.jpeg("c.jpg", 40, 20, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
        activity.sortImages.performClick();
        ActivityController<SortActivity> sort = Robolectric.buildActivity(SortActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Drags the first row by its handle down past the third row's middle.
        RecyclerView rows = sort.get().listView.getRecyclerView();
        int[] at = new int[2];
        rows.getChildAt(0).findViewById(R.id.sort_action).getLocationInWindow(at);
        int height = rows.getChildAt(0).getHeight();
        touch(sort.get().listView, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        for (int y = at[1] + 5; y <= at[1] + 2 * height + 15; y += 10)
            touch(sort.get().listView, MotionEvent.ACTION_MOVE, at[0] + 5, y);
        touch(sort.get().listView, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 2 * height + 15);
        String[] names = {"b", "c", "a"};
        int[] colours = {Color.GREEN, Color.BLUE, Color.RED};
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertTrue(((TextView) row.findViewById(R.id.image_file_title)).getText().toString().startsWith(names[i]));
            assertTrue(Images.near(((BitmapDrawable) ((ImageView) row.findViewById(R.id.image_thumbnail)).getDrawable())
                    .getBitmap().getPixel(20, 50), colours[i]));
        }
        sort.get().findViewById(R.id.finish_sort).performClick();
        assertTrue(sort.get().isFinishing());
        sort.pause().stop().destroy();
        GridView grid = activity.findViewById(R.id.image_grid);
        for (int i = 0; i < 3; i++)
            assertTrue(((ImageDetails) grid.getAdapter().getItem(i)).getFile().getName().startsWith(names[i]));
    }
}
