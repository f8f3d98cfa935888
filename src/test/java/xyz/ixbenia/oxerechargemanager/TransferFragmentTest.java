/*
 * Robolectric tests for the transfer screen inside MainActivity. They fill the number and amount
 * fields, press Send, Reset or the phone-book button, and check the resulting dialogs, toasts and
 * started intents. type is shared with MainActivityTest, and start gives each test a fully set-up
 * activity with fresh preferences. An activity with an SMS filter is added to the package manager
 * so the SENDTO intent can resolve. The nested Contacts provider is registered under the contacts
 * authority so a picked contact resolves to a fixed number.
 */
package xyz.ixbenia.oxerechargemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferFragmentTest {

    /**
     * Package-private so MainActivityTest can reuse it; setText replaces whatever the fields held
     * before.
     */
    static void type(Activity activity, String number, String amount) {
        ((EditText) activity.findViewById(R.id.phone_number)).setText(number);
        ((EditText) activity.findViewById(R.id.transfer_amount)).setText(amount);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Job 2: Send asks first; Yes hands the text to the SMS app, Cancel hands on nothing. */
    @Test
    public void sendConfirmsThenOpensSmsApp() {
        MainActivity activity = start();
        // Gives the package manager an activity that takes ACTION_SENDTO on smsto URIs in the
        // default category, matching the intent the transfer starts.
        ComponentName smsApp = new ComponentName("test.sms", "test.sms.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(smsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(smsApp, filter);

        type(activity, "+60 12-345 6789", "10");
        activity.findViewById(R.id.send_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The title shows the destination number, the same one the smsto URI carries below.
        assertEquals("Send SMS to :22111", title.getText().toString());
        // With no PIN saved the message ends in 1234, and "+60 12-345 6789" shows up as
        // 0123456789.
        assertEquals("DLRTRNS 0123456789 10 1234",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the click and dismiss work posted to the main looper before the check for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must start nothing, so the queue of started activities stays empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each Send builds a new dialog, which is why the latest dialog is fetched again.
        activity.findViewById(R.id.send_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:22111"), sms.getData());
        // The number goes in the smsto URI and the text in the sms_body extra.
        assertEquals("DLRTRNS 0123456789 10 1234", sms.getStringExtra("sms_body"));
    }

    /** Job 3: each missing input gives its toast and no dialog. */
    @Test
    public void missingInputWarns() {
        MainActivity activity = start();
        // Each row is number, amount and expected toast: both empty, number empty, amount empty.
        String[][] cases = {
                {"", "", "Sila Isi No Telefon Dan Nilai E-Recharge."},
                {"", "10", "Sila Isi No Telefon"},
                {"0123456789", "", "Sila Tetapkan Nilai E-Recharge."},
        };
        // type overwrites both fields on each pass, so one case cannot carry into the next; only
        // the latest toast is checked.
        for (String[] c : cases) {
            type(activity, c[0], c[1]);
            activity.findViewById(R.id.send_button).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // A valid number and amount with the PIN preference cleared leaves only the PIN check to
        // fail.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pin_number", "").commit();
        type(activity, "0123456789", "10");
        activity.findViewById(R.id.send_button).performClick();
        assertEquals("Sila Tetapkan Nombor Pin Di Settings", ShadowToast.getTextOfLatestToast());
        // No dialog appeared in any of the four cases, so validation stops Send before the
        // confirmation is built.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 4. */
    @Test
    public void resetClearsFields() {
        MainActivity activity = start();
        type(activity, "0123456789", "10");
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.transfer_amount)).getText().toString());
    }

    /** A contacts provider holding one phone row. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row whose number column holds "+60123456789", whatever the
         * URI, projection or selection.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+60123456789"});
            return cursor;
        }
        /**
         * The remaining operations return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Job 5: with access the picker opens and its number fills the field, "+6" dropped. */
    @Test
    public void phoneBookFillsNumber() {
        MainActivity activity = start();
        // Granting READ_CONTACTS first takes the path where the click opens the picker without
        // asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY sends the fragment's query for the picked
        // URI to Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        activity.findViewById(R.id.phone_book).performClick();
        // The picker is started for a result, and this recorded intent is what receiveResult
        // answers below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The type limits the picker to phone numbers.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());

        // The id in the returned URI does not matter, since Contacts gives the same row for any
        // query.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // "+60123456789" ends up as 0123456789, with the leading "+6" removed.
        assertEquals("0123456789", ((EditText) activity.findViewById(R.id.phone_number)).getText().toString());
    }

    /** Job 5 without access: the app asks; granted opens the picker, refused warns. */
    @Test
    public void phoneBookAsksForAccess() {
        MainActivity activity = start();
        String[] asked = {Manifest.permission.READ_CONTACTS};

        activity.findViewById(R.id.phone_book).performClick();
        // Without the grant, the click asks for access instead of opening the picker.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // Replaying the request code with GRANTED acts as the user allowing access, after which
        // the picker opens.
        activity.onRequestPermissionsResult(request.requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        activity.findViewById(R.id.phone_book).performClick();
        // The first request's code is replayed with DENIED, which the fragment answers with a
        // toast.
        activity.onRequestPermissionsResult(request.requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Pastikan Anda Membenarkannya(Allow) Supaya Anda Boleh Memilih Contacts",
                ShadowToast.getTextOfLatestToast());
        // The latest start is the permission request itself, not a picker after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
