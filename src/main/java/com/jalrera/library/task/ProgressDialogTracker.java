/*
 * Shows task progress in an Android ProgressDialog built from settings gathered beforehand. The
 * setters only record values in fields, and show applies them to a newly created dialog, so
 * settings changed while a dialog is up take effect at the next show. setProgress differs: it
 * stores the value and also pushes it into a dialog that is already showing.
 */
package com.jalrera.library.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogTracker implements ProgressTracker {

    private Context context;
    /**
     * Null until the first show, then replaced by a new instance on each show.
     */
    private ProgressDialog dialog;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private CharSequence message;
    private boolean indeterminate;
    private int style;
    private int progress;
    /**
     * Returned only by getMax, which TaskWorker uses as a divisor when scaling progress, so it
     * must be above zero before any progress arrives.
     */
    private int max;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    public ProgressDialogTracker(Context context) {
        this.context = context;
    }

    public void setCancelable(boolean cancel) {
        cancelable = cancel;
    }

    public void setCanceledOnTouchOutside(boolean outside) {
        canceledOnTouchOutside = outside;
    }

    public void setMessage(CharSequence msg) {
        message = msg;
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
    }

    public void setProgressStyle(int style) {
        this.style = style;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * False before the first show and after the current dialog has been closed.
     */
    public boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    @Override
    public void show() {
        // Closing the old dialog first keeps two dialogs from stacking when show is called again.
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        // Carries over progress recorded before show or reached in an earlier dialog.
        dialog.setProgress(progress);
        dialog.setProgressStyle(style);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        if (isShowing()) {
            dialog.setProgress(progress);
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public int getMax() {
        return max;
    }
}
