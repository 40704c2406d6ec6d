// Stand-in for a progress-view library that no registry serves: the platform's indeterminate
// ProgressBar does the showing.
package com.comix.overwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HiveProgressView extends ProgressBar {

    public HiveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour cycling is not drawn: the spinner keeps the theme's colour either way. */
    public void setRainbow(boolean rainbow) {
    }
}
