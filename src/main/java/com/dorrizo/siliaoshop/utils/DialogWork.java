/*
 * CustomDialog's button callbacks; onClickCancel also fires when the dialog is cancelled.
 */
package com.dorrizo.siliaoshop.utils;

public interface DialogWork {
    void onClickCancel();

    void onClickOk();

    void onClickOther();
}
