/*
 * Builds and shows a modal alert titled with the app name, with a confirm button and an optional
 * cancel button that each dismiss the dialog and then report to a DialogCallback.
 */
package com.talvatia.ecms.ebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvatia.ecms.slp.R;

public class DialogHelper {

    /**
     * Shows a dialog with a one or two buttons.
     *
     * @param context The context for the dialog to be displayed.
     * @param message The message that will be printed.
     */
    public void showDialog(final Context context, final String message, final String strOK, final String strCancel,
                           final DialogCallback callback) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // The positive button is always added; with a null callback it only closes the dialog.
        alertDialog.setPositiveButton(strOK,
                new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });

        // A null strCancel gives a single-button dialog, so onCancel can then never be called.
        if (strCancel != null) {
            alertDialog.setNegativeButton(strCancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        }

        alertDialog.setTitle(context.getResources().getString(R.string.app_name));
        alertDialog.setMessage(message);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        // Not cancelable, so a back press or an outside touch cannot close it; only a button can.
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }

}
