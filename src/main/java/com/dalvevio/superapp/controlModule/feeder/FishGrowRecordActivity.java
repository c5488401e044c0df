/*
 * Shows a paged list of feeding records for the current device, loaded by HTTP POST from the
 * feeding-record endpoint with token, user, device, time window and page parameters. JSON
 * responses become FeedRecord rows that either replace or extend the list. The raw JSON of the
 * first page is kept in shared preferences under a per-device key and shown again when a request
 * fails. pageNumber, pageSize and pageCount are shared by loadRecords, parseRecords, showRecords
 * and the XListView pull callbacks: pulling down restarts at page 1, and pulling up moves to the
 * next page until pageCount is reached. Each row shows time, operator, gear label, avatar and up
 * to three pictures that open a picture viewer.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.xlistview.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import datetime.DateTimeUtils;
import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.util.SharedPrefsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class FishGrowRecordActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener, XListView.XListViewListener {
    /**
     * One entry of the response's FeedingRecordList; parseRecords fills every field from the JSON
     * key of matching meaning.
     */
    class FeedRecord {
        public int deviceId;
        public int operationTime;
        public int operationType;
        public int operationUid;
        public String operationAccount;
        public String operationNick;
        public String headImgUrl;
        public int feedingLevel;
        public int feedingSecond;

        public String getFeedingLevelText() {
            // The server's levels map to labels out of step: 4 gives the gear1 text, 1 gear2, 2
            // gear3 and 3 gear4. Any other value falls back to the gear2 text.
            switch (feedingLevel) {
                case 4:
                    return getString(R.string.fish_feed_record_feed_gear1);
                case 1:
                    return getString(R.string.fish_feed_record_feed_gear2);
                case 2:
                    return getString(R.string.fish_feed_record_feed_gear3);
                case 3:
                    return getString(R.string.fish_feed_record_feed_gear4);
                default:
                    return getString(R.string.fish_feed_record_feed_gear2);
            }
        }

        /**
         * A raw list that parseRecords fills with Strings; bindImages casts each entry when
         * reading it.
         */
        public ArrayList imageUrls;
    }

    NavigationBar navBar;
    XListView listView;
    List<FeedRecord> records = new ArrayList<>();
    TimingListAdapter<FeedRecord> adapter;
    /**
     * The current page, counted from 1. pageCount starts at 10 and is recomputed from TotalCount
     * on every successful parse.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private int pageCount = 10;
    private SimpleDateFormat timeFormat;

    private void bindViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        listView = (XListView) this.findViewById(R.id.record_list);
    }

    /**
     * With refresh true, loading restarts at page 1 and the list is later cleared. With false, the
     * current pageNumber is fetched and its rows are appended.
     */
    private void loadRecords(final boolean refresh) {
        if (refresh) {
            pageNumber = 1;
        }

        StringBuilder sb = new StringBuilder().append("DID=").append(fishDevice.getDeviceID());
        OkHttpUtils
                .post()
                .tag(fishDevice.getDeviceID())
                .addParams("Token", "" + DeviceManager.getInstance().getToken())
                .addParams("StartTime", "" + DateTimeUtils.getStartTime())
                .addParams("EndTime", "" + (int) (new Date().getTime() / 1000))
                .addParams("DID", "" + fishDevice.getDeviceID())
                .addParams("UID", "" + DeviceManager.getInstance().getUserId())
                .addParams("PageNumber", "" + pageNumber)
                .addParams("PageSize", "" + pageSize)
                .url(ServerConfig.getFullUrl(ServiceNodeType.CAPI, ServerConfig.feedingRecordPath))
                .build()
                .connTimeOut(6000)
                .readTimeOut(6000)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        listView.stopLoad();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On failure, falls back to the cached first-page JSON for this device. If
                        // there is none, the list stays as it was and is only marked as failed.
                        String text = (String) SharedPrefsUtils.get(currentActivity, "RECORDE_OF_FISH" + fishDevice.getDeviceID(), "");
                        listView.setLoadSuccess(false);
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        // The cached JSON is page 1, so the page counter is reset and the list is
                        // replaced rather than extended.
                        pageNumber = 1;
                        parseRecords(text, true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        listView.setLoadSuccess(true);
                        parseRecords(response, refresh);
                    }
                });
    }

    private void bindImages(TimingViewHolder holder, final FeedRecord record) {
        // Three fixed picture slots in each row layout.
        final int[] showIGResIds = {R.id.image1, R.id.image2, R.id.image3};

        // Every slot is cleared first, so a record with fewer pictures shows none left over from
        // an earlier binding of the same row view.
        for (int id : showIGResIds) {
            holder.setImageResource(id, 0);
            holder.setOnClickListener(id, null);
        }

        // At most three image slots exist; URLs beyond the third are not shown in the row.
        for (int i = 0; i < Math.min(record.imageUrls.size(), showIGResIds.length); i++) {
            // Empty URLs leave their slot cleared, but index still counts all entries, so the
            // viewer opens at the right image.
            if (TextUtils.isEmpty((CharSequence) record.imageUrls.get(i))) {
                continue;
            }
            holder.setImageUrl(showIGResIds[i], (String) record.imageUrls.get(i));
            final int index = i;
            holder.setOnClickListener(showIGResIds[i], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FishGrowRecordActivity.this, FishPictureActivity.class);
                    // Passes the full URL list, empty entries included, so the index matches the
                    // slot that was tapped.
                    intent.putStringArrayListExtra("IMAGES", (ArrayList<String>) record.imageUrls);
                    intent.putExtra("INDEX", index);
                    startActivity(intent);
                }
            });
        }
    }

    private void setupList() {
        navBar.setOnNavBackListener(this);
        navBar.init();
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right nav button opens FishSettingActivity for this device.
                FishGrowRecordActivity.this.openDeviceActivity(FishSettingActivity.class);
            }
        });
        adapter = new TimingListAdapter(FishGrowRecordActivity.this, R.layout.oge_fish_feed_record_item, records) {
            protected void bindItem(TimingViewHolder holder, FeedRecord t) {
                holder.setText(R.id.time, "" + formatTime(t.operationTime));
                if (TextUtils.isEmpty(t.operationNick)) {
                    if (t.operationType == 0) {
                    } else {
                    }
                } else {
                    holder.setText(R.id.name, "" + t.operationNick);
                }
                holder.setText(R.id.label, t.getFeedingLevelText());

                // Uses the default contact image when no avatar URL is given.
                if (!TextUtils.isEmpty(t.headImgUrl)) {
                    holder.setImageUrlWithDefault(R.id.avatar, t.headImgUrl, R.drawable.oge_contact_mid);
                } else {
                    holder.setImageResource(R.id.avatar, R.drawable.oge_contact_mid);
                }
                bindImages(holder, t);
            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindItem(holder, (FeedRecord) item);
            }
        };
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    /**
     * Code, Msg and Result are all read before Code is checked, so a reply without a Result object
     * throws JSONException and is only logged.
     */
    private void parseRecords(String json, boolean refresh) {
        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("Code");
            String message = object.getString("Msg");
            JSONObject pageInfo = object.getJSONObject("Result");
            if (code == 200) {
                int totalCount = pageInfo.getInt("TotalCount");
                // Ceiling division: TotalCount 23 with pageSize 10 gives (23 + 9) / 10 = 3 pages,
                // and TotalCount 0 gives 0 pages.
                pageCount = (totalCount + pageSize - 1) / pageSize;
                StringBuilder sb = new StringBuilder().append("总条数=").append(totalCount).append("总页数=").append(pageCount);
                // Only page 1 is cached; onError relies on this being the first page.
                if (pageNumber == 1) {
                    SharedPrefsUtils.put(this, "RECORDE_OF_FISH" + fishDevice.getDeviceID(), json);
                }
                JSONArray jsonArray = pageInfo.getJSONArray("FeedingRecordList");

                // This local list hides the records field; the rows reach the adapter only through
                // showRecords.
                List<FeedRecord> records = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recordObject = jsonArray.getJSONObject(i);
                    FeedRecord record = new FeedRecord();
                    record.deviceId = recordObject.getInt("DID");
                    record.operationTime = recordObject.getInt("OperationTime");
                    record.operationType = recordObject.getInt("OperationType");
                    record.operationUid = recordObject.getInt("OperationUID");
                    record.operationAccount = recordObject.getString("OperationAccount");
                    record.operationNick = recordObject.getString("OperationNick");
                    record.headImgUrl = recordObject.getString("OperationHeadImgUrl");
                    record.feedingLevel = recordObject.getInt("FeedingLevel");
                    record.feedingSecond = recordObject.getInt("FeedingSecond");
                    JSONArray imageUrlArray = recordObject.getJSONArray("ImgUrl");
                    record.imageUrls = new ArrayList<String>();
                    for (int j = 0; j < imageUrlArray.length(); j++) {
                        record.imageUrls.add(imageUrlArray.getString(j));
                    }
                    records.add(record);
                }

                showRecords(records, refresh);

            } else {
                // Shows the server's Msg text for any Code other than 200.
                Toast.makeText(this, "请求失败：" + message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRecords(List<FeedRecord> records, boolean refresh) {
        if (refresh) {
            adapter.clear();
        }
        adapter.addAll(records);
        listView.stopLoad();
        // Disables pull-up loading on the last page; for example, page 3 of 3 disables it, and so
        // does page 1 when pageCount is 0.
        if (pageNumber >= pageCount) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.oge_fish_grow_record_activity);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        // The date pattern comes from resources, and it must be set before any row is bound, since
        // bindItem calls formatTime.
        timeFormat = new SimpleDateFormat(getString(R.string.common_date_format3));
        setupList();
        // pageNumber is already 1 here, so passing false only appends to the empty list.
        loadRecords(false);
    }

    public String formatTime(int time) {
        // time is in Unix seconds. Multiplying by the long 1000L avoids int overflow; for example,
        // 1,700,000,000 × 1000 does not fit in an int.
        Date date = new Date(time * 1000L);
        return timeFormat.format(date);
    }

    @Override
    public void onNavBack() {
        finish();
    }

    @Override
    public void onRefresh() {
        loadRecords(true);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page only while pages remain; otherwise it switches pull-up loading
        // off.
        if (pageNumber < pageCount) {
            pageNumber++;
            loadRecords(false);
        } else {
            listView.setPullLoadEnable(false);
        }
    }
}
