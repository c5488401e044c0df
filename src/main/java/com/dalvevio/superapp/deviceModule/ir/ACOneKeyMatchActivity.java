/*
 * Runs an infrared one-key match: the device is asked to listen for a remote's signal, and the
 * listen is re-armed every 12 seconds while waiting. When an EventBus report brings the learned
 * codes, they are uploaded to a matching service, which returns a task id that is polled every 6
 * seconds. Meanwhile a 30-second countdown fills the progress ring and fails the match if it runs
 * out. matchState drives refreshUi, and the reported, finished and navigated flags keep reports,
 * re-arming and navigation from repeating. A non-empty match list is handed to DeviceManager, and
 * the brand-match screen for the appliance type opens.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.RoundProgressBar;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.util3.ButtonDrawables;
import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACOneKeyMatchActivity extends BaseControlActivity {

    private Handler mainHandler;
    private CountDownTimer countDownTimer;

    /**
     * Repeats queryTaskStatus every 6000 ms; it is created in sendIrCodes and cancelled by
     * stopProgress or openBrandMatch.
     */
    private Timer pollTimer;
    /**
     * One-shot 12000 ms timer that restarts the IR receive while the screen is still in state 2.
     */
    private Timer timeoutTimer;
    /**
     * Set true once a report arrives or the screen is destroyed, so a pending timeout task does
     * not re-arm the receive; startLearning clears it. The Timer thread reads it, hence volatile.
     */
    private volatile boolean finished;

    NavigationBar navigationBar;
    TextView titleText;
    TextView subtitleText;
    LinearLayout contentLayout;
    Button actionButton;
    TextView failedText;
    RelativeLayout matchingLayout;
    RoundProgressBar progressBar;
    RelativeLayout successLayout;
    ImageView deviceImage;

    private int matchState = 1; // 1: starting, 2: waiting for the remote signal, 3: matching, 4: failed
    /**
     * Types 6, 2 and 1 get their own titles and target screens; 7 and any other value keep the
     * layout texts and go to the AC screen.
     */
    private int applianceType = 7;

    private OgeBrandModel brandModel = null;

    /**
     * True from the first accepted learn report until stopProgress or onMatchFailed clears it;
     * while true, further reports only show a toast.
     */
    private volatile boolean reported = false;
    /**
     * Never reset, so openBrandMatch starts the next screen at most once, even if several poll
     * replies carry data.
     */
    private volatile boolean navigated = false;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        titleText = (TextView) findViewById(R.id.title_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        actionButton = (Button) findViewById(R.id.action_button);
        failedText = (TextView) findViewById(R.id.failed_text);
        matchingLayout = (RelativeLayout) findViewById(R.id.matching_layout);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        successLayout = (RelativeLayout) findViewById(R.id.success_layout);
        deviceImage = (ImageView) findViewById(R.id.device_image);
    }

    private void initUi() {
        StateListDrawable drawable = ButtonDrawables.createButtonBackground(this);
        actionButton.setBackground(drawable);
        brandModel = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");
        applianceType = getIntent().getIntExtra("applicanceType", 7);
        // Without a "BrandItem" extra a fresh model is initialised, so sendIrCodes still has an
        // object to read the brand ID from.
        if (brandModel == null) {
            brandModel = new OgeBrandModel();
            brandModel.init();
        }
        // For types 6, 2 and 1 the title, icon and bar text are replaced; any other type keeps
        // what the layout defines.
        if (applianceType == 6) {
            titleText.setText(R.string.xinfengshanduimakt);
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_fengshan));
            navigationBar.setText(R.string.oneKeyMatch_fan);
        } else if (applianceType == 2) {
            titleText.setText(R.string.xinDVDduimakt);
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_yingyinshebei));
            navigationBar.setText(R.string.oneKeyMatch_dvd);
        } else if (applianceType == 1) {
            titleText.setText(R.string.xintvduimakt);
            deviceImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_yingyinshebei));
            navigationBar.setText(R.string.infrared_tv_title);
        }
        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void onActionClick() {
        // In states 2 and 3 the button reads redo and pressing it stops everything and returns to
        // state 1; in states 1 and 4 it reads confirm and starts a new learn.
        if (matchState == 2 || matchState == 3) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // timeoutTimer is left running here, but moving to state 1 makes its task skip the
            // re-arm, since the task requires state 2.
            cancelRemoteTask();
            matchState = 1;
            refreshUi();
        } else if (matchState == 1 || matchState == 4) {
            startLearning();
        }
    }

    public void refreshUi() {
        switch (matchState) {
            case 4:
                matchingLayout.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                failedText.setVisibility(View.VISIBLE);
                successLayout.setVisibility(View.GONE);
                actionButton.setText(R.string.confirm);
                break;
            // State 3 only swaps matchingLayout for successLayout and resets the ring, leaving
            // title, subtitle and failed text as state 2 set them.
            case 3:
                matchingLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.redo);
                progressBar.setProgress(0);
                break;
            case 2:
                matchingLayout.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                failedText.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                actionButton.setText(R.string.redo);
                break;
            case 1:
                matchingLayout.setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                failedText.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                actionButton.setText(R.string.confirm);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_one_key_match);
        bindViews();
        setupClickListeners();
        // Registering before startLearning puts the subscriber in place before the device is asked
        // to listen.
        EventBus.getDefault().register(this);
        mainHandler = new Handler();
        initUi();
        refreshUi();
        startLearning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopProgress();
        cancelRemoteTask();
        finished = true;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "ReportParser0x0406_01")
    public void receiverIRLearnReport(Object object) {
        // Reports are cast to Result0x040601 without a type check.
        if (!reported) {
            Result0x040601 learnResult = (Result0x040601) object;
            new StringBuilder().append("receiverIRLearnReport=").append(object.toString()).append("码的个数=").append(learnResult.getCodesets().length);
            // For elements 1, 2, 3, Arrays.toString gives "[1, 2, 3]"; stripping the brackets
            // leaves "1, 2, 3", the form sendIrCodes uploads.
            String ircode = (Arrays.toString(learnResult.getCodesets())).replace("[", "").replace("]", "");
            sendIrCodes(ircode);
            // 30000 ms at 600 ms per tick gives about 50 ticks; ProgressCountDown raises the ring
            // by one per tick and fails the match in onFinish if nothing has navigated away by
            // then.
            countDownTimer = new ProgressCountDown(30000, 600);
            countDownTimer.start();
            reported = true;
            matchState = 3;
            // finished, together with the cancelled timeoutTimer, stops the 12-second re-arm now
            // that codes are in hand.
            finished = true;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            refreshUi();
        } else {
            ToastUtil.showInfo(currentActivity, getString(R.string.msg_yet_sucess));
        }
    }

    private void queryTaskStatus(final int taskId) {
        // Each call comes from pollTimer; statuses other than 0, 3 and 4 fall through the switch,
        // so polling simply continues.
        SeeTimeHttpSmartSDK.getOneKeyMatchCodeResult(taskId, new OperationCallback<BaseIRCodeResultBean>() {
            @Override
            public void onSuccess(BaseIRCodeResultBean resultBean) {
                handleResponse(resultBean);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                onMatchFailed();
            }

            private void handleResponse(final BaseIRCodeResultBean resultBean) {
                if (resultBean != null && resultBean.getErrorCode() == 0) {
                    new StringBuilder().append("resultBean getTaskStatus=").append(resultBean.getTaskStatus()).append(" 0:无效任务，1:预算中 2:决算中  3:执行完成 4：执行失败");
                    switch (resultBean.getTaskStatus()) {
                        case 3:
                            // A finished task whose beingResult is 0 counts as a failed match.
                            if (resultBean.getBeingResult() == 0) {
                                onMatchFailed();
                            } else {
                                // Here the data is read as a raw List of matches, while the upload
                                // reply's data is read as an Integer task id.
                                if (resultBean.getData() != null && !((List) resultBean.getData()).isEmpty()) {
                                    openBrandMatch((List) resultBean.getData());
                                } else {
                                    ToastUtil.showError(currentActivity, getString(R.string.noMatchBrand));
                                    onMatchFailed();
                                }
                            }
                            break;
                        case 0:
                        case 4:
                            onMatchFailed();
                            break;
                    }
                } else {
                    // When resultBean is null, getErrorCode throws inside the try, the exception
                    // is caught, and onMatchFailed still runs.
                    try {
                        Toast.makeText(ACOneKeyMatchActivity.this, getString(R.string.serverError) + resultBean.getErrorCode(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onMatchFailed();
                }
            }
        });
    }

    private void startIrLearn() {
        // Success moves to state 2 and arms the 12-second timer; error or timeout moves to state
        // 4. Because the timer calls this method again, each successful re-arm creates a new
        // timeoutTimer.
        DeviceManager.startIrReceive((OgeSwitchModel) device, 30, new ResponseCallback() {
            @Override
            public void before(RequestInfo info) {
                super.before(info);
            }

            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                super.success(info, response);
                matchState = 2;
                refreshUi();
                scheduleLearnTimeout();
            }

            @Override
            public void error(RequestInfo info, ResponseInfo response) {
                super.error(info, response);
                matchState = 4;
                refreshUi();
            }

            @Override
            public void timeout(RequestInfo info) {
                super.timeout(info);
                matchState = 4;
                refreshUi();
                ToastUtil.showError(currentActivity, getString(R.string.msg_netWorkError));
            }

            @Override
            public void after(RequestInfo info) {
                super.after(info);
            }
        });
    }

    private void scheduleLearnTimeout() {
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread and re-arms only while no report has arrived and
                // the state is still 2, so a cancel (state 1), failure (state 4) or report (state
                // 3) ends the loop.
                if (!finished && matchState == 2) {
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;
                    }
                    startIrLearn();
                }
            }
        }, 12000);
    }

    /**
     * Clears any pending timer, the finished flag and polling before asking the device to listen,
     * so a retry from state 1 or 4 starts fresh.
     */
    private void startLearning() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        finished = false;
        stopProgress();
        startIrLearn();
    }

    private void sendIrCodes(String ircode) {
        // Uploads the joined codes together with the appliance type, the brand ID and the constant
        // 1.
        SeeTimeHttpSmartSDK.oneKeyMatchCode(ircode, applianceType, brandModel.getBrandID(), 1, new OperationCallback<BaseIRCodeResultBean>() {
            @Override
            public void onSuccess(BaseIRCodeResultBean resultBean) {
                handleResponse(resultBean);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                Toast.makeText(ACOneKeyMatchActivity.this, R.string.ir_match_failed, Toast.LENGTH_SHORT).show();
            }

            private void handleResponse(final BaseIRCodeResultBean resultBean) {
                if (resultBean != null && resultBean.getErrorCode() == 0) {
                    // stopProgress cancels any earlier pollTimer and clears reported, so reported
                    // is set again right after to keep rejecting repeat reports.
                    stopProgress();
                    reported = true;
                    pollTimer = new Timer();
                    // A delay of 0 and a period of 6000 query the task id at once and then every 6
                    // seconds, until stopProgress, onMatchFailed or openBrandMatch cancels the
                    // timer.
                    pollTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            queryTaskStatus((Integer) resultBean.getData());
                        }
                    }, 0, 6000);
                } else {
                    Toast.makeText(ACOneKeyMatchActivity.this, getString(R.string.serverError) + resultBean.getErrorCode(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared failure path for poll results: it reopens the screen to reports, stops polling and
     * the countdown, and shows state 4, whose confirm button retries. It is synchronized with
     * openBrandMatch, so the two never run at once on this activity.
     */
    private synchronized void onMatchFailed() {
        reported = false;
        stopProgress();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        matchState = 4;
        refreshUi();
    }

    /**
     * Stops polling first so no further replies are handled, then uses navigated to act on only
     * the first match list.
     */
    private synchronized void openBrandMatch(List devices) {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (navigated) {
            return;
        }
        navigated = true;
        DeviceManager.getInstance().setVirtualDevices(devices);
        Intent intent = null;
        // Type 6 opens the fan screen, 2 or 1 the TV screen with the same type, and any other
        // value the AC screen with type 7; for example, applianceType 2 opens TVBrandMatchActivity
        // with 2.
        if (applianceType == 6) {
            intent = new Intent(ACOneKeyMatchActivity.this, FANBrandMatchActivity.class);
            intent.putExtra("applicanceType", 6);
        } else {
            if (applianceType == 2 || applianceType == 1) {
                intent = new Intent(ACOneKeyMatchActivity.this, TVBrandMatchActivity.class);
                intent.putExtra("applicanceType", applianceType);
            } else {
                intent = new Intent(ACOneKeyMatchActivity.this, ACBrandMatchActivity.class);
                intent.putExtra("applicanceType", 7);
            }
        }
        intent.putExtra("TestACControl", true);
        intent.putExtra("OgeCommonDeviceModel", device);
        intent.putExtra("BrandItem", brandModel);
        ACOneKeyMatchActivity.this.startActivity(intent);
        // Closing this screen after starting the next leads to onDestroy, which stops the receive
        // and cancels the timers.
        ACOneKeyMatchActivity.this.finish();
    }

    private void cancelRemoteTask() {
        // The stop-receive callbacks only defer to the ResponseCallback defaults, so the outcome
        // is not acted on.
        stopProgress();
        DeviceManager.stopIrReceive((OgeSwitchModel) device, new ResponseCallback() {
            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                super.success(info, response);
            }

            @Override
            public void error(RequestInfo info, ResponseInfo response) {
                super.error(info, response);
            }

            @Override
            public void timeout(RequestInfo info) {
                super.timeout(info);
            }
        });
    }

    private void stopProgress() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        // Clearing reported here means every caller also reopens the screen to a new learn report.
        reported = false;
        progressBar.setProgress(0);
    }

    // ==================== Listener ====================
    private void setupClickListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
    }

    // ==================== Inner classes ====================

    public class ProgressCountDown extends CountDownTimer {
        /**
         * Counts ticks since construction; the ring shows this count, so with 600 ms ticks it
         * reaches about 50 by the 30-second mark.
         */
        private int tickCount = 0;

        public ProgressCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reached only if no result has navigated away and onMatchFailed has not cancelled
            // this timer; it stops polling and shows state 4.
            tickCount = 0;
            stopProgress();
            matchState = 4;
            refreshUi();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tickCount++;
            // setProgress is posted through uiHandler rather than called directly from the tick.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(tickCount);
                }
            });
        }
    }

}
