/*
 * Sets up the single-image firmware form: its path field starts at single_fota.bin in the app's
 * external files dir.
 */
package com.welnerel.headset.ui.fragment.fota;

import android.view.View;
import android.widget.EditText;

import com.lorvevel.sdk.api.ota.FotaSettings;
import com.welnerel.headset.R;

/**
 * Writes one firmware image to the headset.
 */
public final class SingleFota1562Fragment extends FotaBaseFragment {

    EditText et_file_path;

    @Override
    protected int getLayoutId() {
        return R.layout.single_fota_1562_fragment;
    }

    @Override
    protected void initView(View view) {
        et_file_path = view.findViewById(R.id.et_file_path);
        et_file_path.setText(getDefaultPath("single_fota.bin"));
    }

    @Override
    protected void onStartClick() {
        // Uses type Typical with target Single. startFota's file check skips the null partner
        // path, so only this file must exist.
        startFota(FotaSettings.FotaTypeEnum.Typical, FotaSettings.FotaTargetEnum.Single,
                et_file_path.getText().toString(), null);
    }
}
