// Stand-in for SeekParams of the IndicatorSeekBar library (com.warkiz.widget), which no registry
// serves: what one progress change of an IndicatorSeekBar reports.
package com.warkiz.widget;

public class SeekParams {

    public final IndicatorSeekBar seekBar;
    public final int progress;
    public final boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar, int progress, boolean fromUser) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
