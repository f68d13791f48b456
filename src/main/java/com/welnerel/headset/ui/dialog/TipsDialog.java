package com.welnerel.headset.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;

/**
 * An icon with a message. It closes itself after DURATION ms, or at once on a tap; either way
 * its dismiss listeners run.
 */
public final class TipsDialog {

    /** How long a tip stays on screen, in milliseconds. */
    public static final int DURATION = 2000;

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        ImageView iv_tips_icon;
        TextView tv_tips_message;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.tips_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            setCancelable(false);

            iv_tips_icon = findViewById(R.id.iv_tips_icon);
            tv_tips_message = findViewById(R.id.tv_tips_message);
            tv_tips_message.getRootView().setOnClickListener(v -> dismiss());
        }

        public Builder setIcon(int id) {
            iv_tips_icon.setImageResource(id);
            return this;
        }

        public Builder setMessage(int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            tv_tips_message.setText(text);
            return this;
        }

        @Override
        public BaseDialog create() {
            BaseDialog dialog = super.create();
            // The countdown starts when the dialog is on screen. If a tap closed it first, the
            // late dismiss does nothing.
            dialog.setOnShowListener(d -> tv_tips_message.postDelayed(this::dismiss, DURATION));
            return dialog;
        }
    }
}
