/*
 * Shows a month-by-month, paged list of switch records for a hybrid light device, with the newest
 * first. onResume picks the current month and calls loadRecords. The previous and next arrows,
 * pull-to-refresh and pull-to-load-more change the month or the page and call the same method.
 * loadRecords turns month and year into a range from the first of the month to the first of the
 * next month and requests one page. Its callback appends, de-duplicates and sorts the rows in the
 * shared records list, which RecordAdapter reads. Every entry point shares the loading flag, so
 * while a request is running, further gestures and clicks are ignored.
 */
package com.dalvevio.superapp.controlModule.hybrid.light;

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
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.model.OgeLightHybridModel;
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

import records.RecordDeduplicator;
import app.server.ServerConfig;
import app.server.ServiceNodeType;
import util.CircleImageTransform;

/**
 * Implementing XListViewListener lets the list's pull-down and pull-up gestures arrive here as
 * onRefresh and onLoadMore.
 */
public class LightHybridControlRecordActivity extends BaseControlActivity implements XListView.XListViewListener{

    protected ProgressDialog loadingDialog;
    private TextView backButton;
    private TextView monthText;
    private TextView yearText;
    private ImageView previousButton;
    private ImageView nextButton;
    private XListView listView;
    private RelativeLayout emptyLayout;

    /**
     * Holds FanControlRecordShowBean rows. RecordAdapter reads this field on every call, so when
     * the de-duplication step replaces the list, the adapter sees the new one without being
     * re-created.
     */
    private ArrayList records = new ArrayList();
    /**
     * Paging state: pageSize is items per request, page is 1-based, total is the count the server
     * reports, and loadedCount sums the items received so far for the current month.
     */
    private int pageSize;
    private int page;
    private int total;
    private int loadedCount;
    private RecordAdapter adapter;
    /**
     * Set to true before a load starts. It goes back to false in the success or failure callback,
     * or in the early return when not logged in. Clicks, refreshes and load-more calls that arrive
     * while it is true are ignored.
     */
    private Boolean loading = false;
    /**
     * Holds the current time formatted as "yyyy-MM-dd-HH-mm" and split on dashes, so index 0 is
     * the year and index 1 is the month.
     */
    private String[] dateParts;
    private OgeLightHybridModel deviceModel;
    /**
     * Month runs from 1 to 12, so monthNames is always indexed with month - 1.
     */
    private int month;
    private int year;
    private Date startDate;
    private Date endDate;
    String[] monthNames;


    private void initViews() {
        backButton = (TextView) findViewById(R.id.btn_back);
        monthText= (TextView) findViewById(R.id.month_text);
        yearText= (TextView) findViewById(R.id.year_text);
        previousButton= (ImageView) findViewById(R.id.previous_month);
        nextButton= (ImageView) findViewById(R.id.next_month);
        listView= (XListView) findViewById(R.id.list_view);
        monthNames = getResources().getStringArray(R.array.month_name_array2);
        emptyLayout= (RelativeLayout) findViewById(R.id.mail_empty_layout);

    }
    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        previousButton.setOnClickListener(this::onPrevMonthClick);
        nextButton.setOnClickListener(this::onNextMonthClick);

    }
    /**
     * Steps back one month and wraps January to December of the previous year, for example 1/2024
     * becomes 12/2023. The year label changes only when it wraps.
     */
    private void onPrevMonthClick(View view) {
        if (!loading) {
            loading = true;
            if (month > 1) {
                month--;
                monthText.setText(monthNames[month-1]  );
            } else {
                month = 12;
                year--;
                monthText.setText(monthNames[ 12 - 1]);
                yearText.setText(""+year);
            }
            // Page, list and count are reset before loading so the new month's rows don't get
            // appended to the old month's rows.
            this.page = 1;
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
     * Mirrors onPrevMonthClick: December wraps to January of the next year, for example 12/2023
     * becomes 1/2024. Both branches then reset paging and reload.
     */
    private void onNextMonthClick(View view) {
        if (!loading) {
            loading = true;
            if (month < 12) {
                month++;
                monthText.setText(monthNames[month-1] );
                this.page = 1;
                records.clear();
                loadedCount = 0;
                try {
                    loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                month=1;
                year++;
                monthText.setText(monthNames[ 1 -1 ] );
                yearText.setText(""+year);
                this.page = 1;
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

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Creates one dialog lazily and reuses it on later loads. Back can cancel it, but a touch
     * outside cannot.
     */
    @Override
    public void showLoadingMessage() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setMessage(this.getString(R.string.W_please_wait));
            this.loadingDialog.show();
        } else {
            this.loadingDialog.show();
        }

    }

    /**
     * Pull-to-refresh reloads page 1 of the month currently shown, not of the current calendar
     * month.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            this.page = 1;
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
        this.setContentWithStatusBarColor(R.layout.light_hybrid_control_record_layout, R.color.white);
        initViews();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Every resume resets the screen to the current month and page 1, so any month the user had
     * moved to is dropped. The device comes from BaseControlActivity and is cast here so
     * loadRecords can read its ID.
     */
    @Override
    protected void onResume() {
        super.onResume();
        deviceModel  = (OgeLightHybridModel) device;
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
        String dateStr = sdf.format(now);
        dateParts = dateStr.split("-");
        yearText.setText(dateParts[0]);
        // The month part is zero-padded, e.g. "03". It parses to 3, which selects monthNames[2].
        monthText.setText(monthNames[Integer.parseInt(dateParts[1])-1]);
        month = Integer.parseInt(dateParts[1]);
        year = Integer.parseInt(dateParts[0]);
        // The list is replaced before the adapter is built, and the adapter always reads whichever
        // list the field currently holds.
        records = new ArrayList();
        this.adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        pageSize = 10;
        this.page = 1;
        loadedCount = 0;
        // The empty placeholder stays visible until the first successful response hides it.
        emptyLayout.setVisibility(View.VISIBLE);
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * More pages exist while pageSize * page < total. For example, with pageSize 10, page 2 and
     * total 25, 20 < 25, so page 3 is requested. With total 20 the footer just stops and the flag
     * is cleared.
     */
    @Override
    public void onLoadMore() {
        if (!loading) {
            loading = true;
            if (pageSize * page < total) {
                page++;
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
     * Builds the month range from month and year and requests the current page. For month 12 of
     * 2023, m becomes 13 and rolls over, giving 2023-12-01 to 2024-01-01. For month 3 it gives
     * 2024-3-01 to 2024-4-01.
     */
    public void loadRecords() {
        // Virtual devices load without showing the progress dialog.
        if (!device.isVirtualDevice()) {
            showLoadingMessage();
        }
        Date startD=new Date();
        Date endD=new Date();
        SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());
        int m = month+1 ;
        int y=year;
        try {
            startD = ft.parse(year+"-"+month+"-01");
            if (m > 12) {
                y=y+1;
                m=1;
            }
            endD = ft.parse( y+"-"+m+"-01");

        } catch (ParseException e) {
            e.printStackTrace();
        }

        startDate = startD;
        endDate = endD;

        // Set again here because onResume calls this method without raising the flag first.
        loading = true;
        // Without a token, no request is sent. The flag is cleared, the dialog closed, and the
        // list stays as the caller cleared it.
        boolean isLogin = DeviceManager.getInstance().getToken() != null;
        if (!isLogin) {
            loading = false;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        SeeTimeHttpSmartSDK.getPlugRecordWithBranches(this, ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.hybridSwitchRecordPath),
                deviceModel.getDeviceID(), startDate, endDate, pageSize, page, new OperationCallback<PlugControlRecordResponse>() {
                    @Override
                    public void onSuccess(PlugControlRecordResponse response) {
                        // Both list indicators are stopped whichever gesture started the load,
                        // since only one load runs at a time.
                        listView.stopLoadMore();
                        listView.stopRefresh(true);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        emptyLayout.setVisibility(View.GONE);

                        total =response.getTotal();
                        // A total of 0 clears any rows and brings back the empty placeholder that
                        // was just hidden.
                        if (total == 0) {
                            records.clear();
                            loadedCount = 0;
                            adapter.notifyDataSetChanged();
                            //如果返回结果为0
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // The new page is appended to the rows already loaded, and the
                            // de-duplicated result replaces the list. The list is then sorted
                            // ascending by compareRecords and reversed, so the latest action time
                            // comes first.
                            records.addAll(response.getFanList());
                            records = RecordDeduplicator.INSTANCE.distinctFanRecords(records);

                            if (records.size() > 0) {
                                if (records.get(0) != null) {
                                    Collections.sort(records, (FanControlRecordShowBean o1, FanControlRecordShowBean o2) -> compareRecords(o1, o2));
                                    Collections.reverse(records);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Pull-to-load is turned off when a page comes back short. For
                            // example, with pageSize 10 and currentCount 4 it is off. After a full
                            // page it stays on only while loadedCount < total, so 20 loaded of 20
                            // turns it off.
                            loadedCount += response.getCurrentCount();
                            if (response.getCurrentCount() < pageSize) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(loadedCount < total);
                            }

                        }

                        loading = false;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure the page increment made by onLoadMore is rolled back, so the
                        // next pull retries the same page. Page 1 stays at 1.
                        if (page > 1) {
                            page = page - 1;
                        }
                        loading = false;
                        adapter.notifyDataSetChanged();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });


    }


    /**
     * Shows one row per element of the outer records list. getItem returns the position rather
     * than the bean, so callers must index records themselves.
     */
    public class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;


        public RecordAdapter(Context context) {
            super();
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return records.size();
        }

        public Object getItem(int idx) {
            return idx;
        }

        public long getItemId(int idx) {
            return idx;
        }

        public View getView(int idx, View view, ViewGroup parent) {
            RecordAdapter.ViewHolder holder;
            if (view == null) {
                holder = new RecordAdapter.ViewHolder();
                view = this.inflater.inflate(R.layout.adapter_clock_record, null);
                holder.topDivider = (TextView) view.findViewById(R.id.divider_top);
                holder.headerText = (TextView) view.findViewById(R.id.txt_header);
                holder.actionUser = (TextView) view.findViewById(R.id.txt_user);
                holder.time = (TextView) view.findViewById(R.id.txt_time);
                holder.stateText = (TextView) view.findViewById(R.id.txt_state);
                holder.branchText = (TextView) view.findViewById(R.id.txt_channel);
                holder.avatar = (ImageView) view.findViewById(R.id.img_avatar);
                holder.statusIcon = (ImageView) view.findViewById(R.id.img_status);
                holder.container = (RelativeLayout) view.findViewById(R.id.layout_container);
                view.setTag(holder);
            } else {
                holder = (RecordAdapter.ViewHolder) view.getTag();
            }
            // Visibility is reset first because rows are recycled. Without this, a recycled first
            // row would keep its header hidden when reused further down.
            holder.topDivider.setVisibility(View.VISIBLE);
            holder.headerText.setVisibility(View.VISIBLE);
            // The first row hides its header. If it is the only row it also hides its top divider,
            // and the last row hides its top divider too.
            if (idx == 0) {
                if (records.size() == 1) {
                    holder.topDivider.setVisibility(View.GONE);
                }
                holder.headerText.setVisibility(View.GONE);
            } else if (records.size() - 1 == idx) {
                holder.topDivider.setVisibility(View.GONE);
            }
            // A non-empty image URL is loaded with a placeholder and a circle transform. Otherwise
            // the default user icon gets the same transform.
            if (((FanControlRecordShowBean) records.get(idx)).getImageUrl() != null&&!TextUtils.isEmpty(((FanControlRecordShowBean) records.get(idx)).getImageUrl())) {
                Glide.with( LightHybridControlRecordActivity.this).load(((FanControlRecordShowBean) records.get(idx)).getImageUrl()).placeholder(R.drawable.icon_user).transform(new CircleImageTransform(currentActivity)).dontAnimate().into(holder.avatar);
            } else {
                Glide.with(LightHybridControlRecordActivity.this).load(R.drawable.icon_user).transform(new CircleImageTransform(currentActivity)).dontAnimate().into(holder.avatar);
            }
            holder.actionUser.setText(((FanControlRecordShowBean) records.get(idx)).getActionUserName());
            holder.time.setText(((FanControlRecordShowBean) records.get(idx)).getTime());
            Boolean state = ((FanControlRecordShowBean) records.get(idx)).isOpen();

            // Open records show text such as "2:ON  60%" for branch 2 at speed 60, or "2:ON" at
            // speed 0, with dark text and on-state backgrounds. Closed records use ":OFF", light
            // text and off-state backgrounds.
            if (state) {
                if (((FanControlRecordShowBean) records.get(idx)).getSpeedLevel() != 0) {
                    String speedString = ((FanControlRecordShowBean) records.get(idx)).getSpeedLevel() + "%";
                    holder.branchText.setText( ((FanControlRecordShowBean) records.get(idx)).getSwitchBranch()+":ON  " + speedString);
                } else {
                    holder.branchText.setText( ((FanControlRecordShowBean) records.get(idx)).getSwitchBranch()+":ON");
                }
                holder.actionUser.setTextColor(getResources().getColor(R.color.color_text_dark));
                holder.time.setTextColor(getResources().getColor(R.color.color_text_dark));
                holder.branchText.setTextColor(getResources().getColor(R.color.color_text_dark));
                holder.stateText.setTextColor(getResources().getColor(R.color.color_text_dark));
                holder.statusIcon.setBackgroundResource(R.drawable.btn_setting_on);
                holder.container.setBackgroundResource(R.drawable.main_list_item_layout_bg_state_on);
            } else {
                if (((FanControlRecordShowBean) records.get(idx)).getSpeedLevel() != 0) {
                    String speedString = ((FanControlRecordShowBean) records.get(idx)).getSpeedLevel() + "%";
                    holder.branchText.setText( ((FanControlRecordShowBean) records.get(idx)).getSwitchBranch()+":OFF  " + speedString);
                } else {
                    holder.branchText.setText( ((FanControlRecordShowBean) records.get(idx)).getSwitchBranch()+":OFF");
                }
                holder.actionUser.setTextColor(getResources().getColor(R.color.color_text_light));
                holder.time.setTextColor(getResources().getColor(R.color.color_text_light));
                holder.branchText.setTextColor(getResources().getColor(R.color.color_text_light));
                holder.stateText.setTextColor(getResources().getColor(R.color.color_text_light));
                holder.statusIcon.setBackgroundResource(R.drawable.btn_setting_off);
                holder.container.setBackgroundResource(R.drawable.main_list_item_layout_bg_state_off);

            }
            return view;
        }

        /**
         * Caches the row's view lookups. getView stores it in the row with setTag and reads it
         * back when the row is recycled.
         */
        class ViewHolder {
            TextView topDivider;
            TextView headerText;
            TextView actionUser;
            TextView time;
            TextView branchText;
            TextView stateText;
            RelativeLayout container;
            ImageView statusIcon;
            ImageView avatar;

            ViewHolder() {
            }
        }
    }

    /**
     * Orders records ascending by action time. For equal times on different branches it orders by
     * getJsopnIndex. On the same branch it orders by getTotalSwitchCount, then puts an open record
     * before a closed one. Since the caller reverses the sorted list, the order on screen is the
     * opposite.
     */
    private static int compareRecords(FanControlRecordShowBean beanA, FanControlRecordShowBean beanB) {
        if (beanA.getActionTime() != beanB.getActionTime()) {
            // The two times are compared as longs, so the sign is right for any difference.
            return Long.compare(beanA.getActionTime(), beanB.getActionTime());
        } else if (beanA.getSwitchBranch() != beanB.getSwitchBranch()) {
            return beanA.getJsopnIndex() - beanB.getJsopnIndex();
        } else if (beanA.getSwitchBranch()==beanB.getSwitchBranch()) {
            if (beanA.getTotalSwitchCount() != beanB.getTotalSwitchCount()) {
                return beanA.getTotalSwitchCount() - beanB.getTotalSwitchCount();
            } else if (beanA.isOpen() && !beanB.isOpen()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


}
