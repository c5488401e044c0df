/*
 * A list adapter that shows Wi-Fi scan results as rows with the network name and a signal-strength
 * icon. `setScanResults` replaces the backing list and clamps a selected index into its range.
 * `getView` reuses row views through a `ViewHolder` kept in each view's tag, and picks one of four
 * icons from the magnitude of the scan's level. Items are reported as the scan result's string
 * form, and ids are their positions.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class WifiListAdapter extends BaseAdapter {
    /**
     * An untyped list. Every element is cast to `ScanResult` when read, so any other element type
     * fails at display time.
     */
    private List scanResults = new ArrayList();
    private LayoutInflater inflater;
    private  Context context;

    public WifiListAdapter(Context context) {
        initContext(context);
    }

    /**
     * Clamped whenever results are set, but not read by any method shown here.
     */
    private int selectedIndex = 0;

    private void initContext(Context context){
        this.context = context ;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    /**
     * The index is clamped into [0, size − 1]. For example, with 3 results, 5 becomes 2 and −1
     * becomes 0. An empty list gives −1. The adapter keeps the list it is given rather than a
     * copy.
     */
    public void setScanResults(List scanResults,int selectedIndex){
        this.scanResults = scanResults;
        this.selectedIndex = selectedIndex<0?0:selectedIndex;
        this.selectedIndex = this.selectedIndex>=scanResults.size()?this.scanResults.size()-1:this.selectedIndex;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already holds its `ViewHolder` in its tag, so `findViewById` runs only
        // for newly inflated rows.
        if (view==null){
            view = this.inflater.inflate(R.layout.item_wifi_name, null);
            holder = new ViewHolder();
            holder.ssidText = (TextView) view.findViewById(R.id.wifi_ssid_text);
            holder.signalIcon = (ImageView) view.findViewById(R.id.signal_level);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.ssidText.setText(((ScanResult)scanResults.get(position)).SSID);
        // Uses the magnitude of the dBm level. Example: -85 gives 85, which falls in the "normal"
        // band. A larger magnitude is a weaker signal and picks an emptier icon.
        if (Math.abs(((ScanResult)scanResults.get(position)).level)>100){
            holder.signalIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_low));
        }else if(Math.abs(((ScanResult)scanResults.get(position)).level)>80){
            holder.signalIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_normal));
        }else if(Math.abs(((ScanResult)scanResults.get(position)).level)>60){
            holder.signalIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_high));
        }else {
            holder.signalIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_full));
        }

        return view;
    }

    @Override
    public int getCount() {
        return scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        // The returned item is the scan result's `toString` text, not the `ScanResult` itself.
        return ((ScanResult)scanResults.get(position)).toString();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change when the list is replaced.
        return position;
    }
    public static class ViewHolder{
        public TextView ssidText;
        public ImageView signalIcon;


    }

    /**
     * A callback taking a row position; nothing in this adapter calls it.
     */
    public interface ItemSelectListener{
        void onItemSelected(int position);
    }

}
