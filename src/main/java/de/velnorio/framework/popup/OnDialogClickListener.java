/*
 * Callbacks for the three buttons of the dialogs built by PopUp.
 */
package de.velnorio.framework.popup;

public interface OnDialogClickListener {
    void onClickYes();

    void onClickNo();

    void onClickCancel();
}
