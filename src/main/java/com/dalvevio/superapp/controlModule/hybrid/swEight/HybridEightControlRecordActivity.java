/*
 * Shows a monthly, paged list of switch-control records for the device held by the base activity,
 * cast to the eight-way hybrid switch model. The activity keeps the selected year and month, the
 * current page and the loaded counts. Month switching, pull-to-refresh and load-more each reset or
 * advance that state and then call loadRecords. loadRecords asks the server for one page of
 * records between the first day of the selected month and the first day of the next month. The
 * response callback merges, dedupes and orders the records, and the inner adapter draws one row
 * per record.
 */
package com.dalvevio.superapp.controlModule.hybrid.swEight;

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

import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.response.PlugControlRecordResponse;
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
import com.dalvevio.superapp.R;

/**
 * The loading flag is the shared gate: each user-driven path returns at once while it is true, and
 * only a response, a failure, a missing token or a finished load-more check clears it.
 */
public class HybridEightControlRecordActivity extends BaseControlActivity implements XListView.XListViewListener {
    private TextView backButton;
    private ImageView prevMonthButton;
    private ImageView nextMonthButton;
    private TextView monthText;
    private TextView yearText;

    private XListView listView;
    /**
     * Calendar month from 1 to 12, so it indexes monthNames as month - 1.
     */
    private int month;
    /**
     * One-based page number sent with each request; it is set back to 1 whenever the list is
     * rebuilt.
     */
    private int page;
    private ArrayList<FanControlRecordShowBean> records = new ArrayList<>();
    private RelativeLayout emptyLayout;
    String[] monthNames;
    /**
     * A boxed Boolean, read with auto-unboxing, so it must never be set to null.
     */
    private Boolean loading = false;
    private int pageSize;
    /**
     * Total record count for the month as reported by the last response; onLoadMore compares it
     * with pageSize * page.
     */
    private int totalCount;
    /**
     * Sum of the per-response current counts since the last reset; it decides whether load-more
     * stays enabled.
     */
    private int loadedCount;
    private Date startDate;
    private Date endDate;
    private int year;
    private RecordAdapter adapter;
    /**
     * Year, month, day, hour and minute of the moment onResume ran, as separate strings.
     */
    private String[] dateParts;

    protected ProgressDialog loadingDialog;
    /**
     * The same device object the base activity holds, assigned in onResume before any request
     * reads its device ID.
     */
    private OgeHybridSw08Model sw08Device;

    /**
     * Moves the view one month back and reloads page 1. It does nothing while a load is running,
     * which keeps taps from starting overlapping requests.
     */
    private void showPreviousMonth(View view) {
        if (!this.loading) {
            this.loading = true;
            // From January the year rolls back, so month 1 of year Y becomes month 12 of year Y -
            // 1 and the year label is redrawn.
            if (this.month > 1) {
                this.month--;
                this.monthText.setText(this.monthNames[this.month - 1]);
            } else {
                this.month = 12;
                this.year--;
                this.monthText.setText(this.monthNames[this.month - 1]);
                this.yearText.setText(this.year + "");
            }

            // The list is emptied and redrawn before the request, so rows from the old month never
            // mix with the new month's rows.
            this.page = 1;
            this.records.clear();
            this.adapter.notifyDataSetChanged();
            this.loadedCount = 0;

            try {
                this.loadRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of showPreviousMonth: moves one month forward, resets paging and the list, then
     * reloads.
     */
    private void showNextMonth(View view) {
        if (!this.loading) {
            this.loading = true;
            if (this.month < 12) {
                ++this.month;
                this.monthText.setText(this.monthNames[this.month - 1]);
                this.page = 1;
                this.records.clear();
                this.adapter.notifyDataSetChanged();
                this.loadedCount = 0;

                try {
                    this.loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // From December the year rolls forward, so month 12 of year Y becomes month 1 of
                // year Y + 1.
                this.month = 1;
                this.year++;
                this.monthText.setText(this.monthNames[this.month - 1]);
                this.yearText.setText(this.year + "");
                this.page = 1;
                this.records.clear();
                this.adapter.notifyDataSetChanged();
                this.loadedCount = 0;

                try {
                    this.loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Wires the back, previous-month and next-month buttons to their handlers; initViews must run
     * first so the buttons are not null.
     */
    private void initListeners() {
        this.backButton.setOnClickListener((view) -> {
            this.onBackClick(view);
        });
        this.prevMonthButton.setOnClickListener((view) -> {
            this.showPreviousMonth(view);
        });
        this.nextMonthButton.setOnClickListener((view) -> {
            this.showNextMonth(view);
        });
    }

    /**
     * Looks up the views and loads the month-name array that the month label is drawn from.
     */
    private void initViews() {
        this.backButton = this.findViewById(2131296826);
        this.monthText = this.findViewById(R.id.empty_text);
        this.yearText = this.findViewById(R.id.count_text);
        this.prevMonthButton = this.findViewById(2131297037);
        this.nextMonthButton = this.findViewById(2131297484);
        this.listView = this.findViewById(2131296755);
        this.monthNames = this.getResources().getStringArray(2130903050);
        this.emptyLayout = this.findViewById(2131297274);
    }

    @Override
    public void showLoadingMessage() {
        // The dialog is built once and reused on later calls.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
            // Back can cancel the dialog but a touch outside it cannot; cancelling does not stop
            // the request.
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setMessage(this.getString(R.string.please_wait_loading));
            this.loadingDialog.show();
        } else {
            this.loadingDialog.show();
        }

    }

    /**
     * Pull-to-refresh handler: reloads page 1 of the current month from an empty list, unless a
     * load is already running.
     */
    @Override
    public void onRefresh() {
        if (!this.loading) {
            this.loading = true;
            this.page = 1;
            this.loadedCount = 0;
            this.records.clear();
            this.adapter.notifyDataSetChanged();

            try {
                this.loadRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes before the
        // content call below.
        this.requestWindowFeature(1);
        this.setContentWithStatusBarColor(2131492996, 2131099691);
        initViews();
        this.initListeners();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window does not outlive the activity.
        super.onDestroy();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        sw08Device = (OgeHybridSw08Model) device;
        Date date = new Date();
        // Formatting now as dash-separated fields and splitting gives parts 0 and 1 as year and
        // month. For example, month field "03" parses to 3 and picks monthNames[2].
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
        this.dateParts = format.format(date).split("-");
        this.yearText.setText(this.dateParts[0]);
        this.monthText.setText(this.monthNames[Integer.parseInt(this.dateParts[1]) - 1]);
        this.month = Integer.parseInt(this.dateParts[1]);
        this.year = Integer.parseInt(this.dateParts[0]);
        // A fresh list and adapter are made here, not in onCreate, so they exist before the first
        // load. The adapter reads the records field on every call, so later reassignments of the
        // list are seen.
        this.records = new ArrayList<>();
        this.adapter = new RecordAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setXListViewListener(this);
        this.listView.setPullLoadEnable(true);
        this.listView.setPullRefreshEnable(true);
        // Page size 10 is used both in the request and in the load-more and end-of-data checks.
        this.pageSize = 10;
        this.page = 1;
        this.loadedCount = 0;
        // The empty view stays visible until a response arrives and the callback hides or keeps
        // it.
        this.emptyLayout.setVisibility(View.VISIBLE);

        try {
            this.loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadMore() {
        if (!this.loading) {
            this.loading = true;
            if (this.pageSize * this.page >= this.totalCount) {
                this.listView.stopLoadMore();
                this.loading = false;
            } else {
                ++this.page;

                try {
                    this.loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds the month range and sends one page request; the result is handled asynchronously in
     * the callback. Callers reset page, loadedCount and the list first when they want a fresh
     * month.
     */
    public void loadRecords() {
        // The dialog is shown only for real devices; for a virtual device the callbacks find no
        // dialog or dismiss an earlier one.
        if (!this.device.isVirtualDevice()) {
            this.showLoadingMessage();
        }

        // Both dates start as now, so if parsing fails the request still goes out with that
        // fallback range.
        Date startDate = new Date();
        Date endDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        try {
            // Start of the range is day 1 of the selected month; a month with no leading zero such
            // as "3" still parses under this pattern.
            startDate = format.parse(this.year + "-" + this.month + "-01");
            // End is day 1 of the following month, so month 12 of year Y yields an end of month 1
            // of year Y + 1 rather than a month 13.
            endDate = format.parse(this.month + 1 > 12 ? this.year + 1 + "-" + 1 + "-01" : this.year + "-" + (this.month + 1) + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.startDate = startDate;
        this.endDate = endDate;
        // Set again here because onResume calls this method without first taking the flag.
        this.loading = true;
        // With no session, the request is skipped. The loading flag is cleared so that month
        // switching, refresh and paging work again, and the list's refresh and load-more spinners
        // are stopped.
        if (DeviceManager.getInstance().getToken() == null) {
            this.loading = false;
            this.listView.stopLoadMore();
            this.listView.stopRefresh(true);
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }

        } else {
            // One page is requested from the hybrid switch record path on the platform API node,
            // with device ID, range, page size and page number.
            SeeTimeHttpSmartSDK.getPlugRecordWithBranches(this, ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.hybridSwitchRecordPath),
                    sw08Device.getDeviceID(), this.startDate, this.endDate, this.pageSize, this.page, new OperationCallback() {
                        @Override
                        public void onFailure(int statusCode, String errorMsg) {
                            // On failure, the flag, the dialog and the list spinners are reset.
                            // The record list is left as it was.
                            HybridEightControlRecordActivity.this.loading = false;
                            HybridEightControlRecordActivity.this.listView.stopLoadMore();
                            HybridEightControlRecordActivity.this.listView.stopRefresh(true);
                            if (HybridEightControlRecordActivity.this.loadingDialog != null) {
                                HybridEightControlRecordActivity.this.loadingDialog.dismiss();
                            }

                        }

                        @Override
                        public void onSuccess(Object result) {
                            // The result is cast with no type check, so the SDK must deliver a
                            // PlugControlRecordResponse here.
                            handleResponse((PlugControlRecordResponse) result);
                        }

                        // Stops both list spinners and the dialog first, then either empties the
                        // list or merges the new page into it. The loading flag is cleared only at
                        // the end, after all list state is updated.
                        public void handleResponse(PlugControlRecordResponse result) {
                            HybridEightControlRecordActivity.this.listView.stopLoadMore();
                            HybridEightControlRecordActivity.this.listView.stopRefresh(true);
                            if (HybridEightControlRecordActivity.this.loadingDialog != null) {
                                HybridEightControlRecordActivity.this.loadingDialog.dismiss();
                            }

                            // Hidden on every response, then shown again below only when the month
                            // has no records.
                            HybridEightControlRecordActivity.this.emptyLayout.setVisibility(View.GONE);
                            HybridEightControlRecordActivity.this.totalCount = result.getTotal();
                            // A total of zero clears the list and turns off load-more, so the user
                            // cannot page through an empty month.
                            if (HybridEightControlRecordActivity.this.totalCount == 0) {
                                HybridEightControlRecordActivity.this.records.clear();
                                HybridEightControlRecordActivity.this.adapter.notifyDataSetChanged();
                                HybridEightControlRecordActivity.this.listView.setPullLoadEnable(false);
                                HybridEightControlRecordActivity.this.loadedCount = 0;
                                HybridEightControlRecordActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                // New rows are appended and the whole list is passed through the
                                // deduplicator; its returned list replaces the field, so
                                // overlapping pages do not show the same record twice.
                                HybridEightControlRecordActivity.this.records.addAll(result.getFanList());
                                HybridEightControlRecordActivity.this.records = RecordDeduplicator.INSTANCE.distinctFanRecords(HybridEightControlRecordActivity.this.records);
                                if (HybridEightControlRecordActivity.this.records.size() > 0 && HybridEightControlRecordActivity.this.records.get(0) != null) {
                                    // Sort ascending, then reverse so the newest record comes first
                                    Collections.sort(HybridEightControlRecordActivity.this.records, (first, second) -> {
                                        if (first.getActionTime() != second.getActionTime()) {
                                            // The two action times are compared as longs, so the
                                            // sign stays correct for any gap between them.
                                            return Long.compare(first.getActionTime(), second.getActionTime());
                                        } else if (first.getSwitchBranch() != second.getSwitchBranch()) {
                                            // When action times tie and branches differ, the JSON
                                            // index decides the order.
                                            return first.getJsopnIndex() - second.getJsopnIndex();
                                        } else if (first.getSwitchBranch() == second.getSwitchBranch()) {
                                            if (first.getTotalSwitchCount() != second.getTotalSwitchCount()) {
                                                // Same time and branch: the lower total switch count
                                                // sorts first, so after the reverse the higher count
                                                // comes first.
                                                return first.getTotalSwitchCount() - second.getTotalSwitchCount();
                                            } else {
                                                // On a full tie an open record before a closed one
                                                // returns -1; every other pairing returns 0 and
                                                // keeps the order from the stable sort.
                                                return first.isOpen() && !second.isOpen() ? -1 : 0;
                                            }
                                        } else {
                                            return 0;
                                        }
                                    });
                                    Collections.reverse(HybridEightControlRecordActivity.this.records);
                                }

                                HybridEightControlRecordActivity.this.adapter.notifyDataSetChanged();
                                // loadedCount grows by the size of this page. With pageSize 10, a
                                // page of 7 disables load-more at once; pages of 10 keep it on
                                // until loadedCount reaches totalCount.
                                HybridEightControlRecordActivity.this.loadedCount += result.getCurrentCount();
                                if (result.getCurrentCount() < HybridEightControlRecordActivity.this.pageSize) {
                                    HybridEightControlRecordActivity.this.listView.setPullLoadEnable(false);
                                } else if (HybridEightControlRecordActivity.this.loadedCount >= HybridEightControlRecordActivity.this.totalCount) {
                                    HybridEightControlRecordActivity.this.listView.setPullLoadEnable(false);
                                } else {
                                    HybridEightControlRecordActivity.this.listView.setPullLoadEnable(true);
                                }
                            }

                            // Clearing the flag last lets month switching, refresh and load-more
                            // run again.
                            HybridEightControlRecordActivity.this.loading = false;
                        }
                    });
        }
    }

    private void onBackClick(View view) {
        this.finish();
    }

    /**
     * Draws each record as one row. It reads the activity's records field on every call, so
     * reassignments of that list are picked up after notifyDataSetChanged.
     */
    public class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holder of the row being drawn, replaced on each getView call.
         */
        HybridEightControlRecordActivity.RecordAdapter.ViewHolder holder;

        public RecordAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers must look the record up in the records
            // list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                this.holder = new HybridEightControlRecordActivity.RecordAdapter.ViewHolder();
                convertView = this.inflater.inflate(R.layout.adapter_clock_record, (ViewGroup) null);
                this.holder.topLine = convertView.findViewById(2131297452);
                this.holder.headerText = convertView.findViewById(2131297453);
                this.holder.userNameText = convertView.findViewById(2131298277);
                this.holder.timeText = convertView.findViewById(R.id.address_text);
                this.holder.extraText = convertView.findViewById(2131298278);
                this.holder.statusText = convertView.findViewById(2131296566);
                this.holder.iconImage = convertView.findViewById(R.id.avatar_image);
                this.holder.stateBackground = convertView.findViewById(R.id.icon_image);
                this.holder.itemLayout = convertView.findViewById(R.id.item_layout);
                convertView.setTag(this.holder);
            } else {
                this.holder = (HybridEightControlRecordActivity.RecordAdapter.ViewHolder) convertView.getTag();
            }

            // Both lines are made visible first because recycled rows may carry GONE from an
            // earlier position.
            this.holder.topLine.setVisibility(View.VISIBLE);
            this.holder.headerText.setVisibility(View.VISIBLE);
            // The first row never shows its header, and a one-row list also drops its top line.
            // Any other last row drops its top line.
            if (position == 0) {
                if (records.size() == 1) {
                    this.holder.topLine.setVisibility(View.GONE);
                }

                this.holder.headerText.setVisibility(View.GONE);
            } else if (records.size() - 1 == position) {
                this.holder.topLine.setVisibility(View.GONE);
            }

            // A non-empty URL loads into the avatar with the same fallback image on error; a null
            // or empty URL loads that fallback image directly. Both paths crop the image to a
            // circle.
            String imageUrl = records.get(position).getImageUrl();
            if (records.get(position).getImageUrl() != null && imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                com.bumptech.glide.Glide.with(HybridEightControlRecordActivity.this).load(imageUrl).error(2131230948).transform(new CircleImageTransform(currentActivity)).dontAnimate().into(this.holder.iconImage);
            } else {
                com.bumptech.glide.Glide.with(HybridEightControlRecordActivity.this).load(2131230948).transform(new CircleImageTransform(currentActivity)).dontAnimate().into(this.holder.iconImage);
            }

            this.holder.userNameText.setText(records.get(position).getActionUserName());
            // Extra index and switch count details, only shown when the flag is set
            String jsopnIndexString = "";
            // When the legacy mode setting is on, the JSON index and switch count are appended to
            // the time text.
            if (ApiSettings.legacyVersionMode) {
                jsopnIndexString = " 序号:" + records.get(position).getJsopnIndex() + " 次数:" + records.get(position).getTotalSwitchCount();
            }

            this.holder.timeText.setText(records.get(position).getTime() + jsopnIndexString);
            String temPString;
            // Status reads as branch plus ON or OFF. Branches 2 and 3 also show a non-zero speed
            // level, so an open branch 2 at level 40 reads "2:ON  40%".
            if (records.get(position).isOpen()) {
                if (records.get(position).getSwitchBranch() == 2 || records.get(position).getSwitchBranch() == 3) {
                    if (records.get(position).getSpeedLevel() != 0) {
                        temPString = records.get(position).getSpeedLevel() + "%";
                        this.holder.statusText.setText(records.get(position).getSwitchBranch() + ":ON  " + temPString);
                    } else {
                        this.holder.statusText.setText(records.get(position).getSwitchBranch() + ":ON");
                    }
                } else {
                    this.holder.statusText.setText(records.get(position).getSwitchBranch() + ":ON");
                }

                // All four texts and both backgrounds are set in each branch, so a recycled row
                // never keeps the other state's colours.
                this.holder.userNameText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131100392));
                this.holder.timeText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131100392));
                this.holder.statusText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131100392));
                this.holder.extraText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131100392));
                this.holder.stateBackground.setBackgroundResource(2131231489);
                this.holder.itemLayout.setBackgroundResource(2131231587);
            } else {
                if (records.get(position).getSwitchBranch() == 2 || records.get(position).getSwitchBranch() == 3) {
                    if (records.get(position).getSpeedLevel() != 0) {
                        temPString = records.get(position).getSpeedLevel() + "%";
                        this.holder.statusText.setText(records.get(position).getSwitchBranch() + ":OFF  " + temPString);
                    } else {
                        this.holder.statusText.setText(records.get(position).getSwitchBranch() + ":OFF");
                    }
                } else {
                    this.holder.statusText.setText(records.get(position).getSwitchBranch() + ":OFF");
                }

                this.holder.userNameText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.timeText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.statusText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.extraText.setTextColor(HybridEightControlRecordActivity.this.getResources().getColor(2131099786));
                this.holder.stateBackground.setBackgroundResource(2131230912);
                this.holder.itemLayout.setBackgroundResource(2131231588);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip repeated lookups.
         */
        class ViewHolder {
            TextView headerText;
            TextView timeText;
            TextView statusText;
            TextView extraText;
            TextView userNameText;
            TextView topLine;
            ImageView iconImage;
            RelativeLayout itemLayout;
            ImageView stateBackground;
        }
    }
}
