/*
 * Holds the decoded fields of a 0x0406_01 report. toString prints the code sets element by element
 * through Arrays.toString, and prints "null" if none were set.
 */
package com.dalvevio.data.report.plug;

import java.io.Serializable;
import java.util.Arrays;

public class Result0x040601 implements Serializable {

    private int did;
    private int uid;
    private int sessionId;
    private int[] codesets;

    @Override
    public String toString() {
        return "Result0x040601{" +
                "did=" + did +
                ", uid=" + uid +
                ", sessionId=" + sessionId +
                ", codesets=" + Arrays.toString(codesets) +
                '}';
    }

    public int[] getCodesets() {
        return codesets;
    }

    public int getDid() {
        return did;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Stores the caller's array reference itself, so later writes to that array show through
     * getCodesets.
     */
    public void setCodesets(int[] codesets) {
        this.codesets = codesets;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
