/*
 * Wraps an AlertDialog. The listener is read when the OK button is clicked, so setOnDialogListener
 * may be called before or after showDialog. Each showDialog builds a new dialog and replaces the
 * field, so dismiss closes only the latest one.
 */
package com.dm.xlj.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: the message, an OK button with the given text that calls the listener, and a
 * cancel button.
 */
public class BaseDialog {
    private AlertDialog dialog;
    private DialogListener listener;

    public interface DialogListener {
        void okClick(android.view.View v);
    }

    public void showDialog(Context context, String message, String okButtonText) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // The field was assigned before show, so it is set when the click
                            // arrives. The listener receives the positive Button view, and
                            // AlertDialog closes itself after the click.
                            listener.okClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
    }

    public void setOnDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        // Does nothing before the first showDialog or when the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
