// Stand-in for the headset vendor's SDK (com.lorvevel.*): what the user-trigger state machine reports.
package com.lorvevel.libanc.statemachine;

import com.lorvevel.libanc.model.AncUserTriggerSettings;

public interface LorvevelAncUserTriggerStateListener {

    void onResultUpdate(AncUserTriggerSettings result);

    void onStateUpdate(String result);
}
