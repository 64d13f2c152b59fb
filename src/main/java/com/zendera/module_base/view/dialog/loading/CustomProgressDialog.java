/*
 * Builds a dialog with its own style and layout, then sets the message and hides the text view
 * when the message is empty.
 */
package com.zendera.module_base.view.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendera.module_base.R;

/**
 * A small loading dialog: a spinner and an optional message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message) {
        super(context, R.style.BaseProgressDialog);
        // setContentView must come before setMessage, because setMessage finds its text view in
        // this content.
        setContentView(R.layout.base_dialog_progress);
        setMessage(message);
    }

    public void setMessage(String message) {
        // Used again after construction, each call also sets the visibility, so setting an empty
        // message later hides the text again.
        TextView tv = findViewById(R.id.base_progress_message);
        tv.setText(message);
        tv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
