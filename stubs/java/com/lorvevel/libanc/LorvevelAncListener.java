// Stand-in for the headset vendor's SDK (com.lorvevel.*): what the ANC stages report to the app.
package com.lorvevel.libanc;

import com.lorvevel.libanc.model.AncUserTriggerSettings;

public interface LorvevelAncListener {

    default void onEnvironmentDetectionStatus(byte status, byte enable) {}

    default void onUserUnawareStatus(byte status, byte enable) {}

    default void onSetAncPassThruGain(short gain) {}

    default void onAncUserTriggerResult(AncUserTriggerSettings result) {}

    default void onAncUserTriggerState(String state) {}
}
