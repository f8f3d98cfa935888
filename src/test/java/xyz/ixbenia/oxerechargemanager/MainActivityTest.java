/*
 * Robolectric tests that drive MainActivity as a user would: starting it, choosing options menu
 * items through the choose helper, and checking the intents and dialogs that follow. The PIN test
 * links the two screens through the default shared preferences. It follows the Settings intent
 * into a built SettingsActivity, stores a PIN there, then fills the transfer fields with
 * TransferFragmentTest.type and reads the confirmation dialog. One test also draws the started
 * window and saves it as a PNG file.
 */
package xyz.ixbenia.oxerechargemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Job 1, and the README's start command: writes the started screen to target/screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTransferScreen() throws Exception {
        // setup() runs create, start, resume and makes the activity visible, so the fragment's
        // views exist and the decor view has a size to draw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Pindahkan E-Recharge", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.findViewById(R.id.phone_number));
        assertNotNull(activity.findViewById(R.id.send_button));

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode on this test
        // lets draw render real pixels into it.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Opening the stream fails if the target directory does not exist, and that fails the
        // test.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks the options menu item with this title, as a tap on it does. */
    private static void choose(MainActivity activity, String title) {
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so the titles
        // searched are exactly the ones the app adds.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle())) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        // Reaching here means no item matched, for example after a menu title is renamed.
        throw new AssertionError("no menu item " + title);
    }

    /** Job 6: the PIN set in Settings is the one the transfer sends. */
    @Test
    public void pinSetInSettingsIsSent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        choose(activity, "Settings");
        // The start is only recorded and SettingsActivity is not launched, so the test builds it
        // from this intent below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // Setting the preference's text saves it to the default shared preferences, where
        // TransferFragment reads "pin_number" when Send is pressed.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ((EditTextPreference) settings.findPreference("pin_number")).setText("4321");

        // "+60 12-345 6789" is expected in the message as 0123456789, with the leading "+6"
        // dropped and the spaces and dash removed.
        TransferFragmentTest.type(activity, "+60 12-345 6789", "10");
        activity.findViewById(R.id.send_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is the command, the number, the amount and then the PIN from Settings: 4321
        // here, in place of the 1234 the transfer test gets without setting one.
        assertEquals("DLRTRNS 0123456789 10 4321",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Job 7: the disclaimer dialog from the menu, closed by OK. */
    @Test
    public void disclaimerShowsAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(activity, "Penafian");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title and the custom panel are found by the appcompat ids, and the disclaimer text
        // is the first child of that panel.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("PENAFIAN", title.getText().toString());
        ViewGroup custom = dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        // Comparing with fromHtml(...).toString() checks the text as shown, without its markup.
        assertEquals(Utilities.fromHtml(Utilities.disclaimer).toString(),
                ((TextView) custom.getChildAt(0)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismiss after the click is posted to the main looper, so the looper must be idled
        // before isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
