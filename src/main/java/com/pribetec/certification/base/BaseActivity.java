package com.pribetec.certification.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The app's base page: hands the intent's extras to initParameter, shows bindLayout(), then
 * calls initView and doBusiness. Clicks of the views that get {@code this} go to widgetClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        initParameter(extras != null ? extras : new Bundle());
        View view = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(view);
        initView(view);
        doBusiness(this);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * Dark status-bar text when dark is true, light text otherwise.
     */
    public void setThisStatusBarTextColor(boolean dark) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public abstract void initParameter(Bundle intentExtras);

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void doBusiness(Context mContext);

    public abstract void widgetClick(View v);
}
