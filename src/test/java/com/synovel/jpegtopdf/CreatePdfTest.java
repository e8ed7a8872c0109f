package com.synovel.jpegtopdf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

import static android.media.ExifInterface.ORIENTATION_NORMAL;
import static android.media.ExifInterface.ORIENTATION_ROTATE_90;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatePdfTest {
    MainActivity activity;
    File folder;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the roots it found, external storage among them, across tests.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        folder = new File(Environment.getExternalStorageDirectory(), "made/pdfs");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pdf_location", folder.getPath()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    File[] create() {
        activity.findViewById(R.id.create_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return folder.listFiles();
    }

    @Test
    public void makesOneUprightPagePerImageInGridOrderInTheSetFolder() throws Exception {
        Images.pick(activity, Images.jpeg("turned.jpg", 40, 20, Color.RED, ORIENTATION_ROTATE_90),
                Images.jpeg("tall.jpg", 30, 50, Color.BLUE, ORIENTATION_NORMAL));
        File[] files = create();
        assertEquals(1, files.length);
        try (PDDocument pdf = Loader.loadPDF(files[0])) {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals(20, pdf.getPage(0).getMediaBox().getWidth(), 0);
            assertEquals(40, pdf.getPage(0).getMediaBox().getHeight(), 0);
            // The page shows the image, its red left half turned to the top.
            assertTrue(Images.near(((PDImageXObject) pdf.getPage(0).getResources().getXObject(COSName.getPDFName("Im1")))
                    .getImage().getRGB(10, 2), Color.RED));
            assertEquals(30, pdf.getPage(1).getMediaBox().getWidth(), 0);
            assertEquals(50, pdf.getPage(1).getMediaBox().getHeight(), 0);
        }
        assertEquals(files[0], activity.pdfDetails.get(0).getFile());
    }

    @Test
    public void opensTheNewPdfWhenTheSwitchIsOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("open_pdf_when_created", true).commit();
        Images.pick(activity, Images.jpeg("one.jpg", 40, 20, Color.RED, ORIENTATION_NORMAL));
        File[] files = create();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.synovel.jpegtopdf.provider/external/made/pdfs/" + files[0].getName(), view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withNoImageShowsAMessageAndWritesNoFile() {
        assertEquals(null, create());
        assertEquals("Please select images first", ShadowToast.getTextOfLatestToast());
    }
}
