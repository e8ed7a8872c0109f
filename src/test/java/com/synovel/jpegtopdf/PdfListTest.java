package com.synovel.jpegtopdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfListTest {
    MainActivity activity;
    ListView list;
    File small;

    @Before
    public void start() throws Exception {
        // FileProvider keeps the roots it found, external storage among them, across tests.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The default folder, as no pdf_location is set.
        File folder = new File(Environment.getExternalStorageDirectory(), "JPEGtoPDF");
        folder.mkdirs();
        small = new File(folder, "a.pdf");
        new RandomAccessFile(small, "rw").setLength(512 * 1024);
        new RandomAccessFile(new File(folder, "b.pdf"), "rw").setLength(2560 * 1024);
        new File(folder, "notes.txt").createNewFile();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.pdf_list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Opens the row's popup and taps one of its buttons. */
    PopupWindow tap(int row, int button) {
        list.getChildAt(row).findViewById(R.id.file_settings).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void listsThePdfsOfTheFolderWithTheirSizes() {
        assertEquals(2, list.getCount());
        assertEquals("a.pdf", text(0, R.id.pdf_file_title));
        assertEquals("512.0 KB", text(0, R.id.pdf_file_size));
        assertEquals("b.pdf", text(1, R.id.pdf_file_title));
        assertEquals("2.5 MB", text(1, R.id.pdf_file_size));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_pdf_list).getVisibility());
    }

    @Test
    public void shareOffersTheFileThroughTheProvider() {
        assertFalse(tap(0, R.id.action_share).isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        assertEquals(Uri.parse("content://com.synovel.jpegtopdf.provider/external/JPEGtoPDF/a.pdf"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesFileAndRowAndShowsTheEmptyTextWhenNoneAreLeft() {
        tap(0, R.id.action_delete);
        assertFalse(small.exists());
        assertEquals("File Deleted a.pdf", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());
        tap(0, R.id.action_delete);
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_pdf_list).getVisibility());
    }
}
