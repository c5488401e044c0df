/*
 * Parses SOS records from server JSON with Gson and passes them to
 * RecordDeduplicator.distinctSosRecords. Records 1 and 2 differ only in DID, so the equality used
 * ignores DID, and the first of each equal run is kept in input order.
 */
package com.dalvevio.data.model;

import static org.junit.Assert.assertEquals;

import com.dalvevio.data.bean.SosControlRecordResponse;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;

import records.RecordDeduplicator;

/** SOS records from the server JSON, deduplicated as SosRecordViewModel does before showing them. */
public class SosRecordDedupTest {
    @Test
    public void equalRecordsCollapseToTheFirst() {
        // Rows 1 and 2 share EventTime 100, SwitchType 2 and TotalCount 5, while row 3 differs
        // only in its EventTime of 101.
        String json = "{\"errorCode\":0,\"data\":{\"Rows\":["
                + "{\"DID\":1,\"EventTime\":100,\"SwitchType\":2,\"TotalCount\":5},"
                + "{\"DID\":2,\"EventTime\":100,\"SwitchType\":2,\"TotalCount\":5},"
                + "{\"DID\":3,\"EventTime\":101,\"SwitchType\":2,\"TotalCount\":5}]}}";
        SosControlRecordResponse response = new Gson().fromJson(json, SosControlRecordResponse.class);
        // Copied into an ArrayList because distinctSosRecords takes and returns that type.
        ArrayList<SosControlRecordResponse.ResultBean.RecordBean> rows = new ArrayList<>(response.getData().getRows());

        ArrayList<SosControlRecordResponse.ResultBean.RecordBean> shown = RecordDeduplicator.INSTANCE.distinctSosRecords(rows);
        assertEquals(2, shown.size());
        assertEquals(1, shown.get(0).getDID());
        assertEquals(3, shown.get(1).getDID());
    }
}
