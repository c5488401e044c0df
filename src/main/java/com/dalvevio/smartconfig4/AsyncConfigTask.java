/*
 * Passes an access point SSID and password, user data and a command byte to an EsptouchTask. The
 * task runs in the background and waits for one result. doInBackground creates the task under
 * mLock so that stopEsptouchTask can interrupt it from another thread. onPostExecute reads the
 * first result and calls ResultCallBack.failed only when it was neither cancelled nor successful.
 */
package com.dalvevio.smartconfig4;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class AsyncConfigTask extends AsyncTask<Object, Void, List<IEsptouchResult>> {
    public static final String TAG = "AsyncConfigTask";
    private Context mContext;
    private ResultCallBack mResultCallBack;

    // guards creation and interruption of mEsptouchTask
    private final Object mLock = new Object();
    private IEsptouchTask mEsptouchTask;

    public AsyncConfigTask(Context context, ResultCallBack callBack) {
        this.mContext = context;
        this.mResultCallBack = callBack;
    }

    /**
     * Does nothing if called before doInBackground has created the task.
     */
    public void stopEsptouchTask() {
        synchronized (mLock) {
            if (mEsptouchTask != null) {
                mEsptouchTask.interrupt();
            }
        }
    }

    @Override
    protected List<IEsptouchResult> doInBackground(Object... params) {
        IEsptouchTask task;
        synchronized (mLock) {
            // Expected params order: SSID, password, user data bytes, command as a Byte.
            String apSsid = (String) params[0];
            String apPassword = (String) params[1];
            byte[] userData = (byte[]) params[2];
            byte command = (Byte) params[3];
            // Kept in a local so the blocking call runs outside the lock, leaving stopEsptouchTask
            // free to interrupt it.
            task = mEsptouchTask =
                    new EsptouchTask(apSsid, apPassword, userData, command, mContext);
        }
        // Waits for a single result.
        return task.executeForResults(1);
    }

    @Override
    protected void onPostExecute(List<IEsptouchResult> result) {
        // Assumes the task returns at least one result.
        IEsptouchResult firstResult = result.get(0);
        // check whether the task is cancelled
        if (!firstResult.isCancelled()) {
            if (firstResult.isSuc()) {
                firstResult.getUserData();
            } else {
                mResultCallBack.failed();
            }
        }
    }

    public interface ResultCallBack {
        void failed();
    }
}
