/*
 * Shows a light panel's control records one calendar month at a time in a paged list with
 * pull-to-refresh. onResume resets everything to the current month and page 1. The month arrows,
 * refresh and load-more each change month, pageIndex or the record list and then call loadRecords,
 * which turns month and year into a start-of-month to start-of-next-month range and requests one
 * page of pageSize records. The callback merges each page into records, deduplicates and sorts it,
 * and decides whether more pages can be pulled. The shared loading flag stops a new request while
 * one is pending, and RecordAdapter draws records as a timeline with on/off styling.
 */
package com.dalvevio.superapp.controlModule.lightPanel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import records.RecordDeduplicator;
import app.server.ServerConfig;
import app.server.ServiceNodeType;
import util.CircleImageTransform;
import com.dalvevio.superapp.R;

/**
 * Acts as the list's own XListViewListener, so pull-to-refresh and load-more arrive in onRefresh
 * and onLoadMore below.
 */
public class LightPanelControlRecordActivity extends BaseControlActivity implements XListView.XListViewListener {
    /**
     * onResume replaces this with the base class's device cast to this model, and loadRecords
     * reads its device ID.
     */
    private OgeLightPanelModel model = new OgeLightPanelModel();
    private TextView backButton;
    private TextView yearText;
    private TextView monthText;
    private ImageView prevButton;
    private ImageView nextButton;
    private XListView listView;
    private RelativeLayout emptyView;
    /**
     * Filled by onResume with the current time split into year, month, day, hour and minute; only
     * the first two parts are read.
     */
    private String[] dateParts;

    /**
     * 1-based month (1 to 12) of the shown range; monthNames is indexed with month - 1.
     */
    private int month;
    private int year;
    /**
     * Set by loadRecords to the first day of the month and the first day of the next month, the
     * range sent with each request.
     */
    private Date startDate;
    private Date endDate;

    String[] monthNames;

    private RecordAdapter adapter;
    private ArrayList<FanControlRecordShowBean> records = new ArrayList<>();
    /**
     * Paging state: pageIndex is 1-based, total comes from the last successful response, and
     * loadedCount adds up the record counts each page reported.
     */
    private int pageSize;
    private int pageIndex;
    private int total;
    private int loadedCount;
    /**
     * Guards against overlapping loads; set before a request starts and cleared on each callback
     * path and when no token is available.
     */
    private Boolean loading = false;

    protected ProgressDialog loadingDialog;

    /**
     * Binds fields to views by id; monthNames must hold at least 12 entries, since it is indexed
     * by month - 1.
     */
    private void initViews() {
        this.backButton = findViewById(2131296826);
        this.monthText = findViewById(R.id.empty_text);
        this.yearText = findViewById(R.id.count_text);
        this.prevButton = findViewById(2131297037);
        this.nextButton = findViewById(2131297484);
        this.listView = findViewById(2131296755);
        this.monthNames = this.getResources().getStringArray(2130903050);
        this.emptyView = findViewById(2131297274);
    }

    private void setListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LightPanelControlRecordActivity.this.finish();
            }
        });

        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a request is pending, so rapid taps cannot skip months or mix two
                // months' pages in one list.
                if (!loading) {
                    loading = true;
                    // Stepping back from January wraps to December of the previous year; the year
                    // label changes only on that wrap.
                    if (month > 1) {
                        --month;
                        monthText.setText(monthNames[month - 1]);
                    } else {
                        month = 12;
                        --year;
                        monthText.setText(monthNames[month - 1]);
                        yearText.setText(year + "");
                    }
                    // A new month starts over at page 1 with an empty list, so the next response
                    // is not merged into the old month's records.
                    pageIndex = 1;
                    records.clear();
                    loadedCount = 0;
                    try {
                        loadRecords();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    loading = true;
                    // Mirrors the previous-month handler: December wraps to January of the next
                    // year, and only then is the year label updated.
                    if (month < 12) {
                        ++month;
                        monthText.setText(monthNames[month - 1]);
                        pageIndex = 1;
                        records.clear();
                        loadedCount = 0;
                        try {
                            loadRecords();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        month = 1;
                        ++year;
                        monthText.setText(monthNames[month - 1]);
                        yearText.setText(year + "");
                        pageIndex = 1;
                        records.clear();
                        loadedCount = 0;
                        try {
                            loadRecords();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests one page (pageIndex, pageSize) of the device's records within the shown month;
     * results arrive only through the callback, which appends to records, so callers clear records
     * and reset pageIndex first when starting over.
     */
    public void loadRecords() {
        // A virtual device gets no progress dialog, though the request still goes out.
        if (!device.isVirtualDevice()) {
            showLoadingMessage();
        }

        // Both ends default to the current time and keep that value if parsing fails.
        Date dateStart = new Date();
        Date dateEnd = new Date();
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Example: month 12 of year N gives nextMonth 13, which wraps to month 1 of year N + 1, so
        // the range runs from N-12-01 to (N+1)-01-01.
        int nextMonth = month + 1;
        int nextYear = year;
        try {
            dateStart = sdf.parse(year + "-" + month + "-" + "01");
            if (nextMonth > 12) {
                nextYear++;
                nextMonth = 1;
            }
            dateEnd = sdf.parse(nextYear + "-" + nextMonth + "-" + "01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.startDate = dateStart;
        this.endDate = dateEnd;

        loading = true;

        // Without a token no request is made, so the flag and dialog are cleared here, since no
        // callback will do it.
        if (DeviceManager.getInstance().getToken() == null) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }

        // The result comes back in the callback below, which works directly on the activity's
        // fields.
        SeeTimeHttpSmartSDK.getFanControlRecordList(this,
                ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.dimmingSwitchRecordPath),
                model.getDeviceID(), this.startDate, this.endDate, this.pageSize, this.pageIndex,
                new OperationCallback() {
                    // Orders by action time, then switch branch, switch count, index and on/off state
                    private static int compareRecords(FanControlRecordShowBean record1, FanControlRecordShowBean record2) {
                        if (record1.getActionTime() != record2.getActionTime()) {
                            return (int) (record1.getActionTime() - record2.getActionTime());
                        }
                        int sw1 = 0;
                        // When branches differ, the order comes from JsopnIndex, larger first, not
                        // from the branch values themselves.
                        if (record1.getSwitchBranch() != record2.getSwitchBranch()) {
                            sw1 = record2.getJsopnIndex() - record1.getJsopnIndex();
                        } else if (record1.getTotalSwitchCount() != record2.getTotalSwitchCount()) {
                            sw1 = record1.getTotalSwitchCount() - record2.getTotalSwitchCount();
                        } else if (record1.getJsopnIndex() != record2.getJsopnIndex()) {
                            sw1 = record2.getJsopnIndex() - record1.getJsopnIndex();
                        } else {
                            // With all keys equal, only an open record1 against a closed record2
                            // gives -1; every other tie gives 0.
                            if (record1.isOpen() && !record2.isOpen()) {
                                sw1 = -1;
                            }
                        }
                        return sw1;
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        // Stops both list spinners and steps pageIndex back, so the next load-more
                        // asks again for the page that failed; page 1 stays at 1.
                        listView.stopLoadMore();
                        listView.stopRefresh(true);
                        if (pageIndex > 1) {
                            --pageIndex;
                        }
                        loading = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleRecords((PlugControlRecordResponse)result);
                    }

                    // Success path: a total of 0 empties the list and shows the empty view;
                    // otherwise the new page is merged in.
                    public void handleRecords(PlugControlRecordResponse response) {
                        listView.stopLoadMore();
                        listView.stopRefresh(true);
                        if (loadingDialog != null) loadingDialog.dismiss();
                        // Hidden first and shown again only when total is 0.
                        emptyView.setVisibility(View.GONE);
                        total = response.getTotal();
                        if (total == 0) {
                            records.clear();
                            loadedCount = 0;
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            loading = false;
                        } else {
                            records.addAll(response.getFanList());
                            // records is replaced by the returned list; the adapter reads the
                            // outer records field on every call, so it sees the replacement.
                            records = RecordDeduplicator.INSTANCE.distinctFanRecords(records);
                            // Sorting is skipped when the list is empty or its first element is
                            // null.
                            if (records.size() > 0 && records.get(0) != null)
                            {
                                // Sorting with compareRecords and then reversing puts larger
                                // action times first; the whole merged list is re-sorted, so every
                                // page ends up in one order.
                                Collections.sort(records, (record1, record2) -> compareRecords(record1, record2));
                                Collections.reverse(records);
                            }
                            adapter.notifyDataSetChanged();
                            loadedCount += response.getCurrentCount();
                            // Example with pageSize 10 and total 25: pages 1 and 2 report 10 each
                            // (loadedCount 10, then 20), so load-more stays on; page 3 reports 5,
                            // under pageSize, so it is turned off. A full last page is caught by
                            // loadedCount >= total instead.
                            if (response.getCurrentCount() < pageSize)
                            {
                                listView.setPullLoadEnable(false);
                            } else if (loadedCount >= total) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }

                            loading = false;
                        }
                    }

                });
    }

    @Override
    public void showLoadingMessage() {
        // The dialog is created once and reused; it can be cancelled with back but not by touching
        // outside it.
        if ( this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setCancelable(true);
           this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setMessage(this.getString(R.string.please_wait_loading));
           this.loadingDialog.show();
        } else {
           this.loadingDialog.show();
       }

    }

    @Override
    public void onRefresh() {
        if(!loading) {
            loading = true;
            pageIndex = 1;
            loadedCount = 0;
            records.clear();
            try {
                loadRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBarColor(2131492954, 2131099691);
        // initViews must come before setListeners, which calls methods on the buttons it finds.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Every resume resets to the current month, page 1, a new list and a new adapter, then
        // loads again, so pages loaded before are discarded.
        super.onResume();
        this.model = (OgeLightPanelModel)this.device;
        Date date = new Date();
        // Splitting this pattern on '-' yields year, month, day, hour and minute; for March, part
        // 1 is "03", parsed as 3 and shown as monthNames[2].
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");

        String deviceTime = sdf.format(date);
        dateParts = deviceTime.split("-");

        yearText.setText(dateParts[0]);
        monthText.setText(monthNames[Integer.parseInt(this.dateParts[1]) - 1]);
        month = Integer.parseInt(this.dateParts[1]);
        year = Integer.parseInt(this.dateParts[0]);
        records = new ArrayList<>();
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        pageSize = 10;
        pageIndex = 1;
        loadedCount = 0;
        // The empty view stays visible until a response with records hides it.
        emptyView.setVisibility(View.VISIBLE);
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        if(!loading) {
            loading = true;
            // With the page size of 10 and total 25, pages 1 to 3 are fetched: 3 × 10 = 30 is not
            // less than 25, so no further page is requested. The guard set loading to true, so
            // this branch sets it back to false.
            if (pageIndex * pageSize < total) {
                ++pageIndex;
                try {
                    loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                listView.stopLoadMore();
                loading = false;
            }
        }
    }

    /**
     * Reads the activity's records field directly, so notifyDataSetChanged after any change to
     * records is enough to redraw.
     */
    public class RecordAdapter extends BaseAdapter {
        ViewHolder holder;
        private LayoutInflater inflater;

        public RecordAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row's views are looked up only when it is inflated and kept in its tag;
            // recycled rows reuse them, and the shared holder field is reassigned on every call.
            if (convertView == null) {
                this.holder = new ViewHolder();
                convertView = this.inflater.inflate(R.layout.adapter_clock_record, null);
                this.holder.lineBelow = convertView.findViewById(2131297452);
                this.holder.lineAbove = convertView.findViewById(2131297453);
                this.holder.userNameText = convertView.findViewById(2131298277);
                this.holder.timeText = convertView.findViewById(R.id.address_text);
                this.holder.labelText = convertView.findViewById(2131298278);
                this.holder.stateText = convertView.findViewById(2131296566);
                this.holder.avatarImage = convertView.findViewById(R.id.avatar_image);
                this.holder.stateIcon = convertView.findViewById(R.id.icon_image);
                this.holder.contentLayout = convertView.findViewById(R.id.item_layout);
                convertView.setTag(this.holder);
            } else {
                this.holder = (ViewHolder)convertView.getTag();
            }
            // Timeline connectors: none above the first item, none below the last one
            this.holder.lineBelow.setVisibility(View.VISIBLE);
            this.holder.lineAbove.setVisibility(View.VISIBLE);
            if (position == 0) {
                if (records.size() == 1) {
                    this.holder.lineBelow.setVisibility(View.GONE);
                }
                this.holder.lineAbove.setVisibility(View.GONE);
            } else if (records.size() - 1 == position) {
                this.holder.lineBelow.setVisibility(View.GONE);
            }


            // A non-blank image URL is loaded with the fallback drawable used on error; otherwise
            // the fallback is loaded directly. Both go through the circle transform.
            if (records.get(position).getImageUrl() != null && !records.get(position).getImageUrl().isBlank()) {
                Glide.with(LightPanelControlRecordActivity.this).load(records.get(position).getImageUrl()).error(2131230948).transform(new CircleImageTransform(LightPanelControlRecordActivity.this.currentActivity)).dontAnimate().into(this.holder.avatarImage);
            } else {
                Glide.with(LightPanelControlRecordActivity.this).load(2131230948).transform(new CircleImageTransform(LightPanelControlRecordActivity.this.currentActivity)).dontAnimate().into(this.holder.avatarImage);

            }

            this.holder.userNameText.setText(records.get(position).getActionUserName());

            this.holder.timeText.setText(records.get(position).getTime());
            // Open and closed rows differ in the word, text color and icon and background
            // resources; a non-zero luminance is appended, e.g. 60 gives "ON  60%", while 0 shows
            // the word alone.
            if (records.get(position).isOpen()) {
                if (records.get(position).getLuminance() != 0) {
                    String luminance = records.get(position).getLuminance()+"%";
                    this.holder.stateText.setText("ON  " + luminance);
                } else {
                    this.holder.stateText.setText("ON");
                }

                this.holder.userNameText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131100392));

                this.holder.timeText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131100392));
                this.holder.stateText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131100392));
                this.holder.labelText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131100392));

                this.holder.stateIcon.setBackgroundResource(2131231489);
                this.holder.contentLayout.setBackgroundResource(2131231587);
            } else {
                if (records.get(position).getLuminance() != 0) {
                    String luminance = records.get(position).getLuminance()+"%";
                    this.holder.stateText.setText("OFF  " + luminance);
                } else {
                    this.holder.stateText.setText("OFF");
                }

                this.holder.userNameText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.timeText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.stateText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.labelText.setTextColor(LightPanelControlRecordActivity.this.getResources().getColor(2131099786));

                this.holder.stateIcon.setBackgroundResource(2131230912);
                this.holder.contentLayout.setBackgroundResource(2131231588);
            }

            return convertView;
        }

        /**
         * Per-row view references kept in the row's tag so getView skips repeated lookups.
         */
        class ViewHolder {
            TextView lineBelow;
            TextView lineAbove;
            TextView userNameText;
            TextView timeText;
            TextView stateText;
            TextView labelText;
            RelativeLayout contentLayout;
            ImageView stateIcon;
            ImageView avatarImage;

            ViewHolder() {
            }
        }
    }
}
