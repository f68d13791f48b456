/*
 * Builds a centered message dialog from message_dialog, with its buttons wired in the Builder
 * constructor. The setters fill in the title, message and button texts and store the listener,
 * which is read when a button is tapped.
 */
package com.welnerel.headset.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;

/**
 * A message with an optional title and confirm and cancel buttons. Either button closes the
 * dialog, then tells the listener.
 */
public final class MessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        TextView tv_message_title;
        TextView tv_message_message;
        TextView tv_message_cancel;
        TextView tv_message_confirm;

        /**
         * May stay null, and then both buttons only close the dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.message_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            tv_message_title = findViewById(R.id.tv_message_title);
            tv_message_message = findViewById(R.id.tv_message_message);
            tv_message_cancel = findViewById(R.id.tv_message_cancel);
            tv_message_confirm = findViewById(R.id.tv_message_confirm);

            tv_message_confirm.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so the listener receives a
                // dialog that is already closed.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            });
            tv_message_cancel.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            });
        }

        public Builder setTitle(int id) {
            tv_message_title.setText(id);
            // Only this call shows the title view, so a dialog built without setTitle keeps the
            // layout's visibility for it.
            tv_message_title.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(int id) {
            tv_message_message.setText(id);
            return this;
        }

        /**
         * The resource id is resolved with getString and passed to the text overload, so both
         * forms end in the same view.
         */
        public Builder setConfirm(int id) {
            return setConfirm(getString(id));
        }

        public Builder setConfirm(CharSequence text) {
            tv_message_confirm.setText(text);
            return this;
        }

        public Builder setCancel(int id) {
            return setCancel(getString(id));
        }

        public Builder setCancel(CharSequence text) {
            tv_message_cancel.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * Only onConfirm is abstract, so a lambda can serve as the listener; cancel taps are then
     * ignored.
     */
    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
