// Stand-in for the Polyv SDK's loading layout; the page only declares a field of it.
package com.easefun.polyv.commonui.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PolyvLoadingLayout extends FrameLayout {

    public PolyvLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
