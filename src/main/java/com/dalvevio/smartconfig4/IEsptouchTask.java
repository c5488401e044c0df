/*
 * Contract for a task that runs for one or several results, reports cancellation, supports
 * interruption and accepts a listener.
 */
package com.dalvevio.smartconfig4;

import java.util.List;

public interface IEsptouchTask {
    IEsptouchResult executeForResult();

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    boolean isCancelled();

    void interrupt();

    void setEsptouchListener(IEsptouchListener listener);
}
