/*
 * Builds a vertical list of tappable text rows inside a plain Dialog, as a fluent builder.
 * builder() must be called first, since it creates the dialog and the row container that the
 * setters, addSheetItem and show all use. Each addSheetItem appends a row; clicking that row may
 * dismiss the dialog, depending on isAutoDismiss, and then reports the row's number to its
 * listener.
 */
package net.dorlevik.etrip.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A list of choices in a dialog; the listener gets the choice's place, counted from 1. */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout items;
    /**
     * This is false unless isAutoDismiss(true) is called; it is read at click time, so it may be
     * set before or after the rows are added.
     */
    private boolean autoDismiss;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(context);
        dialog.setContentView(items);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog isAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The number comes from the current row count, so the first row added gets 1 and the third
        // gets 3.
        final int which = items.getChildCount() + 1;
        TextView item = new TextView(context);
        item.setText(text);
        // GREEN is rgb(0, 150, 60), which AppTest checks as 0xFF00963C; any other value, null
        // included, gives black.
        item.setTextColor(color == SheetItemColor.GREEN ? Color.rgb(0, 150, 60) : Color.BLACK);
        item.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so each row gets 30 px above and below.
        item.setPadding(0, 30, 0, 30);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so anything the listener opens
                // appears after the sheet has closed.
                if (autoDismiss) {
                    dialog.dismiss();
                }
                // The listener must not be null; it is called on every click of this row.
                listener.onClick(which);
            }
        });
        items.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        BLACK, GREEN
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
