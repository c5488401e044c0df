/*
 * Landscape full-screen player for the video stream drawn by VideoView. After onCreate lays out
 * the view, initScreenScale fits a 640×480 frame into the screen using horizontal margins. It then
 * posts the resulting size on EventBus under EVENT_CHANGE_SCALE. Closing clears the shared
 * AVService frame queue and finishes, and onDestroy stops rendering.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvevio.superapp.videoModule.AVService;
import com.dalvevio.superapp.videoModule.VideoView;

import app.util.DisplayUtils;

import org.simple.eventbus.EventBus;

public class FullScreenVideoActivity extends Activity {

    VideoView videoView;
    Button closeButton;
    Handler handler;

    private void initViews() {
        videoView = (VideoView) findViewById(2131298286);
        closeButton = (Button) findViewById(2131296423);

    }

    /**
     * Picks the smaller of the width and height scales so a 4:3 frame fits. Example for 1920×1080:
     * the scales are 3.0 and 2.25, so 2.25 is used, width is 1440, each side margin is
     * (1920−1440)/2 = 240, and [1440, 1080] is posted. The fallback branch derives the width from
     * the height at 4:3. Height is never reduced: the view keeps full height with zero top and
     * bottom margins.
     */
    private void initScreenScale() {
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int screenHeight = DisplayUtils.getScreenHeight(this);
        float scale1 = screenWidth / (float) 640;
        float scale2 = screenHeight / (float) 480;
        float scale = scale1 > scale2 ? scale2 : scale1;
        int width = (int) (640 * scale);

        int finalWidth =
                width > screenWidth ? (screenHeight * 640 / 480) : width;
        int sideMargin = (screenWidth - finalWidth) / 2;
        RelativeLayout.LayoutParams videoViewLayoutParams =
                (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        videoViewLayoutParams
                .setMargins(sideMargin, 0, sideMargin, 0);
        videoView.setLayoutParams(videoViewLayoutParams);
        EventBus.getDefault()
                .post(new int[]{finalWidth, screenHeight}, "EVENT_CHANGE_SCALE");
    }

    /**
     * Queued frames are cleared before finishing, so frames left in the shared queue do not carry
     * over.
     */
    public void closeVideo() {
        AVService.getFrameQueue().clear();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(2131492969);
        initViews();
        initListeners();
        if (handler == null) {
            handler = new Handler();
        }
        initScreenScale();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopRendering();
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeVideo();
            }
        });
    }
}
