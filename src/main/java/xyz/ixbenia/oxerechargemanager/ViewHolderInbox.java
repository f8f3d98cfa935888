/*
 * Recycler view holder for an inbox message row; it looks up the sms_text_inbox text view once so
 * binding code can reuse it.
 */
package xyz.ixbenia.oxerechargemanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ViewHolderInbox extends RecyclerView.ViewHolder {

    TextView mTextView;

    public ViewHolderInbox(View itemView) {
        super(itemView);
        // Looked up once at construction rather than on every bind.
        mTextView = itemView.findViewById(R.id.sms_text_inbox);
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }
}
