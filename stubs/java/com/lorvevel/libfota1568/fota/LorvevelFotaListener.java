// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: what the FOTA
// manager reports to the app.
package com.lorvevel.libfota1568.fota;

import com.lorvevel.libbase.constant.AgentPartnerEnum;

public interface LorvevelFotaListener {

    void onProgressChanged(int progress, AgentPartnerEnum role);

    void onTransferCompleted();

    void onDeviceRebooted();

    void onError(LorvevelFotaErrorEnum error);
}
