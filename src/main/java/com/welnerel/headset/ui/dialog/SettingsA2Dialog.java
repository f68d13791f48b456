/*
 * Lets the user pick one of five actions for a headset press gesture (single, double or triple) on
 * the left or right earbud, and writes the choice to the device. setData fills in the title,
 * stores the ear, option and click mode, and checks the matching row without sending anything.
 * Each row tap then checks only that row and calls optionChange. optionChange reads the checked
 * row back as a code from 1 to 5 and sends a write packet over BLE. Call setData before any tap;
 * otherwise the packet uses the defaults earCode 1 and clickMode 0.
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
import com.welnerel.headset.other.data.code.ReadWriteCode;
import com.welnerel.headset.other.utils.BleUtils;

public final class SettingsA2Dialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        TextView tv_title_ear;
        ImageView iv_close;
        View layout_voice;
        ImageView iv_voice_check;
        View layout_start_stop;
        ImageView iv_start_stop_check;
        View layout_next;
        ImageView iv_next_check;
        View layout_previous;
        ImageView iv_previous_check;
        View layout_close_function;
        ImageView iv_close_function_check;

        //1 左耳  2右耳
        byte earCode = 1;
        byte earMode=0;
        byte earOption=0;
        byte clickMode=0;
        /**
         * Holds the last packet built by optionChange, which replaces it on every send.
         */
        private byte[] sendData = new byte[32];
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.settings_a2_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);

            tv_title_ear = findViewById(R.id.tv_title_ear);
            iv_close = findViewById(R.id.iv_close);
            layout_voice = findViewById(R.id.layout_voice);
            iv_voice_check = findViewById(R.id.iv_voice_check);
            layout_start_stop = findViewById(R.id.layout_start_stop);
            iv_start_stop_check = findViewById(R.id.iv_start_stop_check);
            layout_next = findViewById(R.id.layout_next);
            iv_next_check = findViewById(R.id.iv_next_check);
            layout_previous = findViewById(R.id.layout_previous);
            iv_previous_check = findViewById(R.id.iv_previous_check);
            layout_close_function = findViewById(R.id.layout_close_function);
            iv_close_function_check = findViewById(R.id.iv_close_function_check);
            iv_close.setOnClickListener(v -> dismiss());


            // One listener serves all five rows: it switches on the tapped view's id to mark that
            // row's check icon, then sends the resulting choice.
            View.OnClickListener listener = v -> {
                switch(v.getId()){
                    case R.id.layout_voice:
                        selectOptions(iv_voice_check);
                        break;
                    case R.id.layout_start_stop:
                        selectOptions(iv_start_stop_check);
                        break;
                    case R.id.layout_next:
                        selectOptions(iv_next_check);
                        break;
                    case R.id.layout_previous:
                        selectOptions(iv_previous_check);
                        break;
                    case R.id.layout_close_function:
                        selectOptions(iv_close_function_check);
                        break;
                    default:
                        break;
                }
                // Runs after every tap, so tapping the row that is already checked sends the same
                // option again.
                optionChange();
            };
            layout_voice.setOnClickListener(listener);
            layout_start_stop.setOnClickListener(listener);
            layout_next.setOnClickListener(listener);
            layout_previous.setOnClickListener(listener);
            layout_close_function.setOnClickListener(listener);


        }

        /**
         * 选择
         */
        private void selectOptions(View v){
            // Clears all five icons first so that at most one stays selected; passing null leaves
            // none selected, which optionChange reads as 5.
            iv_voice_check.setSelected(false);
            iv_start_stop_check.setSelected(false);
            iv_next_check.setSelected(false);
            iv_previous_check.setSelected(false);
            iv_close_function_check.setSelected(false);
            if(v!=null)
                v.setSelected(true);
        }

        public Builder setData(String title,byte earMode, byte earOption,byte clickMode) {
            this.earMode = earMode;
            this.earOption=earOption;
            this.clickMode=clickMode;

            // Appends the gesture name to the title: 0 adds single press, 1 double press and 2
            // triple press, while any other value adds nothing; for example, clickMode 1 yields
            // title followed by "双击".
            tv_title_ear.setText(title+ (  clickMode== 0? "单击":clickMode==1? "双击" : clickMode==2? "三击": "" ));
            // The ear comes from an exact match against the left-headset string, and any other
            // title maps to EarCode.RIGHT.
            if (title.equals(getString(R.string.text_left_headset))) {
                this.earCode = EarCode.LEFT;
            }else {
                this.earCode = EarCode.RIGHT;
            }
            // Codes 1 to 4 check voice, start/stop, next and previous; 0, 5 or any other value
            // checks the close-function row, and nothing is sent here.
            switch (earOption) {
                case 1:
                    selectOptions(iv_voice_check);
                    break;
                case 2:
                    selectOptions(iv_start_stop_check);
                    break;
                case 3:
                    selectOptions(iv_next_check);
                    break;
                case 4:
                    selectOptions(iv_previous_check);
                    break;
                default:
                    selectOptions(iv_close_function_check);
                    break;
            }
            return this;
        }
        private void optionChange(){
            // Starts at 5 so that no selection sends the close-function code; for example, with
            // start/stop checked, options becomes 2 and the payload is {2}.
            int options=5;
            if (iv_voice_check.isSelected()){
                options=1;
            }else if (iv_start_stop_check.isSelected()){
                options=2;
            }else if (iv_next_check.isSelected()){
                options=3;
            }else if (iv_previous_check.isSelected()){
                options=4;
            }else if (iv_close_function_check.isSelected()){
                options=5;
            }
            // The payload is one option byte, and earCode, WRITE and clickMode tell DataParser
            // which ear and gesture the write targets.
            sendData =DataParser.getWriteData(earCode,ReadWriteCode.WRITE,clickMode,new byte[]{(byte)options});
            BleUtils.getInstance().sendData(sendData);
        }
    }
}
