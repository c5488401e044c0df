/*
 * Shows one calendar month of fan control records for the current device as a paged,
 * pull-to-refresh list. onResume selects today's month, builds the adapter and loads page 1. The
 * month arrows, pull-to-refresh and load-more change the month or pageIndex and call loadRecords
 * again. Each successful response is merged into the shared records list, de-duplicated and
 * re-sorted before the adapter redraws. The loading flag lets only one of these actions start at a
 * time. It is cleared on success, on failure, or when no token is available.
 */
package com.dalvevio.superapp.controlModule.fan;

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
import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.xlistview.XListView;
import app.server.ServerConfig;
import app.server.ServiceNodeType;
import records.RecordDeduplicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import util.CircleImageTransform;

/**
 * Acts as both the screen and the XListView listener, so refresh and load-more gestures arrive at
 * onRefresh and onLoadMore.
 */
public class FanControlRecordActivity extends BaseControlActivity implements XListView.OnXListViewListener {

    /**
     * Replaced in onResume by the base class's device, so this initial instance is only a
     * placeholder before the first resume.
     */
    private OgeFanModel fanModel = new OgeFanModel();
    private TextView backButton;
    private TextView monthText;
    private TextView yearText;
    private ImageView nextMonthButton;
    private ImageView previousMonthButton;
    private XListView recordListView;
    /**
     * Holds the five parts of the current time as text; only year and month are read back.
     */
    private String[] dateParts;
    String monthNames[];
    /**
     * Month as 1 to 12; monthNames is indexed with month - 1.
     */
    private int month;
    private int year;
    private RelativeLayout emptyView;
    private FanRecordAdapter adapter;
    private ArrayList<FanControlRecordShowBean> records = new ArrayList<>();
    /**
     * Total number of records the server reports for the selected month; stays 0 until the first
     * successful response.
     */
    private int totalCount;
    /**
     * Sum of getCurrentCount over pages received since the last reset, compared with totalCount to
     * decide whether more can be loaded.
     */
    private int loadedCount;
    /**
     * 1-based page number sent with each request.
     */
    private int pageIndex;
    private int pageSize;
    private Date startTime;
    private Date endTime;
    /**
     * Set by each user action before loading and cleared only by the response callbacks or the
     * no-token exit, so overlapping gestures are ignored.
     */
    private Boolean loading = false;
    protected ProgressDialog loadingDialog;

    /**
     * Creates the dialog once and reuses it on later loads. It can be cancelled with Back but not
     * by touching outside.
     */
    @Override
    public void showLoadingMessage() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(FanControlRecordActivity.this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(FanControlRecordActivity.this.getString(R.string.dalvevio_common_controlloading));
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during an active load is dropped rather than queued.
        if (loading) {
            return;
        }
        loading = true;
        pageIndex = 1;
        loadedCount = 0;
        // Clearing before the request means the response for page 1 replaces, rather than extends,
        // the existing list.
        records.clear();
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before content is added to the window, so it
        // precedes the layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBarColor(R.layout.dalvevio_fan_activity_control_record, R.color.dalvevio_status_color);
        initViews();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Throws ClassCastException if the base class holds a device that is not an OgeFanModel.
        fanModel = (OgeFanModel) device;

        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
        String strCurrentTime = formatter.format(currentTime);

        // The parts are year, month, day, hour and minute. The month is 1-based, so 1 is
        // subtracted to index monthNames.
        dateParts = strCurrentTime.split("-");
        yearText.setText(dateParts[0]);
        monthText.setText(monthNames[Integer.parseInt(dateParts[1]) - 1]);
        month = Integer.parseInt(dateParts[1]);
        year = Integer.parseInt(dateParts[0]);

        // Every resume resets to page 1 of the current month with a fresh list and adapter, so a
        // month picked earlier is not kept after leaving the screen.
        records = new ArrayList<>();
        adapter = new FanRecordAdapter(this);
        recordListView.setAdapter(adapter);
        recordListView.setXListViewListener(this);
        recordListView.setPullLoadEnable(true);
        recordListView.setPullRefreshEnable(true);
        pageSize = 10;
        pageIndex = 1;
        loadedCount = 0;
        // Shown until a successful response with records hides it.
        emptyView.setVisibility(View.VISIBLE);
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // More pages exist while the rows already requested are fewer than totalCount. With
        // totalCount 25 and pageSize 10, pageIndex goes 1 to 2 (10 < 25), then to 3 (20 < 25), and
        // then stops because 30 is not below 25.
        if (pageSize * pageIndex < totalCount) {
            pageIndex++;
            try {
                loadRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Nothing more to fetch, so the footer is stopped and the lock released here, since no
            // callback will do it.
            recordListView.stopLoadMore();
            loading = false;
        }
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.dalvevio_tv_title_back);
        monthText = (TextView) findViewById(R.id.dalvevio_tv_month_switch_month);
        yearText = (TextView) findViewById(R.id.dalvevio_tv_month_switch_year);
        nextMonthButton = (ImageView) findViewById(R.id.dalvevio_iv_month_switch_next);
        previousMonthButton = (ImageView) findViewById(R.id.dalvevio_iv_month_switch_pre);
        recordListView = (XListView) findViewById(R.id.dalvevio_lv_plug_control_record);
        monthNames = getResources().getStringArray(R.array.monthname2);
        emptyView = (RelativeLayout) findViewById(R.id.dalvevio_empty_view);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        nextMonthButton.setOnClickListener(this::showNextMonth);
        previousMonthButton.setOnClickListener(this::showPreviousMonth);
    }


    /**
     * Steps back one month and reloads page 1. From January it wraps to December of the previous
     * year, so month 1 of year Y becomes month 12 of Y - 1.
     */
    private void showPreviousMonth(View v) {
        if (loading) {
            return;
        }
        loading = true;
        if (month > 1) {
            month = month - 1;
            monthText.setText(monthNames[month - 1]);
        } else {
            month = 12;
            year = year - 1;
            monthText.setText(monthNames[12 - 1]);
            yearText.setText(year + "");
        }
        pageIndex = 1;
        records.clear();
        loadedCount = 0;
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps forward one month and reloads page 1. From December it wraps to January of the next
     * year, so month 12 of year Y becomes month 1 of Y + 1.
     */
    private void showNextMonth(View v) {
        if (loading) {
            return;
        }
        loading = true;
        if (month < 12) {
            month = month + 1;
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
            year = year + 1;
            monthText.setText(monthNames[1 - 1]);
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

    /**
     * Requests one page of records for the half-open range from the first day of the selected
     * month to the first day of the next month. The result is merged into records through the
     * callbacks below. Callers set month, year and pageIndex first.
     */
    public void loadRecords() {
        // Virtual devices load without the progress dialog.
        if (!device.isVirtualDevice()) {
            showLoadingMessage();
        }
        Date start = new Date();
        Date end = new Date();
        // Default lenient parsing accepts an unpadded month, so "Y-3-01" parses like "Y-03-01".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        int nextMonth = month + 1;
        int nextYear = year;
        try {
            start = f.parse(year + "-" + month + "-01");
            // For December, nextMonth is 13, so the end becomes January 1 of the next year.
            if (nextMonth > 12) {
                nextYear = year + 1;
                nextMonth = 1;
            }
            end = f.parse(nextYear + "-" + nextMonth + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        startTime = start;
        endTime = end;
        loading = true;//请求中...
        String apiToken = DeviceManager.getInstance().getToken();
        // Without a token no request is sent, so the dialog is closed and the lock released here;
        // otherwise loading would stay true and block every later action.
        if (apiToken == null) {
            loading = false;//没有token解锁按钮
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }

        // Sends the device ID, the month range and the paging values; the callback below receives
        // the response.
        SeeTimeHttpSmartSDK.getFanControlRecordList(FanControlRecordActivity.this, ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.fanSwitchRecordPath), fanModel.getDeviceID(), startTime, endTime, pageSize, pageIndex, new OperationCallback<PlugControlRecordResponse>() {
            @Override
            public void onSuccess(PlugControlRecordResponse response) {

                // Both indicators are stopped whichever gesture started the load.
                recordListView.stopLoadMore();
                recordListView.stopRefresh(true);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                emptyView.setVisibility(View.GONE);
                totalCount = response.getTotal();
                // An empty month clears the list and shows the empty view instead of the list.
                if (totalCount == 0) {
                    records.clear();
                    loadedCount = 0;
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The new page is appended, then the whole list is de-duplicated into a new
                    // list. The field is reassigned, and the adapter reads the field, so it sees
                    // the new list.
                    records.addAll(response.getFanList());
                    records = RecordDeduplicator.INSTANCE.distinctFanRecords(records);
                    if (!records.isEmpty() && records.get(0) != null) {
                        // Sorts ascending by action time. For equal times, records of different
                        // switch branches are ordered by jsopnIndex. Records of the same branch
                        // are ordered by total switch count, then an open record before a closed
                        // one.
                        Collections.sort(records, (first, second) -> {
                            if (first.getActionTime() != second.getActionTime()) {
                                return (int) (first.getActionTime() - second.getActionTime());
                            } else if (first.getSwitchBranch() != second.getSwitchBranch()) {
                                return first.getJsopnIndex() - second.getJsopnIndex();
                            } else if (first.getSwitchBranch() == second.getSwitchBranch()) {
                                if (first.getTotalSwitchCount() != second.getTotalSwitchCount()) {
                                    return first.getTotalSwitchCount() - second.getTotalSwitchCount();
                                } else if (first.isOpen() && !second.isOpen()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            } else {
                                return 0;
                            }
                        });
                        // Reversing the ascending order puts the newest action time first.
                        Collections.reverse(records);
                    }
                    adapter.notifyDataSetChanged();
                    // Advances by the rows this page returned rather than by pageSize.
                    loadedCount += response.getCurrentCount();
                    // A page shorter than pageSize is treated as the last one. With totalCount 25,
                    // pages of 10, 10 and 5 leave pull-load enabled after the first two and
                    // disable it after the third.
                    if (response.getCurrentCount() < pageSize) {
                        recordListView.setPullLoadEnable(false);
                    } else {
                        recordListView.setPullLoadEnable(!(loadedCount >= totalCount));
                    }
                }
                loading = false;

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Rolls the page number back so the next load-more requests the same page again;
                // page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
                recordListView.stopLoadMore();
                recordListView.stopRefresh(false);
                loading = false;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Reads the activity's records field directly, so each notifyDataSetChanged reflects the
     * latest list, including after records is reassigned.
     */
    public class FanRecordAdapter extends BaseAdapter {
        /**
         * Speed label resources for levels 1 to 5, indexed by speed level - 1.
         */
        private final int[] speedLevelNames =
                {
                        R.string.dalvevio_fan_speed_1,
                        R.string.dalvevio_fan_speed_2,
                        R.string.dalvevio_fan_speed_3,
                        R.string.dalvevio_fan_speed_4,
                        R.string.dalvevio_fan_speed_5
                };
        private LayoutInflater inflater;

        public FanRecordAdapter(Context context) {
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent; the holder is stored in the view's tag so recycled
                // rows skip the lookups.
                convertView = inflater.inflate(R.layout.dalvevio_listitem_fan_control_record, null);
                holder.topLine = (TextView) convertView.findViewById(R.id.dalvevio_view_top);
                holder.bottomLine = (TextView) convertView.findViewById(R.id.dalvevio_view_bottom);
                holder.userNameView = (TextView) convertView.findViewById(R.id.dalvevio_tv_username);
                holder.timeView = (TextView) convertView.findViewById(R.id.dalvevio_tv_time);
                holder.countView = (TextView) convertView.findViewById(R.id.dalvevio_tv_count);
                holder.descView = (TextView) convertView.findViewById(R.id.dalvevio_tv_desc);
                holder.iconView = (ImageView) convertView.findViewById(R.id.dalvevio_iv_icon);
                holder.statusBar = (ImageView) convertView.findViewById(R.id.dalvevio_fan_record_iv_status);
                holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.dalvevio_item_background);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // Both connector lines are made visible again first, since a recycled row may
                // still carry the visibility set for another position.
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                // Position 0 always hides its bottom line and also hides the top line when it is
                // the only row. The last row of a longer list hides its top line.
                if (position == 0) {
                    if (records.size() == 1)
                        holder.topLine.setVisibility(View.GONE);
                    holder.bottomLine.setVisibility(View.GONE);
                } else if (records.size() - 1 == position) {
                    holder.topLine.setVisibility(View.GONE);
                }

                // A non-blank URL is loaded with the default avatar as the error image. isBlank
                // treats a whitespace-only URL like an empty one.
                if (records.get(position).getImageUrl() != null && !records.get(position).getImageUrl().isBlank()) {
                    Glide.with(FanControlRecordActivity.this)
                            .load(records.get(position).getImageUrl())
                            .error(R.drawable.dalvevio_default_user_avatar)
                            .transform(new CircleImageTransform(currentActivity))
                            .dontAnimate()
                            .into(holder.iconView);
                } else {
                    // URL 为 null 或空，用默认图显示
                    Glide.with(FanControlRecordActivity.this)
                            .load(R.drawable.dalvevio_default_user_avatar)
                            .transform(new CircleImageTransform(currentActivity))
                            .dontAnimate()
                            .into(holder.iconView);
                }
                holder.userNameView.setText(records.get(position).getActionUserName());
                // In legacy mode the time text also shows jsopnIndex and totalSwitchCount, the
                // values the sort uses.
                if (ApiSettings.legacyVersionMode) {
                    holder.timeView.setText(records.get(position).getTime() + " " + records.get(position).getJsopnIndex() + " " + records.get(position).getTotalSwitchCount());
                } else {
                    holder.timeView.setText(records.get(position).getTime());
                }
                // Clamps the speed level into the five labels: level 3 maps to index 2, level 0 or
                // below to 0, and level 7 to 4.
                int i = records.get(position).getSpeedLevel() - 1;
                if (i <= 0) {
                    i = 0;
                } else if (i > speedLevelNames.length - 1) {
                    i = speedLevelNames.length - 1;
                }
                // Open records use the normal text color and the "on" status bar; closed ones use
                // the hint color, the "off" bar and the disabled background.
                if (records.get(position).isOpen()) {
                    // A record type of 0 or branch 0 uses the general label; otherwise the branch
                    // number is formatted into the motor label.
                    if (records.get(position).getRecordType() == 0 || records.get(position).getSwitchBranch() == 0) {
                        holder.descView.setText(FanControlRecordActivity.this.getResources().getString(R.string.dalvevio_tableview_cell_general) + "  " + FanControlRecordActivity.this.getResources().getString(speedLevelNames[i]));
                    } else {
                        holder.descView.setText(String.format(FanControlRecordActivity.this.getResources().getString(R.string.dalvevio_fan_motor), records.get(position).getSwitchBranch()) + "  " + FanControlRecordActivity.this.getResources().getString(speedLevelNames[i]));
                    }
                    holder.userNameView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color));
                    holder.timeView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color));
                    holder.descView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color));
                    holder.countView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color));
                    holder.statusBar.setBackgroundResource(R.drawable.dalvevio_all_control_statusbar_on);
                    holder.itemBackground.setBackgroundResource(R.drawable.dalvevio_listview_group_item_background_shape_enable);

                } else {
                    if (records.get(position).getRecordType() == 0 || records.get(position).getSwitchBranch() == 0) {
                        holder.descView.setText(FanControlRecordActivity.this.getResources().getString(R.string.dalvevio_tableview_cell_close) + "  " + FanControlRecordActivity.this.getResources().getString(speedLevelNames[i]));
                    } else {
                        holder.descView.setText(String.format(FanControlRecordActivity.this.getResources().getString(R.string.dalvevio_fan_motor_close), records.get(position).getSwitchBranch()) + "  " + FanControlRecordActivity.this.getResources().getString(speedLevelNames[i]));
                    }
                    holder.userNameView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color_hint));
                    holder.timeView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color_hint));
                    holder.descView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color_hint));
                    holder.countView.setTextColor(getResources().getColor(R.color.dalvevio_view_text_color_hint));
                    holder.statusBar.setBackgroundResource(R.drawable.dalvevio_all_control_statusbar_off);
                    holder.itemBackground.setBackgroundResource(R.drawable.dalvevio_listview_group_item_background_shape_disable);
                }
            } catch (Exception e) {
                // An exception here leaves the row partly bound, and the view is still returned.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the row's child views so getView can look them up once per inflated row.
         */
        class ViewHolder {
            TextView topLine;
            TextView bottomLine;
            TextView userNameView;
            TextView timeView;
            TextView descView;
            TextView countView;
            ImageView iconView;
            ImageView statusBar;
            RelativeLayout itemBackground;
        }
    }
}
