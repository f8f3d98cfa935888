/*
 * Starts the app on the transfer screen and routes the options menu: one item opens the settings
 * screen, the other shows the disclaimer dialog through Utilities.
 */
package xyz.ixbenia.oxerechargemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher activity. It hosts the transfer screen and a menu for Settings and the disclaimer.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Item ids given to menu.add and matched again in onOptionsItemSelected; they must stay
     * distinct, since the switch picks the action by id alone.
     */
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_DISCLAIMER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Adding it again on re-creation would stack a second TransferFragment over the
            // restored one.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TransferFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, "Settings");
        menu.add(Menu.NONE, MENU_DISCLAIMER, Menu.NONE, "Penafian");
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case MENU_DISCLAIMER:
                Utilities.showDisclaimerDialog(this);
                return true;
            default:
                // Any other id falls through to the superclass, so items the activity did not add
                // keep their default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
