package com.pribetec.certification.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows a course's details.
 */
public class IWebView extends WebView {

    public IWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
