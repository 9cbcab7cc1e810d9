/*
 * Shows toasts, a single progress dialog and alert dialogs through one shared instance that
 * remembers the current activity. setActivity must run before any display method, since each one
 * posts its work to that activity's UI thread. showToast and showLoading throw if no activity was
 * ever set. The progress dialog is kept in a field so that hideLoading and a later showLoading can
 * dismiss it.
 */
package de.velnorio.framework.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import de.velnorio.framework.Language;

public class PopUp {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private final static PopUp INSTANCE = new PopUp();
    ProgressDialog pd;
    /**
     * Replaced by each setActivity call, so dialogs are built on whichever activity was set last.
     */
    private Activity currentActivity;
    private Context context;

    // Private Constructor
    private PopUp() {
        this.currentActivity = null;
        this.context = null;
        this.pd = null;
    }

    // To Get Instance
    public static PopUp getInstance() {
        return INSTANCE;
    }

    public void setActivity(final Activity currentActivity) {
        this.currentActivity = currentActivity;
        // Toasts use this application context, so they do not depend on the activity's lifetime.
        this.context = currentActivity.getApplicationContext();
    }

    public Activity getActivity() {
        return this.currentActivity;
    }

    public Context getContext() {
        return this.context;
    }

    /*
     * TOAST
     */

    public void showToast(final String msg, final int length) {
        if (this.currentActivity == null) {
            throw new NullPointerException("Current activity is not set.");
        }

        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(PopUp.getInstance().getContext(), msg, length);
                // Places the toast near the top edge, 125 pixels down, instead of at the default
                // position.
                toast.setGravity(Gravity.TOP, 0, 125);
                toast.show();
            }
        });
    }

    /*
     * LOADING
     */

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(final String message) {
        if (this.currentActivity == null) {
            throw new NullPointerException("Current activity is not set.");
        }

        // The dialog is built on the UI thread, which has the looper that a dialog needs, so this
        // may be called from any thread.
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing an open dialog first keeps at most one on screen, since pd remembers
                // only the newest.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                pd = new ProgressDialog(currentActivity);
                // The title is the STR_LOADING string followed by two dots.
                pd.setTitle(Language.getString(Language.STR_LOADING) + "..");
                if (message != null) {
                    pd.setMessage(message);
                } else {
                    pd.setMessage(Language.getString(Language.STR_PLEASE_WAIT) + ".");
                }
                // Not cancelable by the user, so it stays until hideLoading or another showLoading
                // dismisses it.
                pd.setCancelable(false);
                // getLoading returns the pd just assigned, because this runs on the same
                // singleton.
                PopUp.getInstance().getLoading().show();
            }
        });
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. Runs on the UI thread, after a
     * showLoading posted from another thread.
     */
    public void hideLoading() {
        // There is no null check here, so currentActivity must already be set.
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });
    }

    public ProgressDialog getLoading() {
        return this.pd;
    }

    /*
     * DIALOG
     */

    public AlertDialog showDialog(final OnDialogClickListener listener, final String title, final String message, final String buttonYes, final String buttonNo, final String buttonCancel) {
        // Uses the current activity as the dialog's context, so setActivity must have been called.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.currentActivity);

        builder.setTitle(title);
        builder.setMessage(message);

        return alertDialogFinishBuild(builder, listener, buttonYes, buttonNo, buttonCancel);
    }

    public AlertDialog showDialog(final OnDialogClickListener listener, final int layout, final String buttonYes, final String buttonNo, final String buttonCancel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.currentActivity);

        final LayoutInflater inflater = this.currentActivity.getLayoutInflater();
        // Inflating with a null root drops the root view's layout parameters.
        builder.setView(inflater.inflate(layout, null));

        return alertDialogFinishBuild(builder, listener, buttonYes, buttonNo, buttonCancel);
    }

    private AlertDialog alertDialogFinishBuild(final AlertDialog.Builder builder, final OnDialogClickListener listener, final String buttonYes, final String buttonNo, final String buttonCancel) {
        // The slots do not follow the argument names: cancel goes in the positive slot, yes in the
        // negative and no in the neutral. A null label leaves that button out, and its listener
        // method is then never called.
        if (buttonCancel != null) {
            builder.setPositiveButton(buttonCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    listener.onClickCancel();
                    // Only the cancel button also cancels the dialog explicitly; AlertDialog
                    // closes after any button click anyway.
                    dialog.cancel();
                }
            });
        }

        if (buttonYes != null) {
            builder.setNegativeButton(buttonYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    listener.onClickYes();
                }
            });
        }

        if (buttonNo != null) {
            builder.setNeutralButton(buttonNo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    listener.onClickNo();
                }
            });
        }


        final AlertDialog alertDialog = builder.create();
        // Only show is posted to the UI thread, so the returned dialog may not be showing yet when
        // this method returns.
        this.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
            }
        });

        return alertDialog;
    }
}
