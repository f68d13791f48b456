/*
 * Builds the loading dialog that AppActivity.showDialog shows: a centered wait_dialog layout with
 * iOS-style animation, and a message set by resource id or by text.
 */
package com.welnerel.headset.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;

/**
 * A spinner with a message. It cannot be cancelled by back or an outside touch; the caller
 * dismisses it.
 */
public final class WaitDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        TextView tv_wait_message;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.wait_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            // Looked up once; both setMessage forms write to this view.
            tv_wait_message = findViewById(R.id.tv_wait_message);
        }

        /**
         * The id is resolved with getString, then shown through the text overload.
         */
        public Builder setMessage(int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            tv_wait_message.setText(text);
            return this;
        }
    }
}
