/*
 * Static helpers that build and show the app's dialogs on the given Activity, mostly from string
 * resource ids. Confirm dialogs carry confirm and cancel buttons and are set not cancelable. Tip
 * dialogs differ only by icon: finish for OK, warning for tips, error for errors. Overloads
 * without a listener pass an empty one.
 */
package com.welnerel.headset.other.utils;

import android.app.Activity;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;
import com.welnerel.headset.ui.dialog.MessageDialog;
import com.welnerel.headset.ui.dialog.TipsDialog;

public class DialogUtils {

    /**
     * setCancelable(false) turns off cancel gestures, leaving the confirm and cancel buttons as
     * the way to close it.
     */
    public static void showConfirm(Activity activity, int title, int message, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setConfirm(R.string.common_confirm)
                .setCancel(R.string.common_cancel)
                .setCancelable(false)
                .setListener(onListener)
                .show();
    }

    /**
     * Same as the titled version, just without a title.
     */
    public static void showConfirm(Activity activity, int message, MessageDialog.OnListener onListener) {
        new MessageDialog.Builder(activity)
                .setMessage(message)
                .setConfirm(R.string.common_confirm)
                .setCancel(R.string.common_cancel)
                .setCancelable(false)
                .setListener(onListener)
                .show();
    }

    /**
     * An empty dismiss listener is passed so callers don't need to supply one.
     */
    public static void showOK(Activity activity, int message) {
        showOK(activity, message, dialog -> {
        });
    }

    public static void showOK(Activity activity, int message, BaseDialog.OnDismissListener onDismissListener) {
        new TipsDialog.Builder(activity)
                .setIcon(R.drawable.tips_finish_ic)
                .setMessage(message)
                .addOnDismissListener(onDismissListener)
                .show();
    }

    public static void showTip(Activity activity, int message) {
        showTip(activity, message, dialog -> {
        });
    }

    /**
     * The only overload that takes a plain String message instead of a resource id. It has no
     * dismiss-listener variant.
     */
    public static void showTip(Activity activity, String message) {
        new TipsDialog.Builder(activity)
                .setIcon(R.drawable.tips_warning_ic)
                .setMessage(message)
                .addOnDismissListener(dialog -> {

                })
                .show();
    }

    public static void showTip(Activity activity, int message, BaseDialog.OnDismissListener onDismissListener) {
        new TipsDialog.Builder(activity)
                .setIcon(R.drawable.tips_warning_ic)
                .setMessage(message)
                .addOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * Uses the error icon, with an empty dismiss listener.
     */
    public static void showError(Activity activity, int message) {
        showError(activity, message, dialog -> {
        });
    }

    public static void showError(Activity activity, int message, BaseDialog.OnDismissListener onDismissListener) {
        new TipsDialog.Builder(activity)
                .setIcon(R.drawable.tips_error_ic)
                .setMessage(message)
                .addOnDismissListener(onDismissListener)
                .show();
    }

}
