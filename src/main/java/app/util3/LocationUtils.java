/*
 * Reports whether device location is on, meaning the network provider or the GPS provider is
 * enabled.
 */
package app.util3;

import android.content.Context;
import android.location.LocationManager;

public abstract class LocationUtils {

    /**
     * 是否打开定位
     *
     * @return true 若已打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager
                = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider
                = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider
                = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Either provider is enough: GPS off with network location on still returns true.
        if (networkProvider || gpsProvider)
            return true;
        return false;
    }
}
