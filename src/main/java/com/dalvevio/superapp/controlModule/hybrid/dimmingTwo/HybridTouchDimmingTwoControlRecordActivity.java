/*
 * Shows one month of control records for a two-branch hybrid dimming device in a pull-to-refresh
 * list that loads more pages as the user scrolls. onResume resets the view to the current month
 * and calls loadRecords, which asks the server for a date range and page. Its success callback
 * merges, deduplicates, sorts and reverses the records, then tells RecordAdapter to redraw. The
 * month buttons, refresh and load-more all share the loading flag, pageIndex, loadedCount and
 * records, and they reset these before loading again. The loading flag stops a second request from
 * starting until the callback clears it.
 */
package com.dalvevio.superapp.controlModule.hybrid.dimmingTwo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import records.RecordDeduplicator;
import util.CircleImageTransform;

public class HybridTouchDimmingTwoControlRecordActivity extends BaseControlActivity implements XListView.IXListViewListener {
    /**
     * Calendar month from 1 to 12, used both as the monthNames index plus one and in the query
     * range; year changes only when month wraps.
     */
    private int month;
    private int year;
    private TextView backButton;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private TextView monthLabel;
    private TextView yearLabel;
    /**
     * Every loaded page is added to this list; the adapter reads this field on each call, so
     * replacing the list object still updates the view.
     */
    private ArrayList<FanControlRecordShowBean> records = new ArrayList<>();
    private XListView listView;
    /**
     * pageIndex starts at 1; pageSize * pageIndex compared with totalCount decides whether another
     * page exists.
     */
    private int pageSize;
    private int pageIndex;
    private int totalCount;
    private int loadedCount;
    /**
     * Busy flag set before each request and cleared in every callback path, so month buttons,
     * refresh and load-more do nothing while a request runs.
     */
    private Boolean loading = false;
    private String[] dateParts;
    String[] monthNames;
    private RecordAdapter adapter;
    private Date startData;
    private Date endData;
    private OgeHybridTouchDimmingTwoModel model;
    protected ProgressDialog loadingDialog;
    private RelativeLayout emptyLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBarColor(R.layout.activity_hybrid_touch_dimming_control_history_layout, R.color.yellow_e4c86c);
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device comes from the base activity and is cast on each resume, so the model is in place
        // before loadRecords needs its device ID.
        model = (OgeHybridTouchDimmingTwoModel) device;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
        // The formatted "yyyy-MM-dd-HH-mm" string splits into parts where index 0 is the year and
        // index 1 the month, e.g. month "03" parses to 3 and selects monthNames[2].
        dateParts = sdf.format(date).split("-");
        yearLabel.setText(dateParts[0]);
        monthLabel.setText(monthNames[Integer.parseInt(dateParts[1]) - 1]);
        month = Integer.parseInt(dateParts[1]);
        year = Integer.parseInt(dateParts[0]);
        // Each resume starts over at the current month, page 1, with a new list and adapter, so
        // nothing from an earlier visit is kept.
        records = new ArrayList<>();
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        pageSize = 20;
        pageIndex = 1;
        loadedCount = 0;
        // The empty layout shows until a successful response with records hides it.
        emptyLayout.setVisibility(View.VISIBLE);
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refresh clears the list and reloads page 1 of the month now shown.
        if (!loading) {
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
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            // Another page exists only while the pages asked for cover fewer rows than the total;
            // with pageSize 20 and totalCount 45, pageIndex 1 and 2 move on, but at 3 (60 ≥ 45)
            // loading stops.
            if (pageSize * pageIndex < totalCount) {
                pageIndex++;
                try {
                    loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Nothing more to fetch, so the footer spinner is stopped and loading is cleared.
                listView.stopLoadMore();
                loading = false;
            }
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        prevMonthButton.setOnClickListener(this::showPreviousMonth);
        nextMonthButton.setOnClickListener(this::showNextMonth);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_tv);
        monthLabel = findViewById(R.id.month);
        yearLabel = findViewById(R.id.year);
        prevMonthButton = findViewById(R.id.btn_previous);
        nextMonthButton = findViewById(R.id.btn_next);
        listView = findViewById(R.id.lv);
        monthNames = getResources().getStringArray(R.array.months);
        emptyLayout = findViewById(R.id.rl_none);
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Steps back one month and reloads from page 1; January wraps to December of the year before,
     * and only then is the year label rewritten.
     */
    private void showPreviousMonth(View view) {
        if (!loading) {
            loading = true;
            if (month > 1) {
                month--;
                monthLabel.setText(monthNames[month - 1]);
            } else {
                month = 12;
                year--;
                monthLabel.setText(monthNames[month - 1]);
                yearLabel.setText(year+"");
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
    }

    /**
     * Mirror of showPreviousMonth: December wraps to January of the next year, and both branches
     * reset paging and the list before loading.
     */
    private void showNextMonth(View view) {
        if (!loading) {
            loading = true;
            if (month < 12) {
                month++;
                monthLabel.setText(monthNames[month - 1]);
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
                year++;
                monthLabel.setText(monthNames[month - 1]);
                yearLabel.setText(year+"");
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
     * Builds a half-open range from the first day of the shown month to the first day of the next,
     * then fetches page pageIndex of up to pageSize records for it.
     */
    public void loadRecords() {
        // Virtual devices get no progress dialog, but the request is still made.
        if (!device.isVirtualDevice()) {
            showLoadingMessage();
        }
        Date sDate = new Date();
        Date eDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            sDate = sdf.parse(year + "-" + month + "-01");
            // Month 12 rolls into month 1 of year + 1, so month 12 of year Y gives the range
            // Y-12-01 to (Y+1)-01-01.
            int nextMonth = month + 1;
            int nextYear = year;
            if (nextMonth > 12) {
                nextMonth = 1;
                nextYear += 1;
            }
            eDate = sdf.parse(nextYear + "-" + nextMonth + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startData = sDate;
        endData = eDate;
        loading = true;
        // Without a token no request is made; the busy flag is cleared and any dialog shown above
        // is dismissed, so the list stays as it was.
        if (DeviceManager.getInstance().getToken() == null) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                return;
            }
            return;
        }

        // Device ID, range, page size and page number go to the service node path; the results
        // arrive only through the callback below, where all list and paging state is updated.
        SeeTimeHttpSmartSDK.getTwoBranchRecordList(this, ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.hybridSwitchRecordPath), model.getDeviceID(), startData, endData, pageSize, pageIndex, new
                OperationCallback<PlugControlRecordResponse>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // On failure the list and its pull states are left as they were; the page
                        // steps back so the next load asks for it again, and the busy flag and
                        // dialog are reset.
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        loading = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(PlugControlRecordResponse response) {
                        // Both pull indicators stop on any success, whichever gesture began the
                        // load.
                        listView.stopLoadMore();
                        listView.stopRefresh(true);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        emptyLayout.setVisibility(View.GONE);
                        totalCount = response.getTotal();
                        // A zero total empties the list and shows the empty layout; the adapter is
                        // notified of the cleared list.
                        if (totalCount == 0) {
                            records.clear();
                            adapter.notifyDataSetChanged();
                            loadedCount = 0;
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // New rows are added to what earlier pages already loaded, then the
                            // merged list goes through deduplication, which replaces the records
                            // field.
                            records.addAll(response.getFanList());

                            records =  RecordDeduplicator.INSTANCE.distinctFanRecords(records);

                            if(records.size() > 0){
                                if(records.get(0) != null){
                                    // Orders by action time, then, for different branches, by the
                                    // index value, then, within one branch, by total switch count,
                                    // with an open record before a closed one. The reverse below
                                    // turns this into descending order. Math.toIntExact throws
                                    // ArithmeticException if two action times differ by more than
                                    // an int can hold.
                                    Collections.sort(records,(recordOne,recordTwo) ->{
                                        if(recordOne.getActionTime()!=recordTwo.getActionTime())
                                            return Math.toIntExact(recordOne.getActionTime() - recordTwo.getActionTime());
                                        if(recordOne.getSwitchBranch() != recordTwo.getSwitchBranch()) {
                                            return recordOne.getJsopnIndex() - recordTwo.getJsopnIndex();
                                        }else if(recordOne.getSwitchBranch() == recordTwo.getSwitchBranch()){
                                            if(recordOne.getTotalSwitchCount() != recordTwo.getTotalSwitchCount()){
                                                return recordOne.getTotalSwitchCount() - recordTwo.getTotalSwitchCount();
                                            }
                                            else if(recordOne.isOpen() && !recordTwo.isOpen()){
                                                return -1;
                                            }
                                            return 0;
                                        }else {
                                            return 0;
                                        }
                                    });
                                    Collections.reverse(records);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // loadedCount adds the response's own count, not the list size after
                            // deduplication.
                            loadedCount += response.getCurrentCount();

                            // A short page or having reached the total turns off load-more; with
                            // total 45 and pages of 20, 20 and 5, the third page (5 < 20) turns it
                            // off.
                            if (response.getCurrentCount() < pageSize) {
                                listView.setPullLoadEnable(false);
                            } else {
                                if (loadedCount >= totalCount) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                            }
                        }
                        loading = false;
                    }
                });
    }

    /**
     * Adapter over the activity's records field; getItem returns the position itself, not the
     * record.
     */
    public class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ViewHolder holder;

        public RecordAdapter(Context context) {
            inflater = (LayoutInflater) LayoutInflater.from(context);
        }

        public int getCount() {
            return records.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a ViewHolder stored in the view's tag; every visible attribute is
         * set on each call, so a reused row shows none of its previous record.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.record_list_row_hybrid_specificity, null);
                holder.dividerTop = (TextView) convertView.findViewById(R.id.divider_top);
                holder.dividerBottom = (TextView) convertView.findViewById(R.id.divider_bottom);
                holder.userNameText = (TextView) convertView.findViewById(R.id.tv_email);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.switchCountText = (TextView) convertView.findViewById(R.id.tv_temp);
                holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.user_image);
                holder.statusBackground = (ImageView) convertView.findViewById(R.id.single_switch_status_background);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.record_item_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both dividers are reset to visible first because a reused row may have had them
            // hidden.
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
            // The first row hides its bottom divider, and also its top one when it is the only
            // row; the last row hides its top divider.
            if (position == 0) {
                if (records.size() == 1) {
                    holder.dividerTop.setVisibility(View.GONE);
                }
                holder.dividerBottom.setVisibility(View.GONE);
            } else {
                if (records.size() - 1 == position) {
                    holder.dividerTop.setVisibility(View.GONE);
                }
            }

            String headerUrl = records.get(position).getImageUrl();
            // A null or empty URL loads the bundled no_avatar drawable; otherwise the URL is
            // loaded with that drawable as placeholder, and both paths use the circle transform.
            if (records.get(position).getImageUrl() == null || headerUrl == null || TextUtils
                    .isEmpty(headerUrl.toString())) {
                Glide.with(HybridTouchDimmingTwoControlRecordActivity.this).load(R.drawable.no_avatar)
                        .transform(new CircleImageTransform(currentActivity)).fitCenter()
                        .into(holder.iconImage);
            } else {
                Glide.with(HybridTouchDimmingTwoControlRecordActivity.this).load(headerUrl)
                        .placeholder(R.drawable.no_avatar)
                        .transform(new CircleImageTransform(currentActivity)).fitCenter().into(holder.iconImage);
            }
            String strStartup = "";
            // In legacy mode the time text is followed by the record's total switch count and
            // index value.
            if (ApiSettings.legacyVersionMode) {
                strStartup = " 开关次数: " + records.get(position).getTotalSwitchCount() + " index: " + records.get(position).getJsopnIndex();
            }

            holder.userNameText.setText(records.get(position).getActionUserName());
            holder.timeText.setText(records.get(position).getTime() + strStartup);
            if (records.get(position).isOpen()) {
                // Evaluated as (branch not 1 and not 2) or level 0: those rows show just the
                // branch and state, e.g. "3:ON"; branch 1 or 2 with a nonzero level appends a
                // percent, e.g. branch 2, level 40 gives "2:ON  40%".
                if (records.get(position).getSwitchBranch() != 1 && records.get(position).getSwitchBranch() != 2 || records.get(position).getSpeedLevel() == 0) {
                    holder.statusText.setText(records.get(position).getSwitchBranch() + ":ON");
                } else {
                    String brightness = records.get(position).getSpeedLevel() + "%";
                    holder.statusText.setText(records.get(position).getSwitchBranch() + ":ON  " + brightness);
                }
            } else {
                if (records.get(position).getSwitchBranch() != 1 && records.get(position).getSwitchBranch() != 2 || records.get(position).getSpeedLevel() == 0) {
                    holder.statusText.setText(records.get(position).getSwitchBranch() + ":OFF");
                } else {
                    String brightness = records.get(position).getSpeedLevel() + "%";
                    holder.statusText.setText(records.get(position).getSwitchBranch() + ":OFF  " + brightness);
                }

            }

            // Open records use white text with the "on" artwork, closed ones dark text with the
            // "off" artwork; all four text views and both backgrounds are set in each branch, so
            // reused rows stay consistent.
            if (records.get(position).isOpen()) {
                holder.userNameText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.white_ffffff));
                holder.timeText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.white_ffffff));
                holder.statusText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.white_ffffff));
                holder.switchCountText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.white_ffffff));
                holder.statusBackground.setBackgroundResource(R.drawable.hongying_light_dimming_on);
                holder.itemLayout.setBackgroundResource(R.drawable.hongying_record_activity_background);
            } else {
                holder.userNameText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.black_333333));
                holder.timeText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.black_333333));
                holder.statusText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.black_333333));
                holder.switchCountText.setTextColor(HybridTouchDimmingTwoControlRecordActivity.this.getResources().getColor(R.color.black_333333));
                holder.statusBackground.setBackgroundResource(R.drawable.hongying_light_dimming_off);
                holder.itemLayout.setBackgroundResource(R.drawable.record_item_layout_background_true);
            }

            return convertView;
        }

        class ViewHolder {
            TextView dividerTop;
            TextView dividerBottom;
            TextView userNameText;
            TextView timeText;
            TextView statusText;
            ImageView iconImage;
            TextView switchCountText;
            ImageView statusBackground;
            RelativeLayout itemLayout;
        }
    }


    @Override
    public void showLoadingMessage() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            String message = getString(R.string.loading);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }
}
