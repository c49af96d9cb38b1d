/*
 * A dialog whose only content is an indeterminate ProgressBar and which the user cannot cancel, so
 * whoever shows it must dismiss it.
 */
package com.telrotra.customeview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog that shows only a spinner while a story is being merged or deleted.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
