/*
 * Sets up the dual firmware form with agent and partner path fields, which default to
 * agent_fota.bin and partner_fota.bin in the app's external files dir.
 */
package com.welnerel.headset.ui.fragment.fota;

import android.view.View;
import android.widget.EditText;

import com.lorvevel.sdk.api.ota.FotaSettings;
import com.welnerel.headset.R;

/**
 * Writes an image to each earbud (MCSync): the agent's and the partner's.
 */
public final class TwsFota1562Fragment extends FotaBaseFragment {

    EditText et_agent_path;
    EditText et_partner_path;

    @Override
    protected int getLayoutId() {
        return R.layout.tws_fota_1562_fragment;
    }

    @Override
    protected void initView(View view) {
        et_agent_path = view.findViewById(R.id.et_agent_path);
        et_partner_path = view.findViewById(R.id.et_partner_path);
        et_agent_path.setText(getDefaultPath("agent_fota.bin"));
        et_partner_path.setText(getDefaultPath("partner_fota.bin"));
    }

    @Override
    protected void onStartClick() {
        // Both paths are non-null, so startFota checks both. An emptied partner field stops the
        // start with an error instead of sending one image.
        startFota(FotaSettings.FotaTypeEnum.Typical, FotaSettings.FotaTargetEnum.Dual,
                et_agent_path.getText().toString(), et_partner_path.getText().toString());
    }
}
