/*
 * Shows a fan device's control history one calendar month at a time, fetched page by page from a
 * remote record service and listed newest first. onResume resets the screen to the current month
 * and page 1 and calls loadRecords. loadRecords turns the month and year fields into a date range
 * from the first of the month to the first of the next, and requests one page. Its callback merges
 * that page into the shared records list, passes the list through RecordDeduplicator, reorders it
 * and updates the paging state. The previous and next buttons, pull-to-refresh and load-more reset
 * or advance pageNumber and offset and call loadRecords again, each checking the loading flag
 * first so only one request runs at a time.
 */
package com.dalvevio.superapp.controlModule.hybrid.fan;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.model.OgeFenmeVanModel;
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
import java.util.List;
import java.util.Locale;

import records.RecordDeduplicator;

import util.CircleImageTransform;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

/**
 * Also acts as the XListView listener, so pull-to-refresh and load-more gestures call onRefresh
 * and onLoadMore on this activity.
 */
public class FenmeVanControlRecordActivity extends BaseControlActivity implements XListView.XListViewListener
{
    /**
     * Replaced in onResume by the activity's device cast to the fan model; its device ID selects
     * which records are fetched.
     */
    private OgeFenmeVanModel model = new OgeFenmeVanModel();
    private TextView backButton;
    private TextView monthText;
    private TextView yearText;
    private ImageView prevButton;
    private ImageView nextButton;
    private XListView recordList;
    private RelativeLayout emptyLayout;
    private RecordAdapter adapter;
    /**
     * Each successful page is appended here, and onSuccess then replaces the field with the
     * deduplicated, reordered list; the adapter picks that up because it reads this field on every
     * call.
     */
    private ArrayList records=new ArrayList();
    private String[] dateParts;
    /**
     * Record count the server reports for the whole month, compared with offset and with
     * pageNumber times pageSize to decide whether more pages exist.
     */
    private int total;
    private int pageSize;
    /**
     * 1-based page requested next; reset to 1 whenever the month changes or the list is refreshed.
     */
    private int pageNumber;
    /**
     * Running count of rows received for the current month.
     */
    private int offset;
    /**
     * Set before each request and cleared by the callbacks or the early return in loadRecords;
     * every entry point checks it first, so taps and gestures during a load are ignored.
     */
    private Boolean loading=false;
    /**
     * Bounds of the last requested month: its first day and the first day of the following month.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Calendar month 1 to 12, shown via monthNames at index month minus one.
     */
    private int month;
    private int year;
    protected ProgressDialog loadingDialog;

    private void initViews(){
        this.backButton=(TextView)findViewById(R.id.backButton);
        this.monthText=(TextView)findViewById(R.id.monthText);
        this.yearText=(TextView)findViewById(R.id.yearText);
        this.prevButton=(ImageView)findViewById(R.id.prevMonthButton);
        this.nextButton=(ImageView)findViewById(R.id.nextMonthButton);
        this.recordList=(XListView) findViewById(R.id.record_list);
        // The month_names array must hold at least twelve entries, January first, because month
        // minus one indexes it.
        this.monthNames = getResources().getStringArray(R.array.month_names);
        this.emptyLayout=(RelativeLayout) findViewById(R.id.empty_layout);
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loading==false){
                    loading=true;
                    if(month>1){
                        month--;
                        monthText.setText(monthNames[month-1]);
                    }else {
                        month=12;
                        year--;
                        monthText.setText(monthNames[month-1]);
                        yearText.setText((year)+"");
                    }
                    // A month change discards the old list and restarts paging from page 1 and
                    // offset 0.
                    pageNumber=1;
                    records.clear();
                    offset=0;
                    try {
                        loadRecords();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loading==false){
                    loading=true;
                    if(month<12){
                        month++;
                        monthText.setText(monthNames[month-1]);
                        pageNumber=1;
                        records.clear();
                        offset=0;
                        try {
                            loadRecords();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        month=1;
                        year++;
                        monthText.setText(monthNames[month-1]);
                        yearText.setText((year)+"");
                        pageNumber=1;
                        records.clear();
                        offset=0;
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

    String[] monthNames;
    public void loadRecords() {

        // No progress dialog is shown for a virtual device.
        if (!device.isVirtualDevice()){
            showLoadingMessage();
        }
        java.util.Date start=new java.util.Date();
        java.util.Date end=new java.util.Date();
        // The month is not zero-padded, so a string such as 2024-3-01 is parsed; SimpleDateFormat
        // still reads the single-digit month.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // For December 2023 endMonth becomes 13, wraps to 1 and endYear to 2024, giving the range
        // 2023-12-01 to 2024-01-01.
        int endMonth=month+1;
        int endYear=year;
        try {
            start=dateFormat.parse(year+"-"+month+"-01");
            if(endMonth>12){
                endMonth=1;
                endYear++;
            }
            end=dateFormat.parse(endYear+"-"+endMonth+"-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        startDate=start;
        endDate=end;
        loading=true;
        // Without a token no request is sent; the flag is cleared and the dialog closed so a later
        // tap or gesture can load again.
        if(DeviceManager.getInstance().getToken()==null){
            loading=false;
            android.app.Dialog dialog=loadingDialog;
            if(dialog!= null){
                dialog.dismiss();
            }
            return;
        }

        // Requests pageSize rows of the month's records for this device at the given pageNumber;
        // one of the callbacks below runs with the result.
        SeeTimeHttpSmartSDK.getFenmeVanRecordList(this, ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.hybridSwitchRecordPath),model.getDeviceID(), startDate, endDate,
                pageSize, pageNumber,new OperationCallback<PlugControlRecordResponse>() {
                    // Orders by action time, then by JSON index across branches or by switch count within a branch.
                    private static int compareRecords(FanControlRecordShowBean o1, FanControlRecordShowBean o2) {
                        // Action times are compared as long values.
                        if (o1.getActionTime() != o2.getActionTime()) {
                            return Long.compare(o1.getActionTime(), o2.getActionTime());
                        }
                        if (o1.getSwitchBranch() != o2.getSwitchBranch()) {
                            return o1.getJsopnIndex() - o2.getJsopnIndex();
                        } else if (o1.getSwitchBranch() == o2.getSwitchBranch()) {
                            if (o1.getTotalSwitchCount() != o2.getTotalSwitchCount()) {
                                return o1.getTotalSwitchCount() - o2.getTotalSwitchCount();
                            }
                            // Within the same branch and count, an open record sorts ahead of a
                            // closed one only when it is the first argument; every other such pair
                            // compares as equal.
                            if (o1.isOpen() && !o2.isOpen()) {
                                return -1;
                            }
                        }
                        return 0;
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // On failure the list keeps its previous contents and the page steps back,
                        // so the next load asks for it again. The flag and the dialog are reset,
                        // and the load-more and refresh indicators are left running.
                        if(pageNumber>1){
                            pageNumber--;
                        }
                        loading=false;
                        android.app.Dialog dialog=loadingDialog;
                        if(dialog!= null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(PlugControlRecordResponse response) {

                        // Both list indicators are stopped on success, however many rows arrived.
                        recordList.stopLoadMore();
                        recordList.stopRefresh(true);
                        android.app.Dialog dialog = FenmeVanControlRecordActivity.this.loadingDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The empty view is hidden first and shown again only when total is zero.
                        FenmeVanControlRecordActivity.this.emptyLayout.setVisibility(View.GONE);
                        total=response.getTotal();
                        if(total==0){
                            records.clear();
                            adapter.notifyDataSetChanged();
                            offset=0;
                            emptyLayout.setVisibility(View.VISIBLE);

                        }else {
                            List<FanControlRecordShowBean> fanList = response.getFanList();
                            records.addAll(fanList);
                            // The whole accumulated list, earlier pages plus the new one, goes
                            // through RecordDeduplicator, and its result replaces the field.
                            records = (ArrayList<FanControlRecordShowBean>) RecordDeduplicator.INSTANCE.distinctFanRecords(records);
                            if (records.size() > 0 && records.get(0) != null) {
                                // Sorting ascending with compareRecords and then reversing leaves
                                // the list newest first: records at times 100 and 200 sort to 100,
                                // 200 and reverse to 200, 100.
                                Collections.sort(records, (Comparator<? super FanControlRecordShowBean>) (Comparator<FanControlRecordShowBean>) (o1, o2) -> compareRecords(o1, o2));
                                Collections.reverse(records);
                            }
                            adapter.notifyDataSetChanged();
                            // With total 40 and two full pages of 20, offset reaches 40 and
                            // load-more is switched off.
                            offset+=response.getCurrentCount();
                            // A page shorter than pageSize is treated as the last one, whatever
                            // total says.
                            if(response.getCurrentCount()<pageSize){
                                recordList.setPullLoadEnable(false);
                            }else {
                                if(offset>=total){
                                    recordList.setPullLoadEnable(false);
                                }else{
                                    recordList.setPullLoadEnable(true);
                                }
                            }

                        }

                        loading=false;

                    }
                });

    }

    /**
     * Creates the progress dialog on first use and reuses it after that; Back can dismiss it, but
     * a touch outside it cannot.
     */
    @Override
    public void showLoadingMessage() {
        android.app.Dialog dialog = this.loadingDialog;
        if (dialog == null) {
            this.loadingDialog = new ProgressDialog(this);
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.setMessage(getString(R.string.loading));
            this.loadingDialog.show();
            return;
        }
        dialog.show();
        return;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same month from page 1, clearing the list first.
        if (loading==false){
            loading=true;
            pageNumber=1;
            offset=0;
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
        // Android rejects window features requested after content is added, so this call comes
        // before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBarColor(R.layout.control_record_fan_activity,R.color.titleBarBG);
        // Views are looked up first, because bindListeners uses the fields initViews fills.
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the destroyed activity window.
        android.app.Dialog dialog = this.loadingDialog;
        if(dialog!= null){
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rebuilds the state from scratch: the device model, the current month, a
        // fresh list and adapter, and paging from page 1.
        model=(OgeFenmeVanModel)device;
        java.util.Date date=new java.util.Date();
        SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        String nowTime=timeFormat.format(date);
        // Splitting the formatted time gives the year at index 0 and a zero-padded month at index
        // 1; parseInt turns 03 into 3.
        dateParts = nowTime.split("-");

        yearText.setText(dateParts[0]+"");
        monthText.setText(monthNames[Integer.parseInt(dateParts[1])-1]);
        month=Integer.parseInt(dateParts[1]);
        year=Integer.parseInt(dateParts[0]);

        records=new ArrayList();
        adapter=new RecordAdapter(this);
        recordList.setAdapter(adapter);
        recordList.setXListViewListener(this);
        // Load-more starts enabled; onSuccess turns it off once the last page has been seen.
        recordList.setPullLoadEnable(true);
        recordList.setPullRefreshEnable(true);

        // pageSize and pageNumber must be set before the loadRecords call below, which sends them
        // with the request.
        pageSize=20;
        pageNumber=1;
        offset=0;
        // The empty view stays visible until a successful load returns a non-zero total.
        emptyLayout.setVisibility(View.VISIBLE);
        try {
            loadRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onLoadMore() {
        if (loading==false){
            loading=true;
            // Asks for another page only while the pages already requested cover fewer rows than
            // total. With total 45 and pageSize 20, pages 2 and 3 are loaded; at page 3, 60 is not
            // below 45, so loading stops.
            if((pageNumber*pageSize)<total){
                pageNumber++;
                try {
                    loadRecords();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Nothing is left to fetch, so the flag is cleared and the load-more indicator
                // stopped.
                loading=false;
                recordList.stopLoadMore();
            }
        }
    }

    /**
     * Binds each entry of the outer records field to a roll_record_list_item row; count and
     * contents follow whatever list the field holds when the list view asks.
     */
    public class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        ViewHolder holder;

        public RecordAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the record; getView reads records directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is passed in, and its child views are
            // cached in a ViewHolder stored as the tag; recycled rows reuse it.
            if (view==null){
                holder=new ViewHolder();
                view=inflater.inflate(R.layout.roll_record_list_item,null);
                holder.dateText= (TextView) view.findViewById(R.id.dateText);
                holder.divider= (TextView) view.findViewById(R.id.dividerText);
                holder.userText= (TextView) view.findViewById(R.id.user_name);
                holder.timeText= (TextView) view.findViewById(R.id.time_text);
                holder.extraText= (TextView) view.findViewById(R.id.no_share_text);
                holder.statusText= (TextView) view.findViewById(R.id.status_text);
                holder.icon=(ImageView)view.findViewById(R.id.photo);
                holder.stateIcon=(ImageView)view.findViewById(R.id.state_icon);
                holder.itemLayout=(RelativeLayout) view.findViewById(R.id.sub_layout);

                view.setTag(holder);
            }else {
                holder=(ViewHolder)view.getTag();
            }

            // Recycled rows may carry hidden views, so both start visible before the position
            // rules apply.
            holder.dateText.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            // The first row hides its divider, and its date too when it is the only row; the last
            // row of a longer list hides its date.
            if (i==0){
                if (records.size()==1){
                    holder.dateText.setVisibility(View.GONE);
                }
                holder.divider.setVisibility(View.GONE);
            }else if(records.size()-1==i){
                holder.dateText.setVisibility(View.GONE);
            }

            // A null or empty image URL shows the default head icon; otherwise the URL is loaded
            // with that icon as the error fallback, both cropped by CircleImageTransform.
            if((((FanControlRecordShowBean)records.get(i)).getImageUrl())==null
                    ||TextUtils.isEmpty(((FanControlRecordShowBean)records.get(i)).getImageUrl().toString())){

                RequestBuilder<Drawable> requestBuilder = Glide.with(FenmeVanControlRecordActivity.this)
                        .load(R.drawable.roll_record_default_head_icon);
                requestBuilder.transform(new CircleImageTransform(currentActivity)).dontAnimate().into(holder.icon);
            }else {
                RequestBuilder<Drawable> requestBuilder = Glide.with(FenmeVanControlRecordActivity.this)
                        .load(((FanControlRecordShowBean)records.get(i)).getImageUrl().toString());
                requestBuilder.transform(new CircleImageTransform(currentActivity)).
                        error(R.drawable.roll_record_default_head_icon).
                        dontAnimate().into(holder.icon);
            }

            holder.userText.setText(((FanControlRecordShowBean)records.get(i)).getActionUserName());
            holder.timeText.setText(((FanControlRecordShowBean)records.get(i)).getTime());
            // The status text is the branch number with ON or OFF; branch 2 with a non-zero speed
            // level also shows the speed, for example 2:ON  3:speed.
            if(((FanControlRecordShowBean)records.get(i)).isOpen()){
                if (((FanControlRecordShowBean)records.get(i)).getSwitchBranch()==2&&((FanControlRecordShowBean)records.get(i)).getSpeedLevel()!=0){
                    String speed_level=((FanControlRecordShowBean)records.get(i)).getSpeedLevel()+":speed";
                    holder.statusText.setText(((FanControlRecordShowBean)records.get(i)).getSwitchBranch()+":ON  "+speed_level);
                }else {
                    holder.statusText.setText(((FanControlRecordShowBean)records.get(i)).getSwitchBranch()+":ON");
                }
                // Open records use the record_on colours, icon and background; closed records use
                // the record_off set.
                holder.userText.setTextColor(getResources().getColor(R.color.record_on));
                holder.timeText.setTextColor(getResources().getColor(R.color.record_on));
                holder.statusText.setTextColor(getResources().getColor(R.color.record_on));
                holder.extraText.setTextColor(getResources().getColor(R.color.record_on));
                holder.stateIcon.setBackgroundResource(R.drawable.icon_record_on);
                holder.itemLayout.setBackgroundResource(R.drawable.roll_record_on_background);
            }else {
                if (((FanControlRecordShowBean)records.get(i)).getSwitchBranch()==2&&((FanControlRecordShowBean)records.get(i)).getSpeedLevel()!=0){
                    String speed_level=((FanControlRecordShowBean)records.get(i)).getSpeedLevel()+":speed";
                    holder.statusText.setText(((FanControlRecordShowBean)records.get(i)).getSwitchBranch()+":OFF  "+speed_level);
                }else {
                    holder.statusText.setText(((FanControlRecordShowBean)records.get(i)).getSwitchBranch()+":OFF");
                }
                holder.userText.setTextColor(getResources().getColor(R.color.record_off));
                holder.timeText.setTextColor(getResources().getColor(R.color.record_off));
                holder.statusText.setTextColor(getResources().getColor(R.color.record_off));
                holder.extraText.setTextColor(getResources().getColor(R.color.record_off));
                holder.stateIcon.setBackgroundResource(R.drawable.icon_record_off);
                holder.itemLayout.setBackgroundResource(R.drawable.roll_record_off_background);
            }

            return view;
        }

        /**
         * Cached child views of one inflated row, filled once in getView.
         */
        class ViewHolder{
            TextView dateText;
            TextView divider;
            TextView userText;
            TextView timeText;
            TextView statusText;
            TextView extraText;
            ImageView icon;
            ImageView stateIcon;
            RelativeLayout itemLayout;
        }
    }
}
