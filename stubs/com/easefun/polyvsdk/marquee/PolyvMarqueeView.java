// Stand-in for the Polyv video SDK's marquee view: a text view that shows the marquee item's text.
package com.easefun.polyvsdk.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PolyvMarqueeView extends TextView {

    public PolyvMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
