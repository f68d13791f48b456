// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: one step of a FOTA
// update, run by the manager from its stage queue.
package com.lorvevel.libfota1568.fota.stage;

public interface ILorvevelFotaStage {

    /** Groups of stages that a check may skip together. */
    enum SKIP_TYPE {
        WritePartnerStateCheckIntegrity_stages
    }

    /** Does the stage's work; false when it could not be done. */
    boolean start();
}
