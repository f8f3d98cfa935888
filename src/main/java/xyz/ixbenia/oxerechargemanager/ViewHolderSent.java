/*
 * Recycler view holder for a sent-message row; it caches the sms_text_sent text view once so
 * binding code avoids repeated lookups.
 */
package xyz.ixbenia.oxerechargemanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ViewHolderSent extends RecyclerView.ViewHolder {

    TextView mTextView;

    public ViewHolderSent(View itemView) {
        super(itemView);
        // Looked up once at construction rather than on every bind.
        mTextView = itemView.findViewById(R.id.sms_text_sent);
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }
}
