package com.dalvevio.data.response;

import com.dalvevio.HttpResponse.BaseResponse;

/**
 * Reply of the operating-record query: only the envelope is named (by a Gson type token); no
 * code reads its data.
 */
public class OperatingRecordResponse extends BaseResponse<Object> {
}
