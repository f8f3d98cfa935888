package xyz.ixbenia.oxerechargemanager;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen. Its preferences are written to the default shared preferences, where
 * TransferFragment reads the PIN under "pin_number".
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
