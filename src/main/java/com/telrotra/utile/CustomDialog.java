/*
 * Builds themed alert dialogs from one shared layout, sets their message text and shows them at
 * once. The singleton from getInstance serves the instance methods, and each of them also stores
 * its newest dialog in a field; the static ShowErrorDialog stores nothing. The two Stories
 * variants block closing by the back key and by outside touches, and they report the button used
 * through DismissListenerWithStatus: one reports "Ok" or "Cancel", the other only "Ok".
 */
package com.telrotra.utile;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telrotra.R;

public class CustomDialog {

    private static CustomDialog INSTANCE = new CustomDialog();

    /**
     * Holds the last dialog made by an instance method; each call overwrites it, and because the
     * singleton is shared, it may belong to any caller.
     */
    AlertDialog alertDialog;

    public static CustomDialog getInstance() {
        return INSTANCE;
    }

    public void ErrorDialog(Context mContext, String mMessage) {
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(mContext, R.style.InvitationDialogStories);
        mAlertBuilder.setView(promptView);
        TextView mMessageTextView = (TextView) promptView.findViewById(R.id.mMessageText);
        mMessageTextView.setText(mMessage);

        mAlertBuilder.setPositiveButton(mContext.getString(android.R.string.ok), null);

        // Each button closes its own dialog, not whichever one the shared field holds by then.
        final AlertDialog alertDialog = this.alertDialog = mAlertBuilder.create();

        if (alertDialog != null) {
            alertDialog.show();
        }

        // getButton returns the button only once the dialog is shown, so the handler is set after
        // show(). It replaces the builder's default click handling, which is why it must call
        // dismiss itself.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * This static variant leaves the shared field untouched and relies on the builder's default
     * button handling, which closes the dialog when Ok is tapped. The label is the literal "Ok"
     * rather than the platform string.
     */
    public static void ShowErrorDialog(Context mContext, String mMessage) {
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(mContext, R.style.InvitationDialogStories);
        mAlertBuilder.setView(promptView);
        TextView mMessageTextView = (TextView) promptView.findViewById(R.id.mMessageText);
        mMessageTextView.setText(mMessage);

        mAlertBuilder.setPositiveButton("Ok", null);

        AlertDialog alertDialog = mAlertBuilder.create();

        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    public void OtherDialogStories(Context mContext, String mMessage, final DismissListenerWithStatus mDismissListenerWithStatus) {
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(mContext, R.style.InvitationDialogStories);
        mAlertBuilder.setView(promptView);
        TextView mMessageTextView = (TextView) promptView.findViewById(R.id.mMessageText);
        mMessageTextView.setText(mMessage);

        mAlertBuilder.setPositiveButton(mContext.getString(android.R.string.ok), null);

        mAlertBuilder.setNegativeButton(mContext.getString(android.R.string.cancel), null);

        // Each button closes its own dialog, not whichever one the shared field holds by then.
        final AlertDialog alertDialog = this.alertDialog = mAlertBuilder.create();
        // With the back key and outside touches both disabled, the dismiss listener below can be
        // reached only through a button or a dismiss call in code, so an ordinary close is never
        // reported as "Cancel".
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.setOnDismissListener(null);
                alertDialog.dismiss();
                if (mDismissListenerWithStatus != null) {
                    mDismissListenerWithStatus.onDismissed("Ok");
                }
            }
        });

        // Fires when the Cancel button closes the dialog and reports "Cancel"; OK removes it
        // before closing, so OK reports only "Ok".
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mDismissListenerWithStatus != null) {
                    mDismissListenerWithStatus.onDismissed("Cancel");
                }
            }
        });
    }

    public void OtherDialogEditStories(Context mContext, String mMessage, final DismissListenerWithStatus mDismissListenerWithStatus) {
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);

        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(mContext, R.style.InvitationDialogEditStories);
        mAlertBuilder.setView(promptView);
        TextView mMessageTextView = (TextView) promptView.findViewById(R.id.mMessageText);
        mMessageTextView.setText(mMessage);

        mAlertBuilder.setPositiveButton(mContext.getString(android.R.string.ok), null);

        // Each button closes its own dialog, not whichever one the shared field holds by then.
        final AlertDialog alertDialog = this.alertDialog = mAlertBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike OtherDialogStories, the callback runs before dismiss(), so the listener
                // sees the dialog still on screen; no dismiss listener is set here, so this dialog
                // never reports "Cancel".
                if (mDismissListenerWithStatus != null) {
                    mDismissListenerWithStatus.onDismissed("Ok");
                }
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Receives the status word from the Stories dialogs: "Ok" from either positive button, and
     * "Cancel" only when OtherDialogStories closes in any other way.
     */
    public interface DismissListenerWithStatus {
        void onDismissed(String status);
    }
}
