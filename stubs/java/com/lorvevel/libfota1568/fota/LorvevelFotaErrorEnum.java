// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the errors the FOTA
// manager reports to its listeners.
package com.lorvevel.libfota1568.fota;

public enum LorvevelFotaErrorEnum {
    /** A stage could not be done: no headset answered, or an image could not be read. */
    STAGE_FAIL,
    /** The headset did not come back with both earbuds in the committed state. */
    COMMIT_FAIL
}
