package com.welnerel.headset.ui.activity;

import com.welnerel.headset.R;
import com.welnerel.headset.app.AppActivity;

/**
 * The help screen that the title row of the main screen opens: a page of text.
 */
public final class HelpActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.help_activity;
    }

    @Override
    protected void initView() {
        setTitle(R.string.help_title);
    }

    @Override
    protected void initData() {
    }
}
