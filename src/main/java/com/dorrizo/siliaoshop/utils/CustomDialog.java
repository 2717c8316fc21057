/*
 * Builds and shows an AlertDialog from plain strings and routes its buttons to a DialogWork
 * callback. getCustomDialog is the only entry point: it adds the title, message and each button
 * only when the matching string is non-null and non-empty, sets cancelability, shows the dialog
 * and returns it already visible. The cancel button and cancelling the dialog both report to
 * onClickCancel, so callers handle one cancel path.
 */
package com.dorrizo.siliaoshop.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CustomDialog {

    /**
     * Private so the class offers only the static factory.
     */
    private CustomDialog() {
    }

    public static AlertDialog getCustomDialog(final Context context,
                                              String title, String msg, String okTitle, String cancelTitle,
                                              String otherTitle, boolean cancelable, final DialogWork work) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.equals("")) {
            builder.setTitle(title);
        }
        if (msg != null && !msg.equals("")) {
            builder.setMessage(msg);
        }
        // Negative, positive and neutral buttons are added independently; null or empty text for
        // all three gives a dialog with no buttons.
        if (cancelTitle != null && !cancelTitle.equals("")) {
            builder.setNegativeButton(cancelTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // work may be null; the button then only closes the dialog.
                            if (work != null)
                                work.onClickCancel();
                        }
                    });
        }
        if (okTitle != null && !okTitle.equals("")) {
            builder.setPositiveButton(okTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (work != null)
                                work.onClickOk();
                        }
                    });
        }
        if (otherTitle != null && !otherTitle.equals("")) {
            builder.setNeutralButton(otherTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (work != null)
                                work.onClickOther();
                        }
                    });
        }

        // With cancelable false the back key cannot cancel, so onClickCancel then comes only from
        // the cancel button.
        builder.setCancelable(cancelable);
        // Cancelling by the back key reports to onClickCancel as well, the same call the cancel
        // button makes.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != work)
                    work.onClickCancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        // show runs before returning, so the caller gets a visible dialog and can dismiss it
        // through the returned reference.
        alertDialog.show();
        return alertDialog;
    }


}
