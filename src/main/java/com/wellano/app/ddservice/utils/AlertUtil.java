package com.wellano.app.ddservice.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Toasts for messages, one ProgressDialog per Activity for loading, and plain AlertDialogs for
 * confirms and the item sheet.
 */
public class AlertUtil {
    // Holds a dialog only while it shows, so no Activity is kept after its dialog closed.
    private static Map<Context, ProgressDialog> loadingMap = new HashMap<Context, ProgressDialog>();

    public static void showInfoMessage(Context context, String msg) {
        // An empty text only clears the way for the loading dialog; nothing is shown.
        if ("".equals(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(Context context, String msg, View.OnClickListener l) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // The listener runs right away with a null view, not when the toast ends.
        l.onClick(null);
    }

    public static void showSuccessMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccessMessage(Context context, String msg, View.OnClickListener l) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // As above, the listener gets a null view and runs before the toast disappears.
        l.onClick(null);
    }

    /**
     * Called from loader threads too, so the toast goes through the activity's UI thread.
     */
    public static void alertMainMessage(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLoadingMessage(final Context context) {
        // Needs an Activity, the cast throws otherwise; a finishing activity gets no dialog.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // A dialog of this Context still in the map is reused, so repeated calls show one dialog.
        ProgressDialog dialog = loadingMap.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            // Back cancels it; a touch outside does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Comes later than dismiss(); a newer dialog of the Context stays mapped.
                    if (loadingMap.get(context) == d) {
                        loadingMap.remove(context);
                    }
                }
            });
            // Mapped before show, so dismiss can find it even while it is still opening.
            loadingMap.put(context, dialog);
        }
        // Calling show on a dialog already showing leaves it as it is.
        dialog.show();
    }

    /**
     * Closes only the loading dialog of this Context; does nothing when none is showing.
     */
    public static void dismiss(Context context) {
        // Removed before dismiss, so the dismiss listener finds it gone and leaves the map alone.
        ProgressDialog dialog = loadingMap.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A null onOk still closes the dialog on OK; cancel only closes it.
     */
    public static void AlertDialog(Context context, String title, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    public static void AlertDialog(Context context, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Item list with a cancel button; item i reports position i, cancel reports nothing.
     */
    public static void SheetAlertDialogIOS(Context context, String title, String[] items,
                                           final OnItemClickListener l, boolean cancelable) {
        // cancelable false keeps Back and outside touches from closing the list; the cancel button
        // still closes it.
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        l.onItemClick(dialog, which);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(cancelable)
                .show();
    }
}
