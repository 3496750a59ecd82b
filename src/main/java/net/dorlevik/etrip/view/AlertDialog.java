/*
 * Extends the platform's AlertDialog.Builder with setters that return this type for chaining, and
 * with buttons that take a View.OnClickListener. Each button's listener is wrapped so that it
 * receives the Button view for its slot. show builds the dialog with create and then applies the
 * touch-outside flag, which the Builder itself has no setter for.
 */
package net.dorlevik.etrip.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A message dialog on the platform's AlertDialog: a button closes it and runs its listener. */
public class AlertDialog extends android.app.AlertDialog.Builder {
    /**
     * This defaults to true and is applied only in show, so a caller who uses create() directly
     * does not get it.
     */
    private boolean canceledOnTouchOutside = true;

    public AlertDialog(Context context) {
        super(context);
    }

    /**
     * Returns this unchanged, so calls can chain the same way as ActionSheetDialog.builder().
     */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    @Override
    public AlertDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        setMessage(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        // This calls the Builder's CharSequence overload, because onClick returns a
        // DialogInterface.OnClickListener.
        setPositiveButton(text, onClick(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, onClick(listener));
        return this;
    }

    private DialogInterface.OnClickListener onClick(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so getButton returns the Button
                // that was clicked.
                listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
            }
        };
    }

    @Override
    public android.app.AlertDialog show() {
        // The dialog is built with create instead of super.show so the flag can be set before it
        // appears.
        android.app.AlertDialog dialog = create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
