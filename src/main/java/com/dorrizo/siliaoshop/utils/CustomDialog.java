package com.dorrizo.siliaoshop.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds and shows an AlertDialog in one call. It holds only a static helper, so it is never
 * instantiated.
 */
public class CustomDialog {

    private CustomDialog() {
    }

    /**
     * A null or empty title, message or label leaves that part out. With all three labels empty
     * the dialog has no buttons. work may be null; the buttons then just close the dialog.
     */
    public static AlertDialog getCustomDialog(final Context context,
                                              String title, String msg, String okTitle, String cancelTitle,
                                              String otherTtile, boolean cancelable, final DialogWork work) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        if (title != null && !title.equals("")) {
            dialog.setTitle(title);
        }
        if (msg != null && !msg.equals("")) {
            dialog.setMessage(msg);
        }
        if (cancelTitle != null && !cancelTitle.equals("")) {
            dialog.setNegativeButton(cancelTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (work != null)
                                work.onClickCancel();
                        }
                    });
        }
        if (okTitle != null && !okTitle.equals("")) {
            dialog.setPositiveButton(okTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (work != null)
                                work.onClickOk();
                        }
                    });
        }
        if (otherTtile != null && !otherTtile.equals("")) {
            dialog.setNeutralButton(otherTtile,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (work != null)
                                work.onClickOther();
                        }
                    });
        }

        dialog.setCancelable(cancelable);
        // When cancelable is true, back-press or an outside touch reports onClickCancel, the same
        // callback as the negative button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != work)
                    work.onClickCancel();
            }
        });
        AlertDialog alertDialog = dialog.create();
        // The dialog is already showing when returned.
        alertDialog.show();
        return alertDialog;
    }


}
