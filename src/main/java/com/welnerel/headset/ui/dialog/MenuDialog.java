/*
 * Builds a menu from menu_dialog whose items come from string resource ids. setList inflates one
 * menu_item row per id into the list. Tapping a row or the cancel row dismisses the menu first,
 * then calls the listener if one is set.
 */
package com.welnerel.headset.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.welnerel.headset.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices with a cancel row. Choosing an item closes the menu, then reports the item
 * and its position.
 */
public final class MenuDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        LinearLayout ll_menu_list;
        TextView tv_menu_cancel;

        /**
         * Kept raw so a listener of any item type can be set, but the items passed to it are
         * always Strings.
         */
        @SuppressWarnings("rawtypes")
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.menu_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);

            ll_menu_list = findViewById(R.id.ll_menu_list);
            tv_menu_cancel = findViewById(R.id.tv_menu_cancel);

            tv_menu_cancel.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            });
        }

        /**
         * Replaces the items with the strings of the given resource ids.
         */
        public Builder setList(int... ids) {
            List<String> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getString(id));
            }
            // Old rows are removed, so a second setList call replaces the items instead of adding
            // to them; with no ids, only the cancel row remains.
            ll_menu_list.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < data.size(); i++) {
                // Copies the loop values for the click lambda. For example, setList(a, b, c) gives
                // rows that report positions 0, 1 and 2.
                final int position = i;
                final String item = data.get(i);
                // The root of menu_item must be a TextView. Inflating with attach set to false
                // applies the list's layout params; the row is added on a later line.
                TextView tv_menu_text = (TextView) inflater.inflate(R.layout.menu_item, ll_menu_list, false);
                tv_menu_text.setText(item);
                tv_menu_text.setOnClickListener(v -> onSelected(position, item));
                ll_menu_list.addView(tv_menu_text);
            }
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        private void onSelected(int position, String item) {
            dismiss();
            if (mListener != null) {
                mListener.onSelected(getDialog(), position, item);
            }
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T t);

        void onCancel(BaseDialog dialog);
    }
}
