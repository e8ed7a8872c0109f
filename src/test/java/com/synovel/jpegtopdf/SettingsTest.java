package com.synovel.jpegtopdf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SettingsActivity settings;
    SharedPreferences preferences;

    @Before
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(settings);
    }

    /** Types the folder into the pdf_location dialog and taps OK. */
    void enterFolder(File folder) {
        settings.fragment.pdfLocation.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(folder.getPath());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsTheOldFolderUnlessTheNewOneIsAnExternalFolder() throws Exception {
        File external = new File(settings.getCacheDir(), "storage/emulated/0");
        File folder = new File(external, "pdfs");
        folder.mkdirs();
        enterFolder(folder);
        assertEquals(folder.getPath(), preferences.getString("pdf_location", null));
        assertEquals(folder.getPath(), settings.fragment.pdfLocation.getSummary());
        enterFolder(new File(external, "missing"));
        assertEquals("Please enter a valid folder name", ShadowToast.getTextOfLatestToast());
        enterFolder(settings.getCacheDir());
        assertEquals("Please specify external location only!", ShadowToast.getTextOfLatestToast());
        File file = new File(external, "file.txt");
        file.createNewFile();
        enterFolder(file);
        assertEquals("Please enter a directory name", ShadowToast.getTextOfLatestToast());
        assertEquals(folder.getPath(), preferences.getString("pdf_location", null));
    }

    @Test
    public void storesTheSwitchAndGoesBackByUpAndBack() {
        settings.fragment.openPdf.performClick();
        assertTrue(preferences.getBoolean("open_pdf_when_created", false));
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
