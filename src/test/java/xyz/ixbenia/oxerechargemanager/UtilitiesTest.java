/*
 * Robolectric tests for two helpers. One is Utilities.sendSMSNow, whose choice of SmsManager
 * depends on the "no_of_sim" and "set_sim" preferences. The other is the pair of row view holders,
 * each of which keeps the text view found in an inflated row.
 */
package xyz.ixbenia.oxerechargemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /** Job 8: the default SmsManager, or the chosen SIM's when the phone has more than one. */
    @Test
    public void sendSmsNowPicksSim() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // With fresh preferences the message goes through the default SmsManager, and nothing
        // reaches the manager for subscription 3.
        Utilities.sendSMSNow("22111", "BAKI", context, pref);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("22111", sent.getDestinationAddress());
        assertEquals("BAKI", sent.getText());
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(3)).getLastSentTextMessageParams());

        // With "no_of_sim" at 2, the string "3" in "set_sim" selects the manager for subscription
        // 3.
        pref.edit().putInt("no_of_sim", 2).putString("set_sim", "3").commit();
        Utilities.sendSMSNow("22111", "TOPUP", context, pref);
        sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(3)).getLastSentTextMessageParams();
        assertEquals("22111", sent.getDestinationAddress());
        assertEquals("TOPUP", sent.getText());
        // The default manager still holds BAKI, so the second send did not go through it.
        assertEquals("BAKI", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    /** Job 9: each holder keeps its row's text view. */
    @Test
    public void rowHoldersFindTheirText() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View inbox = inflater.inflate(R.layout.inbox_row, null);
        View sent = inflater.inflate(R.layout.sent_row, null);
        // Each holder must return the very view found by id in the row it was built from; the
        // inbox and sent layouts use different text ids.
        assertEquals(inbox.findViewById(R.id.sms_text_inbox), new ViewHolderInbox(inbox).getmTextView());
        assertEquals(sent.findViewById(R.id.sms_text_sent), new ViewHolderSent(sent).getmTextView());
    }
}
