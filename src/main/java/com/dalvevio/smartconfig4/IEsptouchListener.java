/*
 * Callback that EsptouchTask calls, on its sending thread, with each finished result.
 */
package com.dalvevio.smartconfig4;

public interface IEsptouchListener {
    void onResultAdded(IEsptouchResult result);
}
