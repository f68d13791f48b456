// Stand-in for the headset vendor's SDK (com.lorvevel.*): passes the ANC stages' reports to every listener.
package com.lorvevel.libanc;

import com.lorvevel.libanc.model.AncUserTriggerSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LorvevelAncListenerMgr {

    private final List<LorvevelAncListener> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(LorvevelAncListener listener) {
        mListeners.add(listener);
    }

    public void notifyEnvironmentDetectionStatus(byte status, byte enable) {
        for (LorvevelAncListener l : mListeners) l.onEnvironmentDetectionStatus(status, enable);
    }

    public void notifyUserUnawareStatus(byte status, byte enable) {
        for (LorvevelAncListener l : mListeners) l.onUserUnawareStatus(status, enable);
    }

    public void notifySetAncPassThruGain(short gain) {
        for (LorvevelAncListener l : mListeners) l.onSetAncPassThruGain(gain);
    }

    public void notifyAncUserTriggerResult(AncUserTriggerSettings result) {
        for (LorvevelAncListener l : mListeners) l.onAncUserTriggerResult(result);
    }

    public void notifyAncUserTriggerState(String state) {
        for (LorvevelAncListener l : mListeners) l.onAncUserTriggerState(state);
    }
}
