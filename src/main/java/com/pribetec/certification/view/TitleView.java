/*
 * Inflates view_title into this LinearLayout in the constructor and keeps its back image and title
 * text. Both setters act on those two cached views, so the layout must contain both ids.
 */
package com.pribetec.certification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribetec.certification.R;

/**
 * The page's title bar: a back image and the title text.
 */
public class TitleView extends LinearLayout {
    private ImageView leftImageView;
    private TextView titleText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views directly under this bar.
        inflate(context, R.layout.view_title, this);
        leftImageView = findViewById(R.id.left_img_view);
        titleText = findViewById(R.id.title_text);
    }

    public void setTitleBarText(String text) {
        titleText.setText(text);
    }

    public void setLeftImageOnClickListerner(View.OnClickListener listener) {
        leftImageView.setOnClickListener(listener);
    }
}
