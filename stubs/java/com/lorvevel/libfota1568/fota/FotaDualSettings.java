// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: the settings a dual
// (TWS) update is started with. The stand-in's transfer takes no options, so it holds none.
package com.lorvevel.libfota1568.fota;

public class FotaDualSettings {
}
