/*
 * Shows one device's switch control history for a single calendar month in a list with
 * pull-to-refresh and load-more, newest first. The month arrows and the pull gestures reset or
 * advance the paging fields and then call loadRecords. loadRecords builds the month's date range
 * and requests one page from the SDK; its success callback appends, deduplicates and sorts the
 * records, updates the paging state, and RecordAdapter then draws them. The shared loading flag
 * stops the click and pull handlers from starting a second request while one is pending; it is
 * cleared when a request finishes or is skipped. onResume rebuilds all state and the adapter, so
 * returning to the screen reloads the current month from page one.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.xlistview.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import records.RecordDeduplicator;
import util.CircleImageTransform;

/**
 * Hosts the month selector and the record list, and receives XListView's refresh and load-more
 * callbacks once onResume registers it as the listener.
 */
public class DeviceControlRecordActivity extends BaseControlActivity implements XListView.IXListViewListener {
    /**
     * Month labels loaded in initViews and indexed by month minus one, so the array must hold at
     * least twelve entries.
     */
    String[] monthNames;
    /**
     * Recreated in every onResume; loadRecords' success callback notifies it after the record list
     * changes.
     */
    private DeviceControlRecordActivity.RecordAdapter adapter;
    /**
     * 对应 API 的 pageSize 参数：每页条数
     */
    private int pageSize;
    /**
     * 对应 API 的 pageIndex 参数：当前页码
     */
    private int pageIndex;
    /**
     * API 返回的总条数
     */
    private int totalCount;
    /**
     * 当前已获取的总条数
     */
    private int loadedCount;
    private TextView backButton;
    private TextView monthText;
    private TextView yearText;
    /**
     * One-based month (1 to 12) and year of the displayed month; onResume sets them from the
     * clock, and the arrow handlers change them, wrapping across year boundaries.
     */
    private int year;
    private int month;
    private ImageView prevButton;
    private ImageView nextButton;
    private XListView listView;
    private RelativeLayout emptyView;
    /**
     * Starts as an empty model and is replaced in onResume by casting the inherited device;
     * loadRecords reads its device ID and the first product attribute.
     */
    private OgeSwitchModel switchModel = new OgeSwitchModel();
    /**
     * Raw list of FanControlRecordShowBean read by the adapter; the success callback replaces it
     * with the deduplicated list, so the adapter reads this field on each call rather than keeping
     * its own reference.
     */
    private ArrayList records = new ArrayList();
    /**
     * Range of the last request: the first day of the displayed month up to the first day of the
     * following month.
     */
    private java.util.Date startDate;
    private java.util.Date endDate;
    /**
     * 标记是否正在加载中，防止点击事件被重复调用
     */
    private Boolean loading = false;

    /**
     * Created lazily by showLoadingMessage and reused; every completion path and onDestroy dismiss
     * it.
     */
    protected ProgressDialog loadingDialog;
    private String[] dateParts;

    private void initViews() {
        backButton = (TextView) findViewById(R.id.title_back_textView);
        monthText = (TextView) findViewById(R.id.date_selector_month_textView);
        yearText = (TextView) findViewById(R.id.date_selector_year_textView);
        prevButton = (ImageView) findViewById(R.id.date_selector_prev_selector);
        nextButton = (ImageView) findViewById(R.id.date_selector_next_imageView);
        listView = (XListView) findViewById(R.id.control_record_listview);
        monthNames = this.getResources().getStringArray(R.array.control_record_month);
        emptyView = (RelativeLayout) findViewById(R.id.list_empty_layout);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        prevButton.setOnClickListener(this::onPrevMonthClick);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {//点击事件为了防止多次触发，判断在当前
                if (!loading) {
                    loading = true;
                    if (month < 12) {
                        month += 1;
                        monthText.setText(monthNames[month - 1]);
                        // Paging restarts at page 1 and the list is cleared before loading, so
                        // records from the previous month are not mixed into the new one.
                        pageIndex = 1;
                        records.clear();
                        loadedCount = 0;
                        try {
                            loadRecords();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // From December the month becomes 1 and the year goes up by one, so the
                        // year label is updated as well.
                        month = 1;
                        year += 1;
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
     * Requests page pageIndex, of pageSize entries, for the displayed month. Callers must set
     * month, year and pageIndex first and, for a fresh list, clear records and loadedCount.
     * Results arrive asynchronously in the callback below.
     */
    public void loadRecords() {
        // Virtual devices get no dialog, but the request is still made.
        if (!device.isVirtualDevice()) {
            showLoadingMessage();
        }
        Date startDate = new Date();
        Date endDate = new Date();
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // Example: month 12 gives actualNextMonth 13, which wraps to month 1 of year plus one, so
        // the range covers all of December; month 5 gives a range from the first of month 5 to the
        // first of month 6.
        int actualNextMonth = month + 1;
        int actualNextYear = year;
        try {
            startDate = dateFormatter.parse(year + "-" + month + "-01");
            if (actualNextMonth > 12) {
                actualNextYear = (year + 1);
                actualNextMonth = 1;
            }
            endDate = dateFormatter.parse(actualNextYear + "-" + actualNextMonth + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.startDate = startDate;
        this.endDate = endDate;
        // Set here as well because onResume calls this method without setting the flag.
        loading = true;
        // Without a token no request is sent; the flag and the dialog are cleared so later clicks
        // and pulls are accepted.
        if (DeviceManager.getInstance().getToken() == null) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        SeeTimeHttpSmartSDK.getPlugControlRecord(this, switchModel.getProductAttribute()[0], switchModel.getDeviceID(), this.startDate, this.endDate,
                pageSize,
                pageIndex, new OperationCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onRecordsLoaded((PlugControlRecordResponse) response);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Undoes the increment that onLoadMore made, so the next load-more asks
                        // for the same page again; page 1 is left as it is.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore(true);
                        loading = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    public void onRecordsLoaded(PlugControlRecordResponse response) {
                        listView.stopRefresh();
                        listView.stopLoadMore(true);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        emptyView.setVisibility(View.GONE);
                        // The total drives the has-next-page test in onLoadMore and the load-more
                        // switch below.
                        totalCount = response.getTotal();
                        // A total of zero clears the list and paging count and shows the empty
                        // view.
                        if (totalCount == 0) {
                            records.clear();
                            loadedCount = 0;
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // Each page is appended and then the whole list is deduplicated, so a
                            // record returned on two pages appears once; the field then points to
                            // the deduplicated list.
                            records.addAll(response.getFanList());
                            records = RecordDeduplicator.INSTANCE.distinctFanRecords(records);
                            // Orders ascending by action time. On equal times with different
                            // branches it orders by jsopnIndex. On the same branch it orders by
                            // total switch count, then puts an open record before a closed one.
                            // The reverse below turns this into latest first.
                            Comparator<FanControlRecordShowBean> comparator = (first, second) -> {
                                if (first.getActionTime() != second.getActionTime()) {
                                    return (int) (first.getActionTime() - second.getActionTime());
                                }
                                if (first.getSwitchBranch() != second.getSwitchBranch()) {
                                    return first.getJsopnIndex() - second.getJsopnIndex();
                                }
                                if (first.getSwitchBranch() == second.getSwitchBranch()) {
                                    if (first.getTotalSwitchCount() != second.getTotalSwitchCount()) {
                                        return first.getTotalSwitchCount() - second.getTotalSwitchCount();
                                    }
                                    if (first.isOpen() && !second.isOpen()) {
                                        return -1;
                                    }
                                }
                                return 0;
                            };
                            // Sorting runs only when the list is non-empty and its first entry is
                            // non-null.
                            if (records.size() > 0 && records.get(0) != null) {
                                Collections.sort(records, comparator);
                                Collections.reverse(records);
                            }
                            adapter.notifyDataSetChanged();
                            // Counts the entries the server returned before deduplication. Example
                            // with pageSize 10 and total 25: pages bring 10, 10 and 5; after page
                            // 2 loadedCount is 20, which is below 25, so load-more stays on; page
                            // 3 returns 5, which is below 10, so load-more is turned off.
                            loadedCount = loadedCount + response.getCurrentCount();
                            //当返回的记录数小于每页条数时，说明已经是最后一页了
                            if (response.getCurrentCount() < pageSize) {
                                listView.setPullLoadEnable(false);
                            } else {
                                //判断当前已加载总条数是否达到或超过API返回的总条数，达到或超过则禁用加载更多
                                if (loadedCount >= totalCount) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                            }
                        }
                        // Cleared only after the list and paging state are updated, so no new load
                        // starts partway through the update.
                        loading = false;
                    }
                });
    }


    @Override
    public void showLoadingMessage() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(getString(R.string.public_loading_hud));
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        setupStatusBar();
        setContentWithStatusBarColor(R.layout.activity_control_record, R.color.main_BG);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive the activity's window.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen becomes visible and resets it to the current month, discarding
        // the previous month choice and paging.
        super.onResume();
        switchModel = (OgeSwitchModel) device;
        Date datetime = new Date();
        // This pattern gives year, month, day, hour and minute joined by hyphens, so the split
        // puts the year at index 0 and the one-based month at index 1.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String datetimeString = simpleDateFormat.format(datetime);
        dateParts = datetimeString.split("-");
        yearText.setText(dateParts[0]);
        monthText.setText(monthNames[Integer.parseInt(dateParts[1]) - 1]);
        month = Integer.parseInt(dateParts[1]);
        year = Integer.parseInt(dateParts[0]);
        // A new list and a new adapter each time; the adapter reads the outer records field on
        // each call, so it follows the new list.
        records = new ArrayList();
        adapter = new DeviceControlRecordActivity.RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The page size is fixed here, and both onLoadMore's next-page test and the last-page
        // check in the success callback rely on it.
        pageSize = 10;
        pageIndex = 1;
        loadedCount = 0;
        // The empty view stays visible until a successful response with records hides it.
        emptyView.setVisibility(View.VISIBLE);
        try {
            this.loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            //判断是否还有下一页
            if (pageSize * pageIndex < totalCount) {
                pageIndex = pageIndex + 1;
                try {
                    this.loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                listView.stopRefresh();
                loading = false;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            pageIndex = 1;
            loadedCount = 0;
            records.clear();
            try {
                this.loadRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void onBackClick(View view) {
        this.finish();
    }


    /**
     * Mirrors the next-month handler: moves one month back and rolls January into December of the
     * previous year before resetting paging and reloading.
     */
    private void onPrevMonthClick(View view) {
        if (!loading) {
            loading = true;
            if (month > 1) {
                month = month - 1;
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
                month = 12;
                year = year - 1;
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

    /**
     * Draws the records as a vertical timeline, one row per record, reading the outer records
     * field on each call.
     */
    public class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holder of the row currently being bound; every getView overwrites it, so it is
         * meaningful only during that call.
         */
        DeviceControlRecordActivity.RecordAdapter.ViewHolder holder;

        public RecordAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its child views are looked up once and stored in the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                this.holder = new DeviceControlRecordActivity.RecordAdapter.ViewHolder();
                convertView = this.inflater.inflate(R.layout.list_item_control_record, (ViewGroup) null);
                this.holder.upperLine = convertView.findViewById(R.id.line_upper);
                this.holder.lowerLine = convertView.findViewById(R.id.line_lower);
                this.holder.userNameText = convertView.findViewById(R.id.username_textView);
                this.holder.timeText = convertView.findViewById(R.id.time_textView);
                this.holder.statusText = convertView.findViewById(R.id.status_textView);
                this.holder.branchText = convertView.findViewById(R.id.branch_textView);
                this.holder.iconImage = convertView.findViewById(R.id.userHead_imageView);
                this.holder.stateIconBackground = (ImageView) convertView.findViewById(R.id.state_backgroud);
                this.holder.itemContainer = convertView.findViewById(R.id.item_container_RelayoutView);
                convertView.setTag(this.holder);
            } else {
                this.holder = (DeviceControlRecordActivity.RecordAdapter.ViewHolder) convertView.getTag();
            }

            // Both lines are reset to visible first, because a recycled row may still carry lines
            // hidden for an earlier position.
            this.holder.upperLine.setVisibility(View.VISIBLE);
            this.holder.lowerLine.setVisibility(View.VISIBLE);
            // The first row hides its lower line, and also its upper line when it is the only row;
            // the last row hides its upper line; middle rows show both.
            if (position == 0) {
                if (records.size() == 1) {
                    this.holder.upperLine.setVisibility(View.GONE);
                }

                this.holder.lowerLine.setVisibility(View.GONE);
            } else if (records.size() - 1 == position) {
                this.holder.upperLine.setVisibility(View.GONE);
            }

            // A non-empty image URL is loaded with the circle transform and falls back to the
            // default picture on error; otherwise the default picture is loaded directly with the
            // same transform.
            if (((FanControlRecordShowBean) records.get(position)).getImageUrl() != null && !TextUtils.isEmpty(((FanControlRecordShowBean) records.get(position)).getImageUrl())) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(DeviceControlRecordActivity.this).load(((FanControlRecordShowBean) records.get(position)).getImageUrl()).error(R.drawable.device_detail_user_default)).transform(new CircleImageTransform(DeviceControlRecordActivity.this.currentActivity))).dontAnimate()).into(this.holder.iconImage);
            } else {
                ((RequestBuilder) ((RequestBuilder) Glide.with(DeviceControlRecordActivity.this).load(R.drawable.device_detail_user_default).transform(new CircleImageTransform(DeviceControlRecordActivity.this.currentActivity))).dontAnimate()).into(this.holder.iconImage);
            }

            this.holder.userNameText.setText(((FanControlRecordShowBean) records.get(position)).getActionUserName());
            String extraInfo = "";
            // In legacy mode the record's index and switch count are appended to the time text.
            if (ApiSettings.legacyVersionMode) {
                extraInfo = extraInfo + " 序号:" + ((FanControlRecordShowBean) records.get(position)).getJsopnIndex() + " 次数:" + ((FanControlRecordShowBean) records.get(position)).getTotalSwitchCount();
            }

            this.holder.timeText.setText(((FanControlRecordShowBean) records.get(position)).getTime() + extraInfo);
            // Open records use gold text and the "on" icon, closed records grey text and the "off"
            // background. In both cases the branch number is formatted into the text only when the
            // record type and the branch are both non-zero; otherwise the generic on or off text
            // is shown.
            if (((FanControlRecordShowBean) records.get(position)).isOpen()) {
                if (((FanControlRecordShowBean) records.get(position)).getRecordType() != 0 && ((FanControlRecordShowBean) records.get(position)).getSwitchBranch() != 0) {
                    this.holder.branchText.setText(String.format(DeviceControlRecordActivity.this.getResources().getString(R.string.status_position), ((FanControlRecordShowBean) records.get(position)).getSwitchBranch()));
                } else {
                    this.holder.branchText.setText(DeviceControlRecordActivity.this.getResources().getString(R.string.already_turned_on));
                }

                this.holder.userNameText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_gold_color));
                this.holder.timeText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_gold_color));
                this.holder.branchText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_gold_color));
                this.holder.statusText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_gold_color));
                this.holder.stateIconBackground.setBackgroundResource(R.drawable.icon_device_status_on);
                this.holder.itemContainer.setBackgroundResource(R.drawable.color_corner_white);
            } else {
                if (((FanControlRecordShowBean) records.get(position)).getRecordType() != 0 && ((FanControlRecordShowBean) records.get(position)).getSwitchBranch() != 0) {
                    this.holder.branchText.setText(String.format(DeviceControlRecordActivity.this.getResources().getString(R.string.Brench_close), ((FanControlRecordShowBean) records.get(position)).getSwitchBranch()));
                } else {
                    this.holder.branchText.setText(DeviceControlRecordActivity.this.getResources().getString(R.string.already_turned_off));
                }

                this.holder.userNameText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_grey));
                this.holder.timeText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_grey));
                this.holder.branchText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_grey));
                this.holder.statusText.setTextColor(DeviceControlRecordActivity.this.getResources().getColor(R.color.public_grey));
                this.holder.stateIconBackground.setBackgroundResource(R.drawable.device_off_background);
                this.holder.itemContainer.setBackgroundResource(R.drawable.color_corner_gray);
            }

            return convertView;
        }

        /**
         * Holds one row's child views and is stored as that row's tag, so recycled rows skip the
         * view lookups.
         */
        class ViewHolder {
            TextView upperLine;
            TextView lowerLine;
            TextView userNameText;
            TextView timeText;
            TextView branchText;
            TextView statusText;
            RelativeLayout itemContainer;
            ImageView iconImage;
            ImageView stateIconBackground;

            ViewHolder() {
            }
        }
    }
}
