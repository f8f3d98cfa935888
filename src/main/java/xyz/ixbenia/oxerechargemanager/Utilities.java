/*
 * Static helpers for SMS and dialogs, with no shared state apart from the public disclaimer
 * string. sendSMS asks for confirmation and then hands the text to an SMS app through an intent,
 * which is the route TransferFragment uses. sendSMSNow sends directly through SmsManager and
 * delegates to sendSMSToSim when preferences record more than one SIM. showDisclaimerDialog
 * renders disclaimer as formatted text through fromHtml inside an alert dialog.
 */
package xyz.ixbenia.oxerechargemanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.widget.TextView;

public class Utilities {

    /**
     * The dialog title shows the destination and the body shows the exact text, so the user sees
     * both before anything leaves the device.
     */
    static void sendSMS(final String sendToNumber, final String smsmsg, final Activity activity){

        SharedPreferences prefM = PreferenceManager.getDefaultSharedPreferences(activity);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Send SMS to :" + sendToNumber);
        alertDialog.setMessage(smsmsg);
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // User pilih yes jadi hantar SMS
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                // The smsto: scheme plus the sms_body extra opens a messaging app with the
                // recipient and text prefilled; the user still sends it there.
                smsIntent.setData(Uri.parse("smsto:" + sendToNumber));
                smsIntent.putExtra("sms_body", smsmsg);
                // Without a resolving activity, startActivity would throw
                // ActivityNotFoundException; here the tap simply does nothing.
                if (smsIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(smsIntent);
                }

            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tiada tindakan, dialog tertutup sendiri
            }
        }).show();

    }

    /**
     * Sends without user interaction. The sent and delivered PendingIntents broadcast the actions
     * "sent" and "delivered", and FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent
     * instead of creating a new one.
     */
    static void sendSMSNow(String number, String message, Context context, SharedPreferences pref){

        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,new Intent("sent"), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("delivered"), PendingIntent.FLAG_UPDATE_CURRENT);

        // Defaults to 1 when the preference is missing, which selects the default SmsManager
        // branch.
        int sim = pref.getInt("no_of_sim",1);

        // Multiple sim: guna sim yang dipilih, selain itu guna SmsManager default
        if (sim > 1){
            sendSMSToSim(pref, number, message, sentPI, deliveredPI);
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(number, null, message, sentPI, deliveredPI);
        }

    }

    /**
     * getSmsManagerForSubscriptionId needs API 22; the annotation only marks this for lint and
     * adds no runtime version check.
     */
    @TargetApi(22)
    static void sendSMSToSim(SharedPreferences pref, String number, String message, PendingIntent sentPI, PendingIntent deliveredPI){
        // Sending SMS for multiple sim
        int sim = Integer.valueOf(pref.getString("set_sim","-1"));
        SmsManager.getSmsManagerForSubscriptionId(sim).sendTextMessage(number, null, message, sentPI, deliveredPI);
    }

    static void showDisclaimerDialog(Context context) {

        SharedPreferences prefM = PreferenceManager.getDefaultSharedPreferences(context);
        TextView message = new TextView(context);
        // Linkify.ALL turns any web address, email or phone number in the text into tappable
        // links.
        message.setAutoLinkMask(Linkify.ALL);
        // setPadding takes raw pixels, not density-independent units.
        message.setPadding(16,8,16,8);
        message.setText(fromHtml(disclaimer));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("PENAFIAN");
        builder.setView(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Dismissing the dialog is the OK button's only action.
                dialog.dismiss();

            }
        });
        builder.show();

    }

    /**
     * HTML disclaimer text shown by showDisclaimerDialog; each <p> block becomes a separate
     * paragraph when converted by fromHtml.
     */
    public static String disclaimer = "<p>1. Aplikasi 1X E-Recharge Manager merupakan aplikasi yang dibangunkan dan diuruskan oleh pihak ke-tiga (Bukan daripada Onexox Sdn.Bhd). " +
            "Semua maklumat promosi, berita atau selainnya adalah dimuat naik oleh pihak pembangun aplikasi bukan dari pihak Onexox Sdn.Bhd.</p>" +
            "<p>2. Aplikasi ini berfungsi dengan terhad untuk menyediakan fungsi penghantaran SMS bagi meyemak baki E-Recharge, melakukan tambah nilai dan memindahkan E-Recharge." +
            " Pihak Kami tidak akan bertanggungjawab jika berlaku kesilapan teknikal seperti SMS tidak berjaya di hantar atau diterima.</p>" +
            "<p>3. Setiap urusan yang dilakukan dari aplikasi ini adalah menggunakan SMS terus dari nombor pengguna ke nombor 22111, tanpa pihak pembangun menjadi orang tengah atau menerima SMS transaksi pembelian. " +
            "Aplikasi ini berfungsi sama seperti aplikasi SMS anda kecuali Kod berkaitan telah disediakan dan anda perlu memastikan maklumat yang disertakan adalah betul dan baki E-Recharge anda mencukupi. " +
            "Pihak pembangun tidak akan bertanggungjawab jika anda membuat kesilapan penghantaran SMS seperti memasukkan nombor yang salah, jumlah topup yang silap, tersilap tap atau apa-apa kesilapan yang boleh berlaku semasa menggunakan aplikasi ini.</p>" +
            "<p>4. Bagi setiap SMS yang berjaya dihantar, pihak pembangun tidak menguruskan bagaimana SMS anda akan dijawab atau dibalas. " +
            "Anda boleh menyemak setiap sms yang dihantar dan dibalas di aplikasi SMS utama anda. Jika terdapat sebarang ralat, pihak pembangun tidak akan bertanggunjawab kecuali dapat dibuktikan bahawa ralat tersebut adalah berpunca dari aplikasi seperti pihak pembangun mengekod penghantaran ke nombor yang salah dan lain-lain.</p>" +
            "<p>5. Sebagai memenuhi syarat pembangun aplikasi dari pihak ke-tiga berkaitan Onexox, Kami pihak pembangun perlu mengumumkan bahawa " +
            "pihak Onexox Sdn.Bhd tidak akan bertanggungjawab jika berlaku sebarang kerugian ketika menggunakan aplikasi ini.</p>" +
            "<p>6. Proses Restok E-Recharge akan menggunakan WhatsApp adalah dilakukan secara manual oleh \"dealer\" yang berdaftar dengan Onexox. Atas faktor dilakukan secara manual, pengguna mungkin mengalami "+
            "kelewatan dalam layanan yang diberi. Segala transaksi antara dealer adalah tidak melalui pihak pembangun dan dealer yang menjual akan bertanggungjawab sepenuhnya atas restok E-Recharge anda. "+
            "Jila berlaku masalah berkaitan proses restok tersebut, sila hubungi \"dealer\" berkenaan.</p>" +
            "<p>Jika terdapat sebarang kekeliruan atau pertanyaan berkaitan penafian ini, sila hubungi pihak Example Dev Studio melalui email dev@mail.example .</p>";

    public static Spanned fromHtml(String html){
        Spanned result;
        // From Android N the mode-taking overload is used; FROM_HTML_MODE_LEGACY separates block
        // elements with blank lines, as the older single-argument call does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

}
