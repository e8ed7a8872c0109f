/*
 * Shows the app's settings screen. The activity places a SettingsFragment in the settings
 * container, sets a toolbar with an up button, loads a banner ad and requests an interstitial ad.
 * Leaving through up or back shows the interstitial if it has loaded. The fragment binds two
 * preferences: a PDF folder path, accepted only if it names an existing directory whose path
 * contains /storage/emulated/0, and a switch for opening a PDF once it is created.
 */
package com.synovel.jpegtopdf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {
    public static final String TAG = "SettingsActivity";
    public static final int CHOOSE_FOLDER = 100;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    SettingsFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        fragment = new SettingsFragment();
        // replace() swaps out whatever is in R.id.settings; the fragment is also kept in a field.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings,fragment).commit();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so the toolbar
        // has to be set first.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The interstitial is requested at creation so that it may be ready by the time the user
        // leaves; isLoaded() decides later whether it is shown.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // On up, finish() runs whether or not the ad was shown, and the listener calls
                // finish() again once the ad closes.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(
                            new AdListener(){
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    finish();
                                }
                    });
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Unlike up, back finishes only from onAdClosed when an ad is shown, so the activity stays
     * until the ad is dismissed; with no loaded ad the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        // Check if the InterstitialAd has been loaded.
        if(mInterstitialAd.isLoaded()) {
            // Show the ad.
            mInterstitialAd.show();
            mInterstitialAd.setAdListener(
                    new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            finish();
                        }
            });

        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Preference screen from R.xml.root_preferences. The default SharedPreferences are read only
     * to seed the summary and the switch state; the change listeners decide what gets saved.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat{
        EditTextPreference pdfLocation;
        SwitchPreferenceCompat openPdf;
        SharedPreferences mSharedPreferences;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences,rootKey);
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            pdfLocation = findPreference("pdf_location");
            openPdf = findPreference("open_pdf_when_created");
            // With nothing stored, the summary shows "Not Set" and the switch starts off.
            String currentLocation = mSharedPreferences.getString("pdf_location","Not Set");
            boolean open_pdf_when_created = mSharedPreferences.getBoolean("open_pdf_when_created",false);
            openPdf.setChecked(open_pdf_when_created);
            pdfLocation.setSummary(currentLocation);
            if(pdfLocation!= null) {
                pdfLocation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Returning false rejects the new value and keeps the old one; true lets
                        // the framework save it. The path must exist, its absolute form must
                        // contain /storage/emulated/0, and it must be a directory. An existing
                        // folder such as /storage/emulated/0/Download passes, an existing file
                        // there gets the directory message, and an existing path outside that tree
                        // gets the external-location message.
                        File file = new File(newValue.toString());
                        if( file.exists() ){
                            if(!file.getAbsolutePath().contains("/storage/emulated/0")){
                                Toast.makeText(getContext().getApplicationContext(),"Please specify external location only!",Toast.LENGTH_LONG).show();
                                return false;
                            }
                            else{
                                if(file.isDirectory()){
                                    pdfLocation.setSummary(newValue.toString());
                                    return true;
                                }
                                Toast.makeText(getContext().getApplicationContext(),"Please enter a directory name",Toast.LENGTH_LONG).show();
                                return false;

                            }
                        } else {
                            Toast.makeText(getContext().getApplicationContext(),"Please enter a valid folder name",Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                });
            }
            openPdf.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Writes the value itself with apply() and also returns true, so the framework
                    // stores it as well; Boolean.TRUE.equals turns a null or non-Boolean value
                    // into false.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("open_pdf_when_created",Boolean.TRUE.equals(newValue));
                    editor.apply();
                    return true;
                }
            });

        }
    }

}
