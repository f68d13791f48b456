/*
 * Shows a settings dialog for one earbud where the user picks noise control or voice mode and,
 * under noise control, which of three noise options stay enabled. The Builder inflates the layout
 * and wires click listeners. setData seeds the checkboxes and ear code from caller values, then
 * applies the current mode. functionChange and optionChange turn the UI state into a write packet
 * via DataParser and send it through the BleUtils singleton, so every accepted change is written
 * to the device at once. setData should run before the dialog is used, since every packet is
 * addressed with earCode.
 */
package com.welnerel.headset.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;
import com.welnerel.headset.other.data.DataParser;
import com.welnerel.headset.other.data.code.EarCode;
import com.welnerel.headset.other.data.code.FunctionCode;
import com.welnerel.headset.other.data.code.NoiseOrSiriCode;
import com.welnerel.headset.other.data.code.ReadWriteCode;
import com.welnerel.headset.other.utils.BleUtils;

public final class SettingsDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        TextView tv_title_ear;
        ImageView iv_close;
        View layout_noise_control;
        ImageView iv_noise_control_check;
        View layout_voice;
        ImageView iv_voice_check;
        ImageView iv_voice;
        View layout_options;
        View layout_noise_check;
        ImageView iv_noise_check;
        View layout_thorough_check;
        ImageView iv_thorough_check;
        View layout_close_check;
        ImageView iv_close_check;

        /**
         * Until setData runs, packets go to ear 0x01. The option mask uses bit 0x04 for noise,
         * 0x02 for thorough and 0x01 for close, so 0x07 means all three are enabled.
         */
        byte earCode = 0x01;// 左耳: 0x01  右耳:0x02
        /**
         * Compared with NoiseOrSiriCode.NOISE in setData to choose the starting mode.
         */
        byte earMode = 0x01;
        byte earOption = 0x07;
        /**
         * Holds the last packet built; each send replaces it.
         */
        private byte[] sendData = new byte[32];

        public Builder(Context context) {
            super(context);

            // The content view must be set before the findViewById calls below, or they find
            // nothing.
            setContentView(R.layout.settings_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);


            tv_title_ear = findViewById(R.id.tv_title_ear);
            iv_close = findViewById(R.id.iv_close);
            // 降噪/透传
            layout_noise_control = findViewById(R.id.layout_noise_control);
            iv_noise_control_check = findViewById(R.id.iv_noise_control_check);
            layout_voice = findViewById(R.id.layout_voice);
            iv_voice_check = findViewById(R.id.iv_voice_check);
            iv_voice = findViewById(R.id.iv_voice);
            // 选项
            layout_options = findViewById(R.id.layout_options);
            layout_noise_check = findViewById(R.id.layout_noise_check);
            iv_noise_check = findViewById(R.id.iv_noise_check);
            layout_thorough_check = findViewById(R.id.layout_thorough_check);
            iv_thorough_check = findViewById(R.id.iv_thorough_check);
            layout_close_check = findViewById(R.id.layout_close_check);
            iv_close_check = findViewById(R.id.iv_close_check);


            // Closing only dismisses the dialog; it sends nothing, because each change was already
            // written when it was made.
            iv_close.setOnClickListener(v -> {
                dismiss();
            });


            // A row acts only when its mode is not already selected, so tapping the active mode
            // again sends no packet.
            View.OnClickListener listenerVoice = (View v) -> {
                if (v.getId() == R.id.layout_noise_control) {
                    if (!iv_noise_control_check.isSelected()) {
                        iv_noise_control_check.setSelected(!iv_noise_control_check.isSelected());
                        functionChange(iv_noise_control_check.isSelected());
                    }
                } else if (v.getId() == R.id.layout_voice) {
                    if (!iv_voice_check.isSelected()) {
                        iv_voice_check.setSelected(!iv_voice_check.isSelected());
                        // iv_voice_check was just set to selected, so the negation passes false
                        // and switches to voice mode.
                        functionChange(!iv_voice_check.isSelected());
                    }
                }

            };
            layout_noise_control.setOnClickListener(listenerVoice);
            layout_voice.setOnClickListener(listenerVoice);

            // 至少保留两个选项处于选中状态
            View.OnClickListener listenerOptions = (View v) -> {
                // Each case toggles its checkbox. If that turned it off while either other box is
                // also off, it is re-selected, so at least two stay enabled. Example: with noise
                // and thorough on and close off, tapping noise turns it off, but close is off, so
                // noise is turned back on and 0x06 is sent again.
                switch (v.getId()) {
                    case R.id.layout_noise_check:
                        iv_noise_check.setSelected(!iv_noise_check.isSelected());
                        if (!iv_noise_check.isSelected()) {
                            if (!iv_thorough_check.isSelected() || !iv_close_check.isSelected()) {
                                iv_noise_check.setSelected(true);
                            }
                        }
                        // Runs even when the toggle was reverted, so a rejected tap resends the
                        // unchanged mask.
                        optionChange();
                        break;
                    case R.id.layout_thorough_check:
                        iv_thorough_check.setSelected(!iv_thorough_check.isSelected());
                        if (!iv_thorough_check.isSelected()) {
                            if (!iv_noise_check.isSelected() || !iv_close_check.isSelected()) {
                                iv_thorough_check.setSelected(true);
                            }
                        }
                        optionChange();
                        break;
                    case R.id.layout_close_check:
                        iv_close_check.setSelected(!iv_close_check.isSelected());
                        if (!iv_close_check.isSelected()) {
                            if (!iv_thorough_check.isSelected() || !iv_noise_check.isSelected()) {
                                iv_close_check.setSelected(true);
                            }
                        }
                        optionChange();
                        break;
                }
            };
            layout_noise_check.setOnClickListener(listenerOptions);
            layout_thorough_check.setOnClickListener(listenerOptions);
            layout_close_check.setOnClickListener(listenerOptions);
        }

        /**
         * Maps earOption onto the checkboxes using the bit layout above, and treats 0x00 like 0x07
         * (all selected). Any other value leaves the checkboxes as they were. The raw earOption is
         * stored unchanged.
         */
        public Builder setData(String leftOrRightEar, byte earMode, byte earOption, byte earOpenFlag) {
            this.earMode = earMode;
            this.earOption = earOption;
            tv_title_ear.setText(leftOrRightEar);
            if (earOption == 0x07 || earOption == 0x00) {
                iv_noise_check.setSelected(true);
                iv_thorough_check.setSelected(true);
                iv_close_check.setSelected(true);
            } else if (earOption == 0x03) {
                iv_noise_check.setSelected(false);
                iv_thorough_check.setSelected(true);
                iv_close_check.setSelected(true);
            } else if (earOption == 0x05) {
                iv_noise_check.setSelected(true);
                iv_close_check.setSelected(true);
                iv_thorough_check.setSelected(false);
            } else if (earOption == 0x06) {
                iv_noise_check.setSelected(true);
                iv_close_check.setSelected(false);
                iv_thorough_check.setSelected(true);
            }


            // The ear is chosen by comparing the label text with the left-headset string; any
            // other label means the right ear.
            if (leftOrRightEar.equals(getString(R.string.text_left_headset))) {
                earCode = EarCode.LEFT;
            } else {
                earCode = EarCode.RIGHT;
            }

            // Calling functionChange here means setData itself writes to the device, not just the
            // UI.
            if (this.earMode == NoiseOrSiriCode.NOISE) {
                functionChange(true);
            } else {
                functionChange(false);
            }

            return this;
        }

        /**
         * In noise mode it shows the options, sends NOISE_OPTION with the stored earOption, and
         * then calls optionChange, which sends the mask read from the checkboxes. This gives two
         * writes. For example, after setData with 0x00 the first write carries 0x00 and the second
         * 0x07. Voice mode hides the options and sends SIRI_OPTION with 0x01.
         */
        private void functionChange(boolean isNoiseReduction) {
            // true-降噪 false-透传
            if (isNoiseReduction) {
                iv_noise_control_check.setSelected(true);
                layout_options.setVisibility(View.VISIBLE);
                iv_voice_check.setSelected(false);
                iv_voice.setVisibility(View.INVISIBLE);

                sendData = DataParser.getWriteData(earCode, ReadWriteCode.WRITE, FunctionCode.NOISE_OPTION,
                        new byte[]{earOption});
                BleUtils.getInstance().sendData(sendData);
                optionChange();
            } else {
                iv_voice_check.setSelected(true);
                iv_voice.setVisibility(View.VISIBLE);
                iv_noise_control_check.setSelected(false);
                layout_options.setVisibility(View.INVISIBLE);

                sendData = DataParser.getWriteData(earCode, ReadWriteCode.WRITE, FunctionCode.SIRI_OPTION,
                        new byte[]{0x01});

                BleUtils.getInstance().sendData(sendData);
            }
        }

        /**
         * Builds the mask from the three checkboxes. If fewer than two are selected, no branch
         * matches and nothing is sent.
         */
        private void optionChange() {
            if (iv_noise_check.isSelected() && iv_thorough_check.isSelected() && iv_close_check.isSelected()) {
                sendData = DataParser.getWriteData(earCode, ReadWriteCode.WRITE, FunctionCode.NOISE_OPTION,
                        new byte[]{0x07});
                BleUtils.getInstance().sendData(sendData);
            } else if (iv_noise_check.isSelected() && iv_thorough_check.isSelected()) {
                sendData = DataParser.getWriteData(earCode, ReadWriteCode.WRITE, FunctionCode.NOISE_OPTION,
                        new byte[]{0x06});
                BleUtils.getInstance().sendData(sendData);
            } else if (iv_noise_check.isSelected() && iv_close_check.isSelected()) {
                sendData = DataParser.getWriteData(earCode, ReadWriteCode.WRITE, FunctionCode.NOISE_OPTION,
                        new byte[]{0x05});
                BleUtils.getInstance().sendData(sendData);
            } else if (iv_thorough_check.isSelected() && iv_close_check.isSelected()) {
                sendData = DataParser.getWriteData(earCode, ReadWriteCode.WRITE, FunctionCode.NOISE_OPTION,
                        new byte[]{0x03});
                BleUtils.getInstance().sendData(sendData);
            }
        }
    }
}
