// Stand-in for OnSeekChangeListener of the IndicatorSeekBar library (com.warkiz.widget), which no
// registry serves.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    /** The progress changed, by a drag or in code. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    /** The drag ended. */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
