/*
 * A ViewModel that exposes an SOS device's state as LiveData fields and refreshes them from each
 * model passed to updateModel. Each field starts with a default: offline, alarm off, battery 100,
 * alarm count 0, empty name, and an empty device model. updateModel posts a value only when it
 * differs from the current one, so observers of unchanged fields are not notified, but the whole
 * model is posted every time. Posted values arrive later on the main thread, so getValue just
 * after updateModel can still show the old value.
 */
package app.sos.records;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dalvevio.data.model.OgeSosModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class SosModel extends ViewModel {

    private final MutableLiveData alarmActive;
    private MutableLiveData batteryLevel;
    private final MutableLiveData alarmNumber;
    private final MutableLiveData device;
    private final MutableLiveData deviceName = new MutableLiveData("");
    private final MutableLiveData online;

    public SosModel() {
        alarmActive = new MutableLiveData(Boolean.FALSE);
        batteryLevel = new MutableLiveData(Integer.valueOf(100));
        alarmNumber = new MutableLiveData(Integer.valueOf(0));
        device = new MutableLiveData(new OgeSosModel());
        online = new MutableLiveData(Boolean.FALSE);
    }

    public final LiveData getAlarmNumber() {
        return alarmNumber;
    }

    public final LiveData<Boolean> getAlarmActive() {
        return alarmActive;
    }

    public final LiveData<Integer> getBatteryLevel() {
        return batteryLevel;
    }

    public final LiveData<OgeSosModel> getDevice() {
        return device;
    }

    public final LiveData getDeviceName() {
        return deviceName;
    }

    /**
     * Callers can set online directly through this, without the comparison in updateModel.
     */
    public final MutableLiveData getMutableOnline() {
        return online;
    }

    public final LiveData getOnline() {
        return online;
    }

    public final void updateModel(OgeSosModel model) {
        Intrinsics.checkNotNullParameter(model, "model");

        // Online-state codes 1 and 3 count as offline, and any other code counts as online; for
        // example, 2 gives true.
        boolean isOnline = model.getOnLineState() != 3 && model.getOnLineState() != 1;

        // Objects.equals compares the boxed Boolean with the current value, so a null current
        // value also leads to a post.
        if (!Objects.equals(isOnline, getOnline().getValue())) {
            online.postValue(isOnline);
        }

        if (!Objects.equals(model.getDeviceName(), getDeviceName().getValue())) {
            deviceName.postValue(model.getDeviceName());
        }

        if (!Objects.equals(model.getAlarmstate() == 1, getAlarmActive().getValue())) {
            alarmActive.postValue(model.getAlarmstate() == 1);
        }

        Integer currentBattery = getBatteryLevel().getValue();
        Integer newBattery = Integer.valueOf(model.getBatteryLevel());

        // Compared as ints, so a new battery level of 100 on the first update posts nothing.
        if (currentBattery == null || currentBattery.intValue() != newBattery.intValue()) {
            batteryLevel.postValue(model.getBatteryLevel());
        }

        Integer newAlarmNumber = model.getAlarmNumber();

        Integer currentAlarmNumber = (Integer) alarmNumber.getValue();

        if (currentAlarmNumber == null || !newAlarmNumber.equals(currentAlarmNumber)) {
            alarmNumber.postValue(model.getAlarmNumber());
        }

        // Posted without a comparison, so device observers run on every update.
        device.postValue(model);
    }
}
