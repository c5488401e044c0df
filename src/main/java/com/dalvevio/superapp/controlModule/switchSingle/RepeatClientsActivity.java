/*
 * Lists the clients connected to a repeater switch and refreshes that list every six seconds while
 * the screen is in front. onResume starts a Timer that queries the device; each successful answer
 * replaces the contents of the shared clients list and tells the adapter to redraw, and onPause
 * cancels the timer.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeRepeaterClient;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//连接设备
public class RepeatClientsActivity extends BaseControlActivity {
    NavigationBar navBar;
    RecyclerView clientList;
    CommonAdapter clientAdapter;

    Timer pollTimer;

    /**
     * The same list object is handed to the adapter, so the poll callback changes it in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    List clients = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131493046);
        findViews();

        setupAdapter();
    }

    private void setupAdapter() {
        setupNavigationBar(navBar);
        // convert receives untyped items and casts each to OgeRepeaterClient; each row shows the
        // IP as its title and the MAC, after a string-resource prefix, as its content.
        clientAdapter = new CommonAdapter(currentActivity, 2131493231, clients) {

            protected void bindClient(ViewHolder holder, OgeRepeaterClient clientIp, int position) {
                holder.setText(R.id.title, clientIp.getIp());
                holder.setText(R.id.content, getString(R.string.client_mac_prefix) + clientIp.getMac());
            }

            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindClient(holder, (OgeRepeaterClient)o, position);
            }
        };

        clientList.setAdapter(clientAdapter);
        clientList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        clientList = (RecyclerView) findViewById(R.id.lvClient);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
    }

    /**
     * cancel stops any further runs of this Timer; a fresh Timer is made on each resume, so each
     * pause and resume pair ends one timer and starts the next.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每隔6S请求一次数据
        startPolling();
    }

    private void startPolling() {
        // Delay 0 and period 6000 ms: the first query runs at once, then one every six seconds, on
        // the Timer's own background thread.
        pollTimer = new Timer();

        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DeviceManager.queryWifiClients((OgeSwitchModel) device, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        super.success(requestInfo, response);
                        List data = (List) response.getResult();
                        clients.clear();
                        clients.addAll(data);
                        clientAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0, 6000);
    }
}
