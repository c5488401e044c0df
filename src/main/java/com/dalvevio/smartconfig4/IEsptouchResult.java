/*
 * Outcome of one configuration run, as EsptouchTask builds it after sending stops.
 */
package com.dalvevio.smartconfig4;

public interface IEsptouchResult {
    boolean isSuc();

    /** True when the run was interrupted before it ended. */
    boolean isCancelled();

    /** What the device answered; null when nothing answered. */
    byte[] getUserData();
}
