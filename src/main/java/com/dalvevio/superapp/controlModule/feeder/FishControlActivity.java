/*
 * Drives a fish feeder's control screen: a video view fed by AVService, a play/stop toggle, a feed
 * button, a snapshot button and a full-screen button, plus a text showing today's feed count.
 * onCreate binds views, registers on the event bus, wires the listeners, registers the local
 * device receiver and the connectivity receiver, and binds AVService. avService is only usable
 * after the connection callback. The play button moves playState between 1 and 2. Starting sends
 * camera command 1, connects the AV session and schedules a poll that sends 3. Stopping or pausing
 * sends 2 and cancels the poll. The feed count comes from loadDeviceParams, from the "FISH_0x0301"
 * event, or from a local increment on virtual devices.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.videoModule.AVService;
import com.dalvevio.superapp.videoModule.VideoView;
import com.dalvevio.uilib.NavigationBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.ui.dialog.InfoDialog;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.DisplayUtils;
import app.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import share.ImageShareHelper;

/**
 * fishDevice, device, uiHandler, currentActivity, listener, getWifiIpAddress, syncDeviceTime and
 * dismissProgressDialog are not declared here, so they come from BaseFishControlActivity or its
 * parents.
 */
public class FishControlActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {

    NavigationBar navigationBar;
    TextView feedCountText;
    VideoView videoView;

    TextView loadingText;
    ImageView loadingIcon;
    ImageView playButton;
    ImageView snapshotButton;
    ImageView fullScreenButton;
    RelativeLayout controlPanel;
    ImageView feedButton;
    private Animation loadingAnimation; // 等待加载动画
    private int playState = 1; // 1未连接  2连接中
    private boolean fullScreenOpened = false;
    /**
     * Stays null until setupListeners finds all three device credentials non-empty, or until
     * loadDeviceParams refreshes them while the service is bound. startPlayback refuses to start a
     * non-virtual, non-local device while this is null.
     */
    private String[] tutkParams;


    /**
     * Both are recreated on each successful start reply and cancelled together by stopStatusTimer.
     * A cancelled Timer cannot take new tasks, so startPlayback always builds a fresh one.
     */
    private StatusPollTask statusTask;
    private Timer statusTimer;
    private InfoDialog loadingDialog;//网络不可用时的提示
    //TUTK 相关
    private AVService avService;
    //TUTK 客户端ID、用户名、密码
    private String[] defaultIds = {"YOUR_TUTK_UID", "YOUR_USERNAME", "YOUR_PASSWORD"};

    /**
     * Created lazily in registerReceivers and used again in onDestroy to unregister
     * deviceReceiver.
     */
    protected LocalBroadcastManager deviceBroadcastManager;//视频接收广播
    private NetworkBroadcastReceiver networkReceiver;
    private DeviceBroadcastReceiver deviceReceiver;

    /**
     * Builds the credential triple in the same order as defaultIds: id, user name, password.
     */
    private String[] getTutkParams() {
        return new String[]{fishDevice.getTutkId(), fishDevice.getTutkUserName(), fishDevice.getTutkPassword()};
    }

    /**
     * Disables the button first so repeated taps cannot start overlapping shares. If no frame is
     * available it re-enables at once. Otherwise it shares the bitmap, saves it to the gallery and
     * re-enables the button 2000 ms later through uiHandler.
     */
    public void captureSnapshot() {
        snapshotButton.setEnabled(false);
        Bitmap bitmap = videoView.getIvBitmap();
        if (bitmap == null) {
            snapshotButton.setEnabled(true);
            return;
        }
        ImageShareHelper shareHelper = new ImageShareHelper(this, this);
        shareHelper.shareImage(bitmap, new Runnable() {
            @Override
            public void run() {

            }
        }, true, true);
        saveImageToGallery(bitmap);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapshotButton.setEnabled(true);
            }
        }, 2000);
    }

    /**
     * Pairs with hideLoading. The animation loaded in setupListeners keeps running until
     * hideLoading clears it.
     */
    public void showLoading() {
        loadingText.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(loadingAnimation);
    }

    private void bindAvService() {
        Intent intent=new Intent(FishControlActivity.this, AVService.class);
        // Virtual devices always use defaultIds. Real devices pass tutkParams as setupListeners
        // left it, since setupListeners runs before this in onCreate.
        if (device.isVirtualDevice()) {
            intent.putExtra("ids", defaultIds);
        } else {
            intent.putExtra("ids", tutkParams);
        }
        // Online state 3 marks the device as local. The same value lets startPlayback proceed
        // without tutkParams.
        intent.putExtra("IS_LOCAL",device.getOnLineState() == 3);
        // getScaleSize is deterministic, so calling it twice gives a matching width and height
        // pair.
        intent.putExtra("scaleWidth",getScaleSize()[0]);
        intent.putExtra("scaleHeight",getScaleSize()[1]);
        // BIND_AUTO_CREATE creates the service if it is not running. avService stays null until
        // onServiceConnected runs.
        bindService(intent, avServiceConnection, Context.BIND_AUTO_CREATE);
    }

    //--------------视频服务连接-----------------
    private ServiceConnection avServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Stops the session before dropping the reference. After this, startPlayback does
            // nothing until the service connects again.
            avService.stopSession();
            avService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here on, startPlayback, loadDeviceParams and onPause can reach the service.
            // Before this, a play tap silently does nothing.
            avService = ((AVService.LocalBinder) service).getService();

        }
    };

    /**
     * 读取设备自定义参数
     */
    public void loadDeviceParams() {
        // Reads all listed registers in one request. The response data is a map from register id
        // to raw bytes.
        List<Integer> appRegIds = Arrays.asList(2822, 3073, 3074, 3075, 3076, 3077, 3078, 3079, 3080, 3081, 3082, 3083, 3084, 3085, 3086, 3087, 3088);
        DeviceManager.readParams(fishDevice, appRegIds, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // parseParams turns the byte map into a model and copyCustomParams merges it into
                // fishDevice. The feed count is copied separately, then update persists the
                // result.
                OgeFeedFishModel others = fishDevice.parseParams((Map<Integer, byte[]>) response.getData());
                OgeFeedFishModel.copyCustomParams(fishDevice, others);
                fishDevice.setFeedNowCount(others.getFeedNowCount());
                fishDevice.update();
                // The text view update is posted to uiHandler rather than done inside the response
                // callback.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFeedCount();
                    }
                });
                StringBuilder sb = new StringBuilder();
                sb.append("读取设备自定义参数成功---------------");
                sb.append(device.toString());
                // New credentials are pushed only while the service is bound. tutkParams is
                // refreshed too, so the next startPlayback check passes.
                if (avService != null) {
                    tutkParams = getTutkParams();
                    avService.setDeviceIds(getTutkParams());
                }
            }

        });
    }

    public void hideLoading() {
        loadingIcon.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
        loadingIcon.clearAnimation();
    }

    /**
     * startPlayback schedules this every 20 s after an initial 20 s delay. Each tick sends camera
     * command 3 while fishDevice is non-null and resyncs device time on success.
     */
    private class StatusPollTask extends TimerTask {

        @Override
        public void run() {
            if (fishDevice != null) {
                DeviceManager.sendCamera(currentActivity, fishDevice, getWifiIpAddress(), 14523, 3, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        syncDeviceTime();
                    }

                });
            }
        }
    }

    /**
     * Handles the local broadcasts registered in registerReceivers. Video data ends the loading
     * state and re-enables the play button that startPlayback disabled. Audio only re-enables the
     * button. A connect failure returns to idle state 1 so the next tap reconnects.
     */
    class DeviceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.example.debugdemo.RECEIVERED_VIDEO_DATA".equals(intent.getAction())) {
                hideLoading();
                playButton.setEnabled(true);
            } else if ("com.example.debugdemo.RECEOVERED_AUDIO_DATA".equals(intent.getAction())) {
                playButton.setEnabled(true);
            } else if ("com.example.debugdemo.CONNECT_DEVICE_FAIL".equals(intent.getAction())) {
                // 清除播放动画
                loadingIcon.clearAnimation();
                playButton.setImageResource(R.drawable.feed_start_selector);
                playButton.setEnabled(true);
                playState = 1;
            }
        }
    }

    private void setupListeners() {
        // tutkParams is set only when all three credentials are non-empty; otherwise it stays
        // null.
        if (

                !TextUtils.isEmpty(fishDevice.getTutkId()) &&

                        !TextUtils.isEmpty(fishDevice.getTutkUserName()) &&
                        !TextUtils.isEmpty(fishDevice.getTutkPassword())

                ) {
            tutkParams = getTutkParams();
            StringBuilder sb = new StringBuilder();
            sb.append("---TUTK的数据为 +ids2=");
            sb.append(Arrays.toString(tutkParams));
        }

        navigationBar.setOnNavBackListener(this);
        navigationBar.init();
        navigationBar.setSpLineVisible(View.GONE);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceActivity(DeviceSettingActivity.class);
            }
        });
        // Virtual devices get no settings entry in the navigation bar.
        if (device.isVirtualDevice()) {
            navigationBar.setRightVisibility(View.GONE);
        }
        // showLoading starts this animation, so setupListeners must run before any playback
        // starts.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_video_anim);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // State 1 means idle, so a tap starts playback after a network check. Any other
                // state stops the session.
                if (playState == 1) {
                    // With no network, a dialog is prepared whose title click dismisses it and
                    // retries startPlayback. The tap returns without starting playback.
                    if (!NetworkUtils.isNetworkAvailable(currentActivity)) {
                        loadingDialog = new InfoDialog(currentActivity);
                        loadingDialog.setFooterVisible(false);
                        loadingDialog.setContentText(getString(R.string.network_unavailable));
                        loadingDialog.setTitleClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingDialog.dismiss();
                                startPlayback();
                            }
                        });
                        return;
                    }
                    startPlayback();
                } else {
                    // 断开连接
                    avService.stopSession();
                    playButton.setImageResource(R.drawable.feed_start_selector);
                    playState = 1;
                    hideLoading();
                    // Stopping tells the device command 2 and resyncs time when it answers.
                    DeviceManager.sendCamera(currentActivity, fishDevice, getWifiIpAddress(), 14523, 2, new ResponseCallback() {
                        @Override
                        public void success(RequestInfo request, ResponseInfo response) {
                            syncDeviceTime();
                        }
                    });
                }
            }
        });
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so onPause keeps the stream running; onResume clears it
                // again.
                fullScreenOpened = true;
                Intent intent = new Intent(FishControlActivity.this.currentActivity,

                        FullScreenVideoActivity.class);
                startActivity(intent);
            }
        });
        feedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device.isVirtualDevice()) {
                    // Virtual devices only count locally. The count increments while it is at most
                    // 5, so from 0 it reaches at most 6, and at 6 every tap returns silently.
                    if (fishDevice.getFeedNowCount() > 5) {
                        return;
                    }
                    // The activity is used as the Context for the toast.
                    Toast.makeText(FishControlActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                    fishDevice.setFeedNowCount(fishDevice.getFeedNowCount() + 1);
                    refreshFeedCount();
                    return;
                }
                // Real devices get a feed request with argument 0 and show a toast for result 0, 1
                // or 2. Afterwards loadDeviceParams re-reads the registers so the count matches
                // the device.
                DeviceManager.sendFeed(fishDevice, 0, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        // The response data is cast to int. Any value other than 0, 1 or 2 shows
                        // no toast but still reloads the parameters.
                        int result = (int) response.getData();
                        if (result == 0) {
                            Toast.makeText(avService, R.string.success, Toast.LENGTH_SHORT).show();
                        } else if (result == 1) {
                            Toast.makeText(avService, R.string.feed_motor_error, Toast.LENGTH_SHORT).show();
                        } else if (result == 2) {
                            Toast.makeText(avService, R.string.feed_no_more_today, Toast.LENGTH_SHORT).show();

                        }
                        loadDeviceParams();
                        syncDeviceTime();
                    }
                });


            }
        });
        // Shows the cached count from fishDevice before any device read arrives.
        refreshFeedCount();
        snapshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureSnapshot();
            }
        });
    }

    /**
     * 启动视频
     */
    private void startPlayback() {
        // A non-virtual device needs credentials unless its online state is 3 (local).
        if (!device.isVirtualDevice() && tutkParams == null && device.getOnLineState() != 3) {
            return;
        }
        // Does nothing if the service is not yet bound or is already connected.
        if (avService != null && !avService.isConnected()) {
            showLoading();
            DeviceManager.sendCamera(currentActivity, fishDevice, getWifiIpAddress(), 14523, 1, new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    syncDeviceTime();
                    // Cancels any earlier poll before creating a new one, so repeated starts never
                    // leave two timers running.
                    stopStatusTimer();
                    statusTimer = new Timer();
                    statusTask = new StatusPollTask();
                    statusTimer.schedule(statusTask, 20000, 20000);
                }

            });
            // connect is issued at once, without waiting for the command 1 reply. The play button
            // stays disabled until a video, audio or failure broadcast re-enables it.
            avService.connect();
            playButton.setImageResource(R.drawable.feed_pause_selector);
            playButton.setEnabled(false);
            playState = 2;
        }
    }

    /**
     * Also runs when an event with tag "SAVE_IMAGE_TO_GALLERY" is posted. It writes a quality-100
     * JPEG named by the current millisecond time into a "Fish-feeder" folder on external storage,
     * then registers it with MediaStore and broadcasts a scan request.
     */
    @Subscriber(tag = "SAVE_IMAGE_TO_GALLERY")
    public void saveImageToGallery(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Fish-feeder");
        // mkdir creates only this one level, whose parent is the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // A failed write is only printed; the MediaStore insert and the broadcast below still
            // run.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://16842794")));

    }

    /**
     * Cancels both objects without clearing the fields. Repeated calls are harmless because
     * cancelling an already cancelled Timer or TimerTask has no further effect.
     */
    private void stopStatusTimer() {
        if (statusTimer != null) {
            statusTimer.cancel();
        }
        if (statusTask != null) {
            statusTask.cancel();
        }
    }

    /**
     * Handles device status events: shows the reported count, then stores and persists it on
     * fishDevice so later refreshFeedCount calls match.
     */
    @Subscriber(tag = "FISH_0x0301")
    public void receiverQueryStatus(OgeFeedFishModel model) {
        feedCountText.setText(String.format(getString(R.string.feed_times), model.getFeedNowCount()));
        StringBuilder sb = new StringBuilder();
        sb.append("当天已喂鱼次数=");
        sb.append(model.getFeedNowCount());
        fishDevice.setFeedNowCount(model.getFeedNowCount());
        fishDevice.update();
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        feedCountText = (TextView) findViewById(2131298022);
        videoView = (VideoView) findViewById(2131298286);
        loadingText = (TextView) findViewById(R.id.message_text);
        loadingIcon = (ImageView) findViewById(2131296923);
        playButton = (ImageView) findViewById(2131296947);
        snapshotButton = (ImageView) findViewById(2131296920);
        fullScreenButton = (ImageView) findViewById(2131296955);
        controlPanel = (RelativeLayout) findViewById(2131297648);
        feedButton = (ImageView) findViewById(2131296890);
    }

    /**
     * The order matters. Views must be bound before setupListeners uses them. setupListeners sets
     * tutkParams before bindAvService reads it. The event bus is registered before any tagged
     * event can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_fish_control_layout);
        bindViews();
        // Installs the listener whose onConnected triggers loadDeviceParams.
        initCallback();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        //注册事件
        EventBus.getDefault().register(this);
        setupListeners();
        registerReceivers();
        bindAvService();
    }

    @Override
    public void onNavBack() {
        finish();
    }

    /**
     * 注册对应的BroadcastReceiver时间
     */
    private void registerReceivers() {
        // These actions must match the strings that DeviceBroadcastReceiver compares in onReceive.
        IntentFilter deviceFilter = new IntentFilter();
        // 视频
        deviceFilter.addAction("com.example.debugdemo.RECEIVERED_VIDEO_DATA");
        // 音频
        deviceFilter.addAction("com.example.debugdemo.RECEOVERED_AUDIO_DATA");
        // 连接失败
        deviceFilter.addAction("com.example.debugdemo.CONNECT_DEVICE_FAIL");
        deviceReceiver = new DeviceBroadcastReceiver();
        // Reused if already set, and kept for unregistering in onDestroy.
        if (deviceBroadcastManager == null) {
            deviceBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        deviceBroadcastManager.registerReceiver(deviceReceiver, deviceFilter);

        // 网络切换
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkBroadcastReceiver();
        // API 33 and later require an export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkReceiver, netFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, netFilter);
        }
    }

    /**
     * Reacts to connectivity changes. When neither Wi-Fi nor mobile data is connected, it shows an
     * error toast and finishes the screen. Every other combination does nothing.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            // Wifi状态
            NetworkInfo.State wifiState = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
            // 3G状态
            NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A missing mobile NetworkInfo is treated as DISCONNECTED, so devices without mobile
            // data still reach the both-down check.
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
            // Wi-Fi down with mobile data up falls into the empty branch, and the stream is left
            // running.
            if ((wifiState != null && mobileState != null) && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {

            } else {
                if ((wifiState != null && mobileState != null) && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {// 手机没有任何的网络
                    Toast.makeText(context, R.string.video_network_error,
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {// 无线网络

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in reverse of onCreate: event bus, service binding, pending handler posts,
        // both receivers, then video rendering.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // avServiceConnection is assigned when the object is created and never cleared, so
        // unbindService always runs.
        if (avServiceConnection != null) {
            unbindService(avServiceConnection);
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (deviceBroadcastManager != null && deviceReceiver != null) {
            deviceBroadcastManager.unregisterReceiver(deviceReceiver);
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        videoView.stopRendering();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving for full screen keeps the stream. Any other pause disconnects, sends stop (2)
        // and cancels the poll, and the play button goes back to idle.
        if (!fullScreenOpened) {
            uiHandler.removeCallbacksAndMessages(null);
            if (avService != null) {
                avService.stopSession();
            }
            // The reply to this stop command is ignored here, unlike the play button's stop path.
            DeviceManager.sendCamera(currentActivity, fishDevice, getWifiIpAddress(), 14523, 2, new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                }

            });
            stopStatusTimer();
            playButton.setImageResource(R.drawable.feed_start_selector);
            playButton.setEnabled(true);
            playState = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the full-screen flag so the next pause disconnects again. It then posts the
        // current video size to event-bus subscribers under "EVENT_CHANGE_SCALE".
        fullScreenOpened = false;
        EventBus.getDefault().post(getScaleSize(), "EVENT_CHANGE_SCALE");
    }

    /**
     * Returns the screen width and a 640:480 height for it.
     */
    private int[] getScaleSize() {
        int scaleWidth = DisplayUtils.getScreenWidth(this);
        // The multiplication is done in int before dividing by a double. A width of 1080 gives
        // 480*1080 = 518400, and 518400/640 = 810.
        int scaleHeight = (int) (480 * scaleWidth / 640.0);
        return new int[]{scaleWidth, scaleHeight};
    }

    private void refreshFeedCount() {
        feedCountText.setText(String.format(getString(R.string.feed_times), fishDevice.getFeedNowCount()));
    }


    @Override
    public void onDeviceOnline() {

    }

    @Override
    public void onDeviceOffline() {

    }

    /**
     * Whenever the base class reports a connection, onConnected re-reads the device parameters.
     */
    private void initCallback() {
        listener = new BaseControlActivity.ServiceConnectionListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected() {
                loadDeviceParams();
            }
        };
    }
}
