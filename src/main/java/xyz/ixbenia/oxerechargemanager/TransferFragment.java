/*
 * Screen for moving e-recharge credit: the user types a phone number or picks one from contacts,
 * enters an amount, and Send builds a text command with the stored PIN and passes it to
 * Utilities.sendSMS for confirmation. The phone-book button checks READ_CONTACTS first. If it is
 * granted, it calls getContact directly. Otherwise it requests the permission, and
 * onRequestPermissionsResult calls getContact on grant. The picked number comes back through
 * onActivityResult into phoneNumber. prefM and phoneNumber are assigned in onCreateView and read
 * later by listeners and callbacks, so those depend on the view having been created first.
 */
package xyz.ixbenia.oxerechargemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class TransferFragment extends Fragment{

    /**
     * Default shared preferences, assigned in onCreateView; the Send listener reads the
     * "pin_number" entry from it.
     */
    private SharedPreferences prefM;
    /**
     * Request code for the contact picker, matched again in onActivityResult.
     */
    private final int PICK_CONTACT = 1;
    /**
     * Request code given to requestPermissions; onRequestPermissionsResult handles only this code
     * and passes any other to super.
     */
    private final int MY_PERMISSION_READ_CONTACT = 44;
    /**
     * Written by onActivityResult with the picked contact number, and read and cleared by the Send
     * and Reset listeners.
     */
    private EditText phoneNumber;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetched here rather than in onCreateView because the host activity is ready by now; the
        // cast throws ClassCastException if the host is not an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Pindahkan E-Recharge");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View returnView = inflater.inflate(R.layout.transfer_fragment,container,false);

        // Ambil preferences (nombor pin)
        prefM = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Text Contact Number
        phoneNumber = returnView.findViewById(R.id.phone_number);

        // Button Phone book
        ImageButton phoneBook = returnView.findViewById(R.id.phone_book);
        phoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the permission this tap only makes the request; the picker then opens
                // from onRequestPermissionsResult once the user grants it.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_CONTACTS},MY_PERMISSION_READ_CONTACT);
                }else {
                    getContact();
                }

            }
        });

        // Text Amount
        final EditText transferAmount = returnView.findViewById(R.id.transfer_amount);

        // Button Reset
        Button reset = returnView.findViewById(R.id.reset_button);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the two input fields; the saved PIN in preferences is
                // untouched.
                phoneNumber.getText().clear();
                transferAmount.getText().clear();
            }
        });

        // Button Send
        Button send = returnView.findViewById(R.id.send_button);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String toMsisdn;
                String transferValue;

                String strCheck = phoneNumber.getText().toString();
                // The "+6" prefix is only considered when the input has more than two characters;
                // a bare "+6" is kept as is and becomes "6" after digit filtering.
                if (strCheck.length()>2){
                    if (strCheck.substring(0, 2).equals("+6")) {
                        toMsisdn = strCheck.replace("+6", "");
                    } else {
                        toMsisdn = strCheck;
                    }
                }else{
                    toMsisdn = strCheck;
                }

                // Keeps digits only. Example: "+60 12-345 6789" starts with "+6", replace (which
                // removes every "+6", not just the first) gives "0 12-345 6789", and this line
                // yields "0123456789".
                toMsisdn = toMsisdn.replaceAll("[^\\d]","");

                transferValue = transferAmount.getText().toString();

                // Pin Number
                String pinNumber = prefM.getString("pin_number","1234");

                // Kalau dua-dua kosong, atau satu tiada letakkan apa benda, paparkan warning
                String dialogMessage = "";
                // Checks run in priority order and the first match sets the single warning shown.
                // An unset PIN preference falls back to the built-in default, so only an
                // explicitly saved empty PIN triggers the first message.
                if (pinNumber.isEmpty()){
                    dialogMessage = "Sila Tetapkan Nombor Pin Di Settings";
                }else if (toMsisdn.isEmpty() && transferValue.isEmpty()){
                    dialogMessage = "Sila Isi No Telefon Dan Nilai E-Recharge.";
                }else if (toMsisdn.isEmpty()){
                    dialogMessage = "Sila Isi No Telefon";
                }else if (transferValue.isEmpty()){
                    dialogMessage = "Sila Tetapkan Nilai E-Recharge.";
                }


                // An empty message means every check passed.
                if (dialogMessage.isEmpty()){
                    // Kalau tak kosong, hantar SMS
                    String smsString = "DLRTRNS " + toMsisdn + " " + transferValue + " " + pinNumber;
                    // The text has the form "DLRTRNS <digits> <amount> <pin>", for example
                    // "DLRTRNS 0123456789 10 1234". The amount is used exactly as typed. sendSMS
                    // only shows a confirmation and opens the SMS app; it does not send by itself.
                    Utilities.sendSMS("22111",smsString,getActivity());
                }else{
                    // Tunjuk warning
                    Toast toast = Toast.makeText(getActivity(), dialogMessage, Toast.LENGTH_SHORT);
                    // Shows the toast near the top with a 200-pixel vertical offset.
                    toast.setGravity(Gravity.TOP, 0, 200);
                    toast.show();
                }

            }
        });

        return returnView;
    }

    /**
     * Passing Phone.CONTENT_TYPE limits the picker to phone-number entries, so the returned URI
     * points at a row that has a NUMBER column; the result arrives in onActivityResult under
     * PICK_CONTACT.
     */
    public void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only PICK_CONTACT is handled; a cancelled pick (resultCode not RESULT_OK) leaves the
        // field unchanged.
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // A null projection, selection and sort order return every column of the
                    // single picked row.
                    Cursor cursor =  getActivity().getContentResolver().query(contactData, null, null, null, null);
                    try {
                        // moveToFirst is false for an empty cursor, so the field is left as it
                        // was.
                        if (cursor != null && cursor.moveToFirst()) {
                            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Here the strip happens only when the number starts with "+6", and
                            // spaces or dashes are kept; the Send listener removes non-digits
                            // later.
                            String toReturn = number.startsWith("+6") ? number.replace("+6","") : number;
                            phoneNumber.setText(toReturn);
                        }
                    } finally {
                        // The finally block closes the cursor even if reading the column throws.
                        if (cursor != null) cursor.close();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_READ_CONTACT:
                // grantResults can be empty when the request is interrupted, and that case is
                // treated the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getContact();

                }else{
                    Toast.makeText(
                            getActivity(),
                            "Pastikan Anda Membenarkannya(Allow) Supaya Anda Boleh Memilih Contacts",
                            Toast.LENGTH_LONG
                    ).show();
                }
                // Return stops control from falling through into the default branch.
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
