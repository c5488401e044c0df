/*
 * Runs one Esptouch provisioning attempt in the background and reports failure through
 * FailureListener. doInBackground builds the task under a lock and asks it for one result.
 * cancelTask takes the same lock to interrupt that task. onPostExecute passes the results to
 * handleResult.
 */
package app.smartconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvevio.smartconfig4.EsptouchTask;
import com.dalvevio.smartconfig4.IEsptouchResult;
import com.dalvevio.smartconfig4.IEsptouchTask;

import java.util.List;

/**
 * Background Esptouch run. The params must be ssid String, password String, user data byte array and
 * command Byte, in that order.
 */
public class SmartConfigTask extends AsyncTask<Object,Void,List<IEsptouchResult>> {

    private Context context;

    private FailureListener listener;
    private final Object lock = new Object();
    private IEsptouchTask espTask;

    public SmartConfigTask(Context context, FailureListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected List<IEsptouchResult> doInBackground(Object... params) {
        IEsptouchTask task;
        // The task is stored under the lock so that cancelTask sees it, but it runs outside the
        // lock so that cancelTask can interrupt it during the run.
        synchronized(this.lock) {
            String ssid = (String)params[0];
            String password = (String)params[1];
            byte[] userData = (byte[])params[2];
            byte command = (Byte)params[3];
            task = this.espTask = new EsptouchTask(ssid, password, userData, command, this.context);
        }

        return task.executeForResults(1);
    }

    @Override
    protected void onPostExecute(List<IEsptouchResult> results) {
        this.handleResult(results);
    }

    public void cancelTask() {
        synchronized(this.lock) {
            if (this.espTask != null) {
                this.espTask.interrupt();
            }

        }
    }

    protected void handleResult(List<IEsptouchResult> results) {
        // Only the first result is read. A cancelled result produces no callback, and a successful
        // one does not call the listener either.
        IEsptouchResult result = results.get(0);
        if (!result.isCancelled()) {
            if (result.isSuc()) {
                result.getUserData();
            } else {
                this.listener.failed();
            }
        }
    }

    public interface FailureListener {
        void failed();
    }

}
