/*
 * Builds a centered input dialog with iOS-style animation from input_dialog, and wires both
 * buttons in the Builder constructor. The setters fill in the texts and the listener. The listener
 * is read only when a button is tapped, so it can be set at any time before then.
 */
package com.welnerel.headset.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;

/**
 * A titled dialog with one text field. Either button closes it, then tells the listener.
 */
public final class InputDialog {

    /**
     * Looks up its views once in the constructor, so each setter writes straight into them.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        TextView tv_input_title;
        EditText et_input_message;
        TextView tv_input_cancel;
        TextView tv_input_confirm;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.input_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            tv_input_title = findViewById(R.id.tv_input_title);
            et_input_message = findViewById(R.id.et_input_message);
            tv_input_cancel = findViewById(R.id.tv_input_cancel);
            tv_input_confirm = findViewById(R.id.tv_input_confirm);

            // The dialog is dismissed before the listener runs. The text is read at tap time and
            // may be an empty string.
            tv_input_confirm.setOnClickListener(v -> {
                dismiss();
                // Without a listener, a tap only closes the dialog.
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), et_input_message.getText().toString());
                }
            });
            tv_input_cancel.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            });
        }

        /**
         * Title and hint take string resource ids; the button setters take text.
         */
        public Builder setTitle(int id) {
            tv_input_title.setText(id);
            return this;
        }

        public Builder setHint(int id) {
            et_input_message.setHint(id);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            tv_input_confirm.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            tv_input_cancel.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        void onCancel(BaseDialog dialog);
    }
}
