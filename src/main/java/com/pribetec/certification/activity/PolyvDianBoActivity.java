/*
 * Video playback screen built on the Polyv video view, with a watermark marquee made from stored
 * user values, a custom control overlay and a web view filled from the "image" extra.
 * initParameter stores the intent extras that doBusiness later uses for the title and video id.
 * initView binds the views and looks up the overlay children that doBusiness then wires, so that
 * order is required. Progress is tracked by a chain of handler messages that runs while isStart is
 * true and isTuoDong is false. The chain is started by onPrepared, the play button and the end of
 * a seek drag. onStop and onResume hand playback to and back from a bound background service
 * unless picture-in-picture is active.
 */
package com.pribetec.certification.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easefun.polyv.commonui.player.widget.PolyvLoadingLayout;
import com.easefun.polyv.foundationsdk.utils.PolyvScreenUtils;
import com.easefun.polyv.foundationsdk.utils.PolyvTimeUtils;
import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.pribetec.certification.R;
import com.pribetec.certification.ali.SharedPreferencesUtils;
import com.pribetec.certification.base.BaseActivity;
import com.pribetec.certification.service.PolyvBackgroundDianBoPlayService;
import com.pribetec.certification.utils.IWebView;
import com.pribetec.certification.view.TitleView;

public class PolyvDianBoActivity extends BaseActivity implements IPolyvOnPreparedListener2, IPolyvOnCompletionListener2,
        IPolyvOnVideoPlayErrorListener2, SeekBar.OnSeekBarChangeListener, IPolyvOnGestureClickListener {

    @Override
    public boolean onVideoPlayError(int errorReason) {
        return false;
    }

    @BindView(R.id.polyv_video_view)
    PolyvVideoView polyvVideoView;
    //跑马灯
    @BindView(R.id.polyv_marquee_view)
    PolyvMarqueeView polyvMarqueeView;
    /**
     * Size fitted to a 4:3 frame, recomputed by changeScale on every configuration change.
     */
    private int m_scaleW, m_scaleH;
    @BindView(R.id.view_layout)
    RelativeLayout viewLayout;
    @BindView(R.id.controller_player)
    RelativeLayout controller_player;
    @BindView(R.id.detailsweb)
    IWebView details_web;
    @BindView(R.id.titleBarView)
    TitleView titleBarView;
    /**
     * Filled by initParameter. A null or empty vid makes doBusiness skip setVid.
     */
    private String vid = null;
    private String image = null;
    private String title = null;
    /**
     * While true, onStop starts background playback through the service binder and onResume stops
     * it. The false branch pauses and resumes the view itself instead.
     */
    private boolean isBackgroundPlay = true;
    private PolyvMarqueeItem marqueeItem = null;
    private PolyvLoadingLayout loadingLayout = null;
    /**
     * Mirrors the overlay's visibility. It is toggled both by taps on viewLayout and by the
     * player's gesture callback.
     */
    private boolean controllerIsShow = false;
    private boolean isFullScreen = false;
    @BindView(R.id.land_video_back)
    ImageView landVideoBack;
    ImageView landPalyerBut;
    TextView landPlayerTimeTv;
    TextView landPlayerBs;

    RelativeLayout land_nei_layout;
    RelativeLayout landLayout;
    ImageView landPalyerSciv;
    TextView land_player_time_tv_stop;
    /**
     * isStart gates the refresh chain. isTuoDong is true while the seek bar is being dragged, so
     * the chain does not move the thumb away from the user's finger.
     */
    private boolean isStart = false;
    private boolean isTuoDong = false;
    /**
     * Refresh period in ms: 500 means the seek bar follows playback twice per second.
     */
    private int stime = 500;
    SeekBar landPlayerSeek;
    LinearLayout landPlayerContainerLayout;
    TextView landOneBsText;
    TextView landOneAgainBsText;
    TextView landTwoBsText;
    TextView landThreeBsText;
    LinearLayout landBeisuLayout;

    private int newPosition;
    private SharedPreferencesUtils sharedPreferencesUtils=new SharedPreferencesUtils(this);
    /**
     * Each message starts a thread that copies the current position into the seek bar and
     * schedules the next message stime ms later. It does this only while isStart is true and
     * isTuoDong is false. Once either check fails, no further message is posted and the chain ends
     * until something sends a new one.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isStart&&!isTuoDong){
                        if(polyvVideoView!=null){
                            landPlayerSeek.setProgress(polyvVideoView.getCurrentPosition());
                        }
                        handler.sendEmptyMessageDelayed(0,stime);
                    }
                }
            }).start();
        }
    };
    /**
     * Value returned by onActivityStop in onStop. onResume calls onActivityResume only when it is
     * true.
     */
    private boolean isPlay=false;
    private boolean isCurrentRunningForeground = true;


    /**
     * 得到播放位置
     */
    private int getPosition() {
        int result = 0;
        if (polyvVideoView != null) {
            result = polyvVideoView.getCurrentPosition();
            int duration = polyvVideoView.getDuration() / 1000 * 1000;
            if (!polyvVideoView.isExceptionCompleted()) {
                if (polyvVideoView.isCompletedState() || result > duration) {
                    result = duration;
                }
            }
        }
        return result;
    }

    private static final int SAVE_PROGRESS = 30;

    @Override
    public void initView(View view) {
        // FLAG_SECURE keeps the window's content out of screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Must run first: controller_player, used just below, is only assigned by the binding.
        ButterKnife.bind(this);

        // The overlay's children are not bound by ButterKnife, so they are looked up inside
        // controller_player here.
        landPlayerSeek=controller_player.findViewById(R.id.land_player_seek);
        landPalyerBut=controller_player.findViewById(R.id.land_palyer_but);
        land_player_time_tv_stop=controller_player.findViewById(R.id.land_player_time_tv_stop);
        landPlayerTimeTv=controller_player.findViewById(R.id.land_player_time_tv);
        landPlayerBs=controller_player.findViewById(R.id.land_player_bs);
        landPalyerSciv=controller_player.findViewById(R.id.land_palyer_sciv);
        landPlayerContainerLayout=controller_player.findViewById(R.id.land_player_container_layout);
        landOneBsText=controller_player.findViewById(R.id.land_one_bs_text);
        landOneAgainBsText=controller_player.findViewById(R.id.land_one_again_bs_text);
        landTwoBsText=controller_player.findViewById(R.id.land_two_bs_text);
        landThreeBsText=controller_player.findViewById(R.id.land_three_bs_text);
        landBeisuLayout=controller_player.findViewById(R.id.land_beisu_layout);
        land_nei_layout=controller_player.findViewById(R.id.land_nei_layout);
        landLayout=controller_player.findViewById(R.id.land_layout);
        // playBinder stays null until the connection arrives, which is why onResume, onStop and
        // onDestroy check it for null before use.
        PolyvBackgroundDianBoPlayService.bindService(this, playConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                playBinder = (PolyvBackgroundDianBoPlayService.PlayBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        setThisStatusBarTextColor(true);
        titleBarView.setTitleBarText(title);
        titleBarView.setLeftImageOnClickListerner(this);
        viewLayout.setOnClickListener(this);
        landPalyerSciv.setOnClickListener(this);
        landVideoBack.setOnClickListener(this);
        landPlayerBs.setOnClickListener(this);
        landOneBsText.setOnClickListener(this);
        landOneAgainBsText.setOnClickListener(this);
        landTwoBsText.setOnClickListener(this);
        landThreeBsText.setOnClickListener(this);
        landPalyerBut.setOnClickListener(this);
        polyvVideoView.setSeekType(1);
        polyvVideoView.setOnGestureClickListener(this);
        polyvVideoView.setPadding(0,0,0,0);
        polyvVideoView.setAutoContinue(true);
        polyvVideoView.setLoadTimeoutSecond(25);
        polyvVideoView.setOnPreparedListener(this);
        polyvVideoView.setOnCompletionListener(this);
        polyvVideoView.setOnVideoPlayErrorListener(this);
        polyvVideoView.disableScreenCAP(this,true);
        //开启跑马灯
        polyvVideoView.setOpenMarquee(true);
        // Stored values default to "". The marquee text and the viewer name are both username +
        // ":" + runtext, for example "user1:notice".
        String phone= (String) sharedPreferencesUtils.getParam("phone","");
        String runtext= (String) sharedPreferencesUtils.getParam("RunningText","");
        String username= (String) sharedPreferencesUtils.getParam("UserName","");
        //播放器加载跑马灯
        marqueeItem=new PolyvMarqueeItem()
                .setStyle(1)//设置样式
                .setDuration(10000)//设置滚动文字从一端到另一端的时长(单位ms)
                .setText(username+":"+runtext)//设置跑马灯文字
                .setSize(16)//设置跑马灯文字的大小
                .setColor(0xccdfdfdf)//设置跑马灯文字的颜色
                .setTextAlpha(70)//设置跑马灯文字的透明度
                .setInterval(1000)//设置滚动文字的间隔时间(单位ms)
                .setLifeTime(1000)//设置跑马灯文字的存在时间(单位ms)
                .setTweenTime(1000)//设置文字渐变的时间(单位ms)
                .setHasStroke(true)//设置跑马灯文字是否有边框(true:有边框; false:无边框)
                .setBlurStroke(true)//设置跑马灯文字的模糊边框(必须有边框才有效)
                .setStrokeWidth(1)//设置跑马灯文字的边框宽度(必须有边框才有效)
                .setStrokeColor(0xccdfdfdf)//设置跑马灯的边框颜色
                .setReappearTime(3000)//设置文字再次出现的时间(单位ms)
                .setStrokeAlpha(70);//设置跑马灯文字的边框透明度
        polyvVideoView.setMarqueeView(polyvMarqueeView,marqueeItem);//设置跑马灯
        // Without a non-empty vid, no video is set on the view, so nothing is loaded and
        // onPrepared cannot start the refresh chain.
        if(vid != null && !vid.isEmpty()){
            polyvVideoView.setVid(vid);//设置播放的视频id
        }
        polyvVideoView.setViewerId(phone);//设置观看者id 即用户id.
        polyvVideoView.setViewerName(username+":"+runtext);//设置观看者自定义名称

        landPlayerSeek.setOnSeekBarChangeListener(this);
        // The "image" extra is used as the URL for the web view below the player.
        PingBan(image);

    }

    private PolyvBackgroundDianBoPlayService.PlayBinder playBinder;
    private ServiceConnection playConnection;
    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.left_img_view) {
            polyvVideoView.destroy();
            finish();
        }else if(v==landVideoBack){
            landVideoBack.setVisibility(View.GONE);
            changeToFullPortscape();
            landPalyerSciv.setSelected(false);
        }else if(v==landPalyerSciv){
            if(isFullScreen){
                landVideoBack.setVisibility(View.GONE);
                changeToFullPortscape();
                landPalyerSciv.setSelected(false);
            }else{
                landVideoBack.setVisibility(View.VISIBLE);
                changeToFullLandscape();
                landPalyerSciv.setSelected(true);
            }
        }else if(v==viewLayout){
            if(!controllerIsShow){
                controller_player.setVisibility(View.VISIBLE);
                controllerIsShow=true;
            }else{
                controller_player.setVisibility(View.GONE);
                controllerIsShow=false;
            }
        }else if(v==landPlayerBs){
            landBeisuLayout.setVisibility(View.VISIBLE);
        }else if(v==landOneBsText){
            landBeisuLayout.setVisibility(View.GONE);
            polyvVideoView.setSpeed(1.0f);
            landPlayerBs.setText("1x");
        }else if(v==landOneAgainBsText){
            landBeisuLayout.setVisibility(View.GONE);
            polyvVideoView.setSpeed(1.25f);
            landPlayerBs.setText("1.25x");
        }else if(v==landTwoBsText){
            landBeisuLayout.setVisibility(View.GONE);
            polyvVideoView.setSpeed(1.5f);
            landPlayerBs.setText("1.5x");
        }else if(v==landThreeBsText){
            landBeisuLayout.setVisibility(View.GONE);
            polyvVideoView.setSpeed(2f);
            landPlayerBs.setText("2x");
        }else if(v==landPalyerBut){
            // Starting posts a new refresh message, because the previous chain ended when isStart
            // became false on pause. A selected button marks the paused state.
            if(!isStart){
                isStart = true;
                polyvVideoView.start();
                handler.sendEmptyMessageDelayed(0,stime);
                landPalyerBut.setSelected(false);
            }else{
                isStart = false;
                polyvVideoView.pause();
                landPalyerBut.setSelected(true);
            }
        }
    }
    @Override
    public void initParameter(Bundle intentExtras) {
        // Bundle.getString returns null for a missing key. This leaves vid null and turns off
        // setVid in doBusiness.
        vid=intentExtras.getString("vid");
        image=intentExtras.getString("image");
        title=intentExtras.getString("title");
    }



    @Override
    public void onPrepared() {
        // The seek bar's max is the duration in ms, so progress is measured in ms. This lets the
        // refresh chain copy getCurrentPosition straight into the bar and lets onStopTrackingTouch
        // pass the progress straight to seekTo.
        isStart=true;
        handler.sendEmptyMessageDelayed(0,stime);
        landPlayerSeek.setMax(polyvVideoView.getDuration());
        land_player_time_tv_stop.setText(PolyvTimeUtils.generateTime(polyvVideoView.getDuration()));
    }

    @Override
    public void onCompletion() {
        // Clears isStart so the refresh chain stops, rewinds the bar and shows the paused state on
        // the play button.
        isStart=false;
        landPlayerSeek.setProgress(0);
        landPalyerBut.setSelected(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //当前改变seek的百分比乘以总的播放时长，得到当前的播放时长
         newPosition = (int) (((long) progress * polyvVideoView.getDuration()) / seekBar.getMax());
        //展示播放时长
        landPlayerTimeTv.setText(PolyvTimeUtils.generateTime(newPosition ));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The refresh chain sees this flag on its next tick and stops.
        isTuoDong=true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTuoDong = false;
        // Progress is already in ms. A new message is needed because the chain stopped during the
        // drag.
        polyvVideoView.seekTo(seekBar.getProgress());
        handler.sendEmptyMessageDelayed(0,stime);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In picture-in-picture the video stays visible, so neither the background handoff nor the
        // view resume applies.
        if (!isInPipMode()) {
            //回到前台 停止后台播放
            if (!isBackgroundPlay) {
                if(isPlay)
                    polyvVideoView.onActivityResume();
            } else if (playBinder != null) {
                playBinder.stop();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isInPipMode()) {
            //强制后台播放 开始
            if (!isBackgroundPlay) {
                // Records whether the view was playing so onResume can restore only that case.
                isPlay=polyvVideoView.onActivityStop();
            } else if (playBinder != null) {
                playBinder.start("正在后台播放视频", "点击进入播放页面",R.mipmap.icon_logo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the refresh chain: no message is left to run, and a refresh already on its thread
        // posts no next one.
        isStart=false;
        handler.removeCallbacksAndMessages(null);
        polyvVideoView.destroy();
        if (playBinder != null) {
            playBinder.stop();
        }
        if (playConnection != null) {
            unbindService(playConnection);
        }
    }

    /**
     * Returns true when a process with this app's process name has foreground importance. Logs
     * which result it found.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(getApplicationInfo().processName)) {
                Log.d("PolyvDianBo", "EntryActivity isRunningForeGround");
                return true;
            }
        }
        Log.d("PolyvDianBo",  "EntryActivity isRunningBackGround");
        return false;
    }

    public void changeToFullLandscape() {
        PolyvScreenUtils.setLandscape(this);
        PolyvScreenUtils.hideStatusBar(this);
        initFullScreenWH();
    }
    public void changeToFullPortscape() {
        PolyvScreenUtils.setPortrait(this);
        initSHUScreenWH();
    }
    /**
     * Marks full screen and hides the title bar, which changes what the back key and the
     * orientation button do. It then stretches the video container to fill the parent.
     */
    private void initFullScreenWH() {
        isFullScreen=true;
        showtitle(View.GONE);

        ViewGroup.LayoutParams layoutParams = viewLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    private void initSHUScreenWH() {
        isFullScreen=false;
        showtitle(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = viewLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The portrait container is 200 dp high, converted with dip2px.
        layoutParams.height = dip2px(this,200);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 1.75 gives 17.5 + 0.5 = 18 px.
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public int bindLayout() {
        return R.layout.activity_polyv_dian_bo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, back only returns to portrait. Otherwise it closes the activity.
        // Returning true keeps the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                landVideoBack.setVisibility(View.GONE);
                changeToFullPortscape();
                landPalyerSciv.setSelected(false);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
    public void showtitle(int type){
        titleBarView.setVisibility(type);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeScale();
    }

    public void changeScale() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // Integer division happens before multiplying. For a 1920x1080 screen, 1080 / 3 * 4 = 1440
        // is less than 1920, giving 1440x1080. For 1080x1920, 2560 is not less than 1080, so the
        // size becomes 1080 by 1080 / 4 * 3 = 810.
        int dstWidth_big3 = screenHeight / 3 * 4;
        if (dstWidth_big3 < screenWidth) {
            m_scaleW = dstWidth_big3;
            m_scaleH = screenHeight;
        } else {
            m_scaleW = screenWidth;
            m_scaleH = screenWidth / 4 * 3;
        }
    }

    @Override
    public void callback(boolean start, boolean end) {
        // Gesture taps are ignored unless the view is in a playback state or completed with an
        // exception. Otherwise they toggle the overlay just as a tap on viewLayout does.
        if (!polyvVideoView.isInPlaybackState() && !polyvVideoView.isExceptionCompleted())
            return;
        if(!controllerIsShow){
            controller_player.setVisibility(View.VISIBLE);
            controllerIsShow=true;
        }else{
            controller_player.setVisibility(View.GONE);
            controllerIsShow=false;
        }
    }

    public void PingBan(String image) {
        // The wide viewport combined with overview mode makes the loaded page start zoomed out to
        // fit the web view's width.
        WebSettings settings = details_web.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        details_web.setBackgroundColor(Color.TRANSPARENT);
        details_web.loadUrl(image);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
    private boolean isInPipMode() {
        // Picture-in-picture exists only from API 26, so older devices are always treated as not
        // in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isInPictureInPictureMode();
        } else {
            return false;
        }
    }

}
