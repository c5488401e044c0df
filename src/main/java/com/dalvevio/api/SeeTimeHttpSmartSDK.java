/*
 * Wraps the app's HTTP calls as static methods: account and profile, device switch records, power
 * statistics, recipes, infrared code sets, skill binding and feedback. Each method builds a
 * request bean, serializes it to JSON with Gson, POSTs it through OkHttpUtils and reports back
 * through an OperationCallback. Most requests carry the token and user id held by DeviceManager,
 * and URLs come from ServerConfig for a given service node. A reply with errorCode 0 leads to
 * onSuccess. A transport error leads to onFailure with -400, and a parse exception to onFailure
 * with BaseResponse.ERROR_PARSE_EXCEPTION. The record methods expand each server row, which pairs
 * an open event with a close event, into display entries labelled by action-type text.
 */
package com.dalvevio.api;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpRequest.Cooker.CookerRecordReq;
import com.dalvevio.HttpRequest.Cooker.RecipeDetailReq;
import com.dalvevio.HttpRequest.Cooker.RecipeHomeReq;
import com.dalvevio.HttpRequest.Cooker.RecipeListReq;
import com.dalvevio.HttpRequest.Cooker.SearchReq;
import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.HttpResponse.cooker.CookerHomeResponse;
import com.dalvevio.HttpResponse.cooker.CookerRecordResponse;
import com.dalvevio.HttpResponse.cooker.RecipeResponse;
import com.dalvevio.HttpResponse.cooker.SearchResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.bean.ControlRecordResponse;
import com.dalvevio.data.bean.FanControlRecordResponse;
import com.dalvevio.data.bean.FanControlRecordShowBean;
import com.dalvevio.data.bean.FenmeVanControlRecordResponse;
import com.dalvevio.data.bean.GetBrandListBean;
import com.dalvevio.data.bean.GetCodeSetByBrandBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.bean.GetOneKeyMatchCodeBean;
import com.dalvevio.data.bean.GetOneKeyMatchCodeResultBean;
import com.dalvevio.data.bean.HybridCurtainControlRecordShowBean;
import com.dalvevio.data.bean.SosControlRecordResponse;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.request.AlexaBindCheckReq;
import com.dalvevio.data.request.AlexaBindReq;
import com.dalvevio.data.request.FanPowerStatisByDateReq;
import com.dalvevio.data.request.FeedbackReq;
import com.dalvevio.data.request.GetUserInfoReq;
import com.dalvevio.data.request.ModifyAccountReq;
import com.dalvevio.data.request.PowerStatisByDateReq;
import com.dalvevio.data.request.SwitchRecordReq;
import com.dalvevio.data.response.AlexaBindCheckResponse;
import com.dalvevio.data.response.AlexaBindResponse;
import com.dalvevio.data.response.FeedbackResponse;
import com.dalvevio.data.response.HybridCurtainControlRecordResponse;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.data.response.UpdateAccountResponse;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.http.GetVirtualDeviceTypeTask;
import com.dalvevio.http.ResultCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import app.helper.LocaleUtils;
import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.smartconfig.ImageUploadTask;
import app.util.Md5Utils;
import app.util.SharedPrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly, so every call
 * goes through the class name.
 */
public abstract class SeeTimeHttpSmartSDK {


    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared Gson used to serialize every outgoing request body and, in getPersonInfo, to parse
     * the reply; most other handlers create a fresh Gson per response. Gson instances keep no
     * per-call state, so sharing one across calls is allowed.
     */
    public static Gson gson = new Gson();


    /**
     * 获取调光面板用电量统计
     *
     * @param mDID
     * @param beginTime
     * @param endTime
     * @param callback
     */

    public static void getDimmerPowerStatis(int mDID, int beginTime, int endTime, final OperationCallback callback) {
        // Sends the device id with int start and end times to the dimming power-statistics path.
        // On errorCode 0 only the PowerConsumeResultBean inside the wrapper reaches onSuccess, not
        // the wrapper itself. An exception thrown while the request is being built or queued lands
        // in the outer catch and is only logged, so the callback then hears nothing.
        try {

            // FanPowerStatisByDateReq is shared with getFanPowerStatisByDate and
            // getFanPowerStatisByMonth; the three methods fill it the same way and differ only in
            // the ServerConfig path they post to.
            FanPowerStatisByDateReq req = new FanPowerStatisByDateReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime(beginTime);
            req.setEndTime(endTime);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.dimmingPowerStatisPath)).build().execute(new StringCallback() {
                // Transport failures, timeouts included, are reported with the fixed code -400 and
                // a fixed message; the inner try keeps an exception thrown by the caller's
                // onFailure from escaping into the HTTP library.
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {
                        callback.onFailure(-400, "请求调光面板电量统计失败");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass captures the full generic type
                            // BaseResponse<PowerConsumeResultBean>; Gson needs it because a plain
                            // class literal loses the type argument and would leave data as a
                            // generic map instead of the bean.
                            BaseResponse<PowerConsumeResultBean> baseResponse = gson.fromJson(response, (new TypeToken<BaseResponse<PowerConsumeResultBean>>() {
                            }).getType());
                            if (baseResponse.getErrorCode() == 0) {
                                // Only the data part is delivered, so callers receive a
                                // PowerConsumeResultBean and never see the message or code of a
                                // successful reply.
                                callback.onSuccess(baseResponse.getData());
                            } else {
                                callback.onFailure(baseResponse.getErrorCode(), "请求调光面板电量统计失败");
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a reply whose shape makes a getter throw, ends here
                        // and is reported as ERROR_PARSE_EXCEPTION with the raw body appended to
                        // the message so the reply can be inspected in logs.
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }


            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    public static void getOneKeyMatchCodeResult(int serialNumber, final OperationCallback callback) {
        // Asks the infrared service for the code sets found under the given serialNumber. This
        // body carries no token or user id, unlike the account-service calls. On errorCode 0 the
        // whole BaseIRCodeResultBean, holding its List<OgeInfraredCodeSet>, goes to onSuccess
        // rather than just the list.
        try {

            GetOneKeyMatchCodeResultBean getOneKeyMatchCodeResultBean = new GetOneKeyMatchCodeResultBean();
            getOneKeyMatchCodeResultBean.setSerialNumber(serialNumber);
            OkHttpUtils.postString().content(gson
                            .toJson(getOneKeyMatchCodeResultBean)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredOneKeyMatchResultPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "获取一键匹配结果集超时异常");

                }

                @Override
                public void onResponse(String response, int i) {
                    // The nested type argument List<OgeInfraredCodeSet> is kept by the TypeToken
                    // so each element is built as an OgeInfraredCodeSet and not as a map.
                    Type mType = new TypeToken<BaseIRCodeResultBean<List<OgeInfraredCodeSet>>>() {
                    }.getType();
                    try {
                        BaseIRCodeResultBean<List<OgeInfraredCodeSet>> baseIRCodeResultBean = new Gson().fromJson(response, mType);
                        if (baseIRCodeResultBean != null && baseIRCodeResultBean.getErrorCode() == 0) {
                            callback.onSuccess(baseIRCodeResultBean);
                        } else {
                            callback.onFailure(baseIRCodeResultBean.getErrorCode(), "获取一键匹配结果集报错");
                        }
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "获取一键匹配结果集报错 response=" + response);
                    }

                }

                @Override
                public void onAfter(int id) {
                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前用户信息
     */
    public static void getPersonInfo(final OperationCallback callback) {
        // Fetches the signed-in user's profile. When DeviceManager holds no token the method
        // returns before sending anything and the callback is never invoked, so callers must not
        // wait on it while signed out.
        try {
            GetUserInfoReq getUserInfoReq = new GetUserInfoReq();
            getUserInfoReq.setToken(DeviceManager.getInstance().getToken());
            getUserInfoReq.setUid(DeviceManager.getInstance().getUserId());
            if (TextUtils.isEmpty(getUserInfoReq.getToken())) {
                return;
            }
            OkHttpUtils.postString().content(gson
                            .toJson(getUserInfoReq)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.getAccountInfoPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    // The exception's own message is passed as the failure text here;
                    // Throwable.getMessage can return null, so onFailure may receive a null
                    // message.
                    callback.onFailure(-400, e.getMessage());
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<BaseResponse<UserInfoResponse>>() {
                        }.getType();
                        // This handler parses with the shared static gson rather than a new
                        // instance; the TypeToken above gives it the
                        // BaseResponse<UserInfoResponse> shape.
                        BaseResponse<UserInfoResponse> userInfoResponse = gson.fromJson(response, type);
                        if (userInfoResponse.getErrorCode() == 0) {
                            // The profile is stored in DeviceManager before onSuccess runs, so
                            // code inside the callback already sees the new value through
                            // DeviceManager.getInstance().
                            DeviceManager.getInstance().setUserInfo(userInfoResponse.getData());
                            callback.onSuccess(userInfoResponse.getData());
                        } else if (userInfoResponse.getErrorCode() == 35) {
                            callback.onFailure(userInfoResponse.getErrorCode(), MyApplication.getInstance().getString(R.string.user_info_failed));
                        } else {
                            callback.onFailure(userInfoResponse.getErrorCode(), MyApplication.getInstance().getString(R.string.request_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure reports the same user-info string as code 35, but with
                        // ERROR_PARSE_EXCEPTION as the code, which lets a caller tell the two
                        // apart.
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, MyApplication.getInstance().getString(R.string.user_info_failed));
                    }


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPlugPowerStatis(int mDID, String beginTime, String endTime,
                                          final OperationCallback callback) {
        // Same flow as getDimmerPowerStatis, but the range is given as two strings in a
        // PowerStatisByDateReq and the plug power path is used. The strings are sent exactly as
        // the caller supplies them, with no parsing or format check here.
        try {
            PowerStatisByDateReq req = new PowerStatisByDateReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime(beginTime);
            req.setEndTime(endTime);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.plugPowerStatisPath)).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    try {

                        callback.onFailure(-400, "请求电量统计失败");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BaseResponse<PowerConsumeResultBean> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<PowerConsumeResultBean>>() {
                            }.getType());
                            if (baseResponse.getErrorCode() == 0) {
                                callback.onSuccess(baseResponse.getData());
                            } else {
                                callback.onFailure(baseResponse.getErrorCode(), "请求电量统计失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getRecipeListByCategory(RecipeListReq req, final OperationCallback callback) {
        // Fills the caller's RecipeListReq in place with the current token and user id, so the
        // passed object is changed by this call. The reply is parsed as a SearchResponse, the same
        // shape searchRecipes uses. It counts as success only when errorCode is 0 and data is
        // non-null; a code of 0 with null data goes to onFailure carrying code 0.
        try {
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.recipeListByCategoryPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {

                        callback.onFailure(-400, "获取某个分类下的菜谱报错");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<SearchResponse>() {
                        }.getType();
                        // TypeToken is not needed for a non-generic class like SearchResponse, but
                        // it yields the same Type a class literal would, so parsing behaves
                        // identically.
                        SearchResponse cookerRecipeResponse = new Gson().fromJson(response, type);
                        if (cookerRecipeResponse.getErrorCode() == 0 && cookerRecipeResponse.getData() != null) {
                            callback.onSuccess(cookerRecipeResponse);
                        } else {
                            callback.onFailure(cookerRecipeResponse.getErrorCode(), "获取某个分类下的菜谱");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 秒级时间戳格式化为完整日期时间
     */
    public static String formatFullTime(int timeShow) {
        // Multiplying by 1000L widens to long before the product is formed. With an int literal,
        // 1,700,000,000 seconds times 1000 would exceed the int maximum of 2,147,483,647 and wrap
        // around before reaching Date.
        Date date = new Date(timeShow * 1000L);
        // A new SimpleDateFormat is built per call because the class keeps mutable state and is
        // not thread-safe; the text uses the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * @param mDID        设备ID
     * @param beginDate   开始时间
     * @param endDate     结束时间
     * @param pageSize    每页数量
     * @param pageNumber  页号
     * @param callback    请求回调
     */

    public static void getSosSwitchRecord(final int mDID, final Date beginDate, final Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {
        // Queries the panic-record path for one page of events between the two dates. Each
        // returned row gets a display string from formatFullTime, and the whole
        // SosControlRecordResponse, rows included, is passed to onSuccess.
        try {
            final String url = ServerConfig.getFullUrl(
                    ServiceNodeType.PAPI,
                    ServerConfig.panicRecordPath);

            final List<SosControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();

            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            // Millisecond Dates become int seconds by dividing by 1000, so 1,500,000,000,500 ms
            // becomes 1,500,000,000 s and the leftover 500 ms is dropped; the int cast holds until
            // 2,147,483,647 seconds.
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            // connTimeOut(1000 * 15) gives this call a connect timeout of 15,000 ms; a connection
            // that takes longer ends in onError with -400.
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String s, int i) {
                    try {
                        SosControlRecordResponse controlRecordResponse = new Gson().fromJson(s, SosControlRecordResponse.class);
                        // A non-zero server code is not passed on: the caller receives -400 here,
                        // the same code used for transport failures, so the two cases share one
                        // code.
                        if (controlRecordResponse.getErrorCode() == 0) {
                            SosControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.clear();
                            controlRecordList.addAll(resultBean.getRows());
                            for (int j = 0; j < controlRecordResponse.getData().getRows().size(); j++) {
                                // Rows are edited in place on the response object, so the timeShow
                                // text set here travels with the object handed to onSuccess; for
                                // example, an eventTime of 60 becomes Date(60,000 ms) before
                                // formatting.
                                controlRecordResponse.getData().getRows().get(j).setTimeShow(formatFullTime(controlRecordResponse.getData().getRows().get(j).getEventTime()));
                            }
                            callback.onSuccess(controlRecordResponse);
                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        // Unlike most handlers here, the exception is not printed before the
                        // failure is reported; the raw body is still included in the message.
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + s);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the array with commas and no trailing separator: {"a","b","c"} gives "a,b,c", a single
     * element gives that element alone, and an empty array gives an empty string. submitFeedback
     * uses it to send image digests as one field.
     */
    private static String joinWithComma(String[] a) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < a.length; i++) {
            if (i == a.length - 1) {
                sb.append(a[i]);
            } else {
                sb.append(a[i]);
                sb.append(",");
            }

        }
        return sb.toString();
    }

    /**
     * @param context     上下文
     * @param type        0 请求 plugSwitchRecordPath，其他请求 plugMultiSwitchRecordPath
     * @param mDID        设备ID
     * @param beginDate   开始时间
     * @param endDate     结束时间
     * @param pageSize    每页数量
     * @param pageNumber  页号
     * @param callback    请求回调
     */

    public static void getPlugControlRecord(final Context context, int type, final int mDID, final Date beginDate, final Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {
        // Fetches one page of plug switch records and turns each row, which pairs an open event
        // with a close event, into FanControlRecordShowBean entries for display. The begin and end
        // Dates are sent as seconds and are reused to drop events that fall outside the range.
        // onSuccess receives a PlugControlRecordResponse with the total, the current count and the
        // display list.
        try {
            final String url;
            if (type == 0) {
                url = ServerConfig.getFullUrl(
                        ServiceNodeType.PAPI,
                        ServerConfig.plugSwitchRecordPath);
            } else {
                url = ServerConfig.getFullUrl(
                        ServiceNodeType.PAPI,
                        ServerConfig.plugMultiSwitchRecordPath);
            }
            // Both lists are created per call and touched only in this call's response handler, so
            // overlapping calls never share entries.
            final List<ControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();

            final ArrayList<FanControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();

            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        ControlRecordResponse controlRecordResponse = new Gson().fromJson(response, ControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            // The record methods wrap their results in PlugControlRecordResponse
                            // whatever the device kind; setFanList carries the display entries
                            // built below.
                            PlugControlRecordResponse RecordResponse = new PlugControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            ControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getControlRecordList());
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                // Each row gets a descending index: with three rows the first gets
                                // 3, the second 2 and the third 1. Both entries built from a row
                                // carry that index through setJsopnIndex.
                                controlRecordList.get(j).setJsonIndex(controlRecordList.size() - j);
                                // A close time not earlier than the open time marks a completed
                                // on/off pair. The close entry is added before the open entry, so
                                // within one row the list shows the later event first.
                                if (controlRecordList.get(j).getCloseTime() >= controlRecordList.get(j).getOpenTime()) {
                                    // The close event is kept only when it is at or before the end
                                    // of the range in seconds. Example: range 1,000–2,000 s with
                                    // open 900 and close 1,500 keeps the close entry (1,500 ≤
                                    // 2,000) and drops the open entry (900 < 1,000).
                                    if (controlRecordList.get(j).getCloseTime() <= (endDate.getTime() / 1000)) {
                                        FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                        closeRecord.setJsopnIndex(controlRecordList.get(j).getJsonIndex());
                                        closeRecord.setTotalSwitchCount(controlRecordList.get(j).getTotalSwitchCount());
                                        // Close entries show the row's closeNumber as their
                                        // branch, while the open entries below show its
                                        // openNumber.
                                        closeRecord.setSwitchBranch(controlRecordList.get(j).getCloseNumber());
                                        // formatShortTime renders the seconds as month, day and
                                        // time for the list, while setActionTime keeps the raw
                                        // seconds so entries can still be compared numerically.
                                        closeRecord.setTime(formatShortTime(controlRecordList.get(j).getCloseTime()));
                                        closeRecord.setActionTime(controlRecordList.get(j).getCloseTime());
                                        closeRecord.setImageUrl(controlRecordList.get(j).getCloseHeadImgUrl());
                                        closeRecord.setActionType(controlRecordList.get(j).getCloseType());
                                        closeRecord.setOpen(false);
                                        // getControlActionText reads the close type and the close
                                        // operator fields when isOpen is false, so this entry
                                        // names whoever or whatever switched the plug off.
                                        closeRecord.setActionUserName(getControlActionText(context, controlRecordList.get(j), false));
                                        closeRecord.setRecordType(controlRecordList.get(j).getRecordType());
                                        controlRecordShowList.add(closeRecord);
                                    }
                                    // The open event is kept only when it is at or after the start
                                    // of the range, measured in seconds like the stored times.
                                    if (controlRecordList.get(j).getOpenTime() >= (beginDate.getTime() / 1000)) {
                                        FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();
                                        fanControlRecordShowBean.setJsopnIndex(controlRecordList.get(j).getJsonIndex());
                                        fanControlRecordShowBean.setTotalSwitchCount(controlRecordList.get(j).getTotalSwitchCount());
                                        fanControlRecordShowBean.setSwitchBranch(controlRecordList.get(j).getOpenNumber());
                                        fanControlRecordShowBean.setTime(formatShortTime(controlRecordList.get(j).getOpenTime()));
                                        fanControlRecordShowBean.setActionTime(controlRecordList.get(j).getOpenTime());
                                        fanControlRecordShowBean.setImageUrl(controlRecordList.get(j).getOpenHeadImgUrl());
                                        fanControlRecordShowBean.setActionType(controlRecordList.get(j).getOpenType());
                                        fanControlRecordShowBean.setOpen(true);
                                        fanControlRecordShowBean.setActionUserName(getControlActionText(context, controlRecordList.get(j), true));
                                        fanControlRecordShowBean.setRecordType(controlRecordList.get(j).getRecordType());
                                        controlRecordShowList.add(fanControlRecordShowBean);
                                    }

                                } else {
                                    // Reached when the close time is earlier than the open time,
                                    // for example close 0 with open 1,200. Only the open event is
                                    // considered here, with the same start-of-range check, so such
                                    // a row yields at most one entry.
                                    if (controlRecordList.get(j).getOpenTime() >= (beginDate.getTime() / 1000)) {
                                        FanControlRecordShowBean openRecord = new FanControlRecordShowBean();
                                        openRecord.setJsopnIndex(controlRecordList.get(j).getJsonIndex());
                                        openRecord.setTotalSwitchCount(controlRecordList.get(j).getTotalSwitchCount());
                                        openRecord.setSwitchBranch(controlRecordList.get(j).getOpenNumber());
                                        openRecord.setTime(formatShortTime(controlRecordList.get(j).getOpenTime()));
                                        openRecord.setActionTime(controlRecordList.get(j).getOpenTime());
                                        openRecord.setImageUrl(controlRecordList.get(j).getOpenHeadImgUrl());
                                        openRecord.setActionType(controlRecordList.get(j).getOpenType());
                                        openRecord.setOpen(true);
                                        openRecord.setActionUserName(getControlActionText(context, controlRecordList.get(j), true));
                                        openRecord.setRecordType(controlRecordList.get(j).getRecordType());
                                        controlRecordShowList.add(openRecord);
                                    }
                                }
                            }
                            // The display list holds entries from every row in order, close before
                            // open within a row, and is attached to the response only after all
                            // rows are processed.
                            RecordResponse.setFanList(controlRecordShowList);
                            callback.onSuccess(RecordResponse);

                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 根据记录的操作类型返回显示的操作者文本
    private static String getControlActionText(Context context, ControlRecordResponse.ResultBean.RecordBean recordBean, boolean isOpen) {
        // Maps an action type code to actor text for plug records, reading the open or close
        // fields according to isOpen. Codes 3 and 4 share the timer string. Code 0 and any code
        // outside 1–10 share the app string, and code 2 names the user who acted.
        int type = isOpen ? recordBean.getOpenType() : recordBean.getCloseType();

        if (type == 0) {
            return context.getResources().getString(R.string.record_action_app);

        } else if (type == 1) {
            return context.getResources().getString(R.string.record_action_one_key);

        } else if (type == 2) {
            if (isOpen) {
                // For a user action the nickname wins, then the account, then the numeric user id.
                // Empty nick with account "abc" gives "abc"; both empty with uid 42 gives "42".
                // length() is called without a null check, so both fields are expected to be
                // non-null.
                String name = recordBean.getOpenNick();
                if (name.length() != 0) {
                    return name;
                }
                name = recordBean.getOpenAccount();
                if (name.length() != 0) {
                    return name;
                }
                return String.valueOf(recordBean.getOpenUID());

            } else {
                String name = recordBean.getCloseNick();
                if (name.length() != 0) {
                    return name;
                }
                name = recordBean.getCloseAccount();
                if (name.length() != 0) {
                    return name;
                }
                return String.valueOf(recordBean.getCloseUID());
            }

        } else if (type == 3) {
            return context.getResources().getString(R.string.record_action_timer);

        } else if (type == 4) {
            return context.getResources().getString(R.string.record_action_timer);

        } else if (type == 5) {
            return context.getResources().getString(R.string.record_action_manual);

        } else if (type == 6) {
            return context.getString(R.string.record_action_custom);

        } else if (type == 7) {
            return context.getString(R.string.record_action_gps_scene);

        } else if (type == 8) {
            return context.getString(R.string.record_action_gps_area);

        } else if (type == 9) {
            return context.getString(R.string.record_action_chime);

        } else if (type == 10) {
            return context.getString(R.string.record_action_wechat);

        } else {
            return context.getResources().getString(R.string.record_action_app);
        }
    }

    private static String getHybridActionText(Context context, FenmeVanControlRecordResponse.ResultBean.RecordBean recordBean, boolean isOpen) {
        // Same mapping for FenmeVanControlRecordResponse rows, used by the hybrid, two-branch,
        // curtain and three-branch record methods. It stops at code 8, so codes 9 and above fall
        // back to the app string, and code 6 adds the operator to the custom label.
        int type = isOpen ? recordBean.getOpenType() : recordBean.getCloseType();

        if (type == 0) {
            return context.getResources().getString(R.string.record_action_app);

        } else if (type == 1) {
            return context.getResources().getString(R.string.record_action_one_key);

        } else if (type == 2) {

            // describeHybridOperator supplies the user label for code 2, the same nick, account,
            // then uid order used in getControlActionText but with null checks.
            return describeHybridOperator(recordBean, isOpen);

        } else if (type == 3 || type == 4) {
            return context.getResources().getString(R.string.record_action_timer);

        } else if (type == 5) {
            return context.getResources().getString(R.string.record_action_manual);

        } else if (type == 6) {
            // The operator is appended on a second line unless it is null, empty or "0". Nick "k1"
            // gives the custom label, a newline and "k1". Empty nick and account with uid 0 give
            // "0", so only the custom label is returned.
            final String base = context.getResources().getString(R.string.record_action_custom);
            final String accountLabel = describeHybridOperator(recordBean, isOpen);
            if (accountLabel == null || accountLabel.isEmpty() || "0".equals(accountLabel)) {
                return base;
            }
            return base + "\n" + accountLabel;

        } else if (type == 7) {
            return context.getString(R.string.record_action_gps_scene);

        } else if (type == 8) {
            return context.getString(R.string.record_action_gps_area);

        } else {
            return context.getResources().getString(R.string.record_action_app);
        }
    }

    /**
     * Picks the operator label for one side of a row: a non-null, non-empty nickname first, then a
     * non-null, non-empty account, else the user id as a string. Because null is checked, a field
     * missing from the JSON falls through to the next choice instead of throwing.
     */
    private static String describeHybridOperator(FenmeVanControlRecordResponse.ResultBean.RecordBean recordBean, boolean isOpen) {
        if (isOpen) {
            final String openNick = recordBean.getOpenNick();
            if (openNick != null && !openNick.isEmpty()) {
                return String.valueOf(recordBean.getOpenNick());
            }
            final String openAccount = recordBean.getOpenAccount();
            if (openAccount != null && !openAccount.isEmpty()) {
                return String.valueOf(recordBean.getOpenAccount());
            }
            return String.valueOf(recordBean.getOpenUID());
        }
        final String closeNick = recordBean.getCloseNick();
        if (closeNick != null && !closeNick.isEmpty()) {
            return recordBean.getCloseNick();
        }
        final String closeAccount = recordBean.getCloseAccount();
        if (closeAccount != null && !closeAccount.isEmpty()) {
            return recordBean.getCloseAccount();
        }
        return String.valueOf(recordBean.getCloseUID());
    }

    public static void oneKeyMatchCode(String originalCode, int applianceType, int brandId, int compressStyle, final OperationCallback callback) {
        // Posts a captured original code, with appliance type, brand id and compression style, to
        // the infrared one-key match path. The reply's data is an Integer; on errorCode 0 the
        // whole BaseIRCodeResultBean<Integer> goes to onSuccess, and the caller reads the value
        // from it.
        try {

            GetOneKeyMatchCodeBean oneKeyMatchCodeBean = new GetOneKeyMatchCodeBean();
            oneKeyMatchCodeBean.setBrandId(brandId);
            oneKeyMatchCodeBean.setApplianceType(applianceType);
            oneKeyMatchCodeBean.setCompressStyle(compressStyle);
            oneKeyMatchCodeBean.setOriginalCode(originalCode);
            OkHttpUtils.postString().content(gson
                            .toJson(oneKeyMatchCodeBean)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredOneKeyMatchPath)).build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int i) {
                    // BaseIRCodeResultBean<Integer> makes Gson build the data as an Integer;
                    // without the type argument a JSON number would arrive as a Double.
                    Type mType = new TypeToken<BaseIRCodeResultBean<Integer>>() {
                    }.getType();
                    try {
                        BaseIRCodeResultBean<Integer> matchResultBean = new Gson().fromJson(response, mType);
                        if (matchResultBean != null && matchResultBean.getErrorCode() == 0) {
                            callback.onSuccess(matchResultBean);
                        } else {
                            callback.onFailure(matchResultBean.getErrorCode(), "一键匹配红外码集报错");
                        }
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "一键匹配红外码集接口报错 response=" + response);
                    }

                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "一键匹配红外码集接口超时异常");

                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param req      搜索条件
     * @param callback 请求回调
     */

    public static void searchRecipes(SearchReq req, final OperationCallback callback) {
        // Like getRecipeListByCategory, but it also writes the language code of MyApplication's
        // current language area into the caller's request, so the search is sent with the app's
        // language setting.
        try {
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setLanguageCode(MyApplication.getInstance().getLanguageArea().getLanguageCode());

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.searchRecipePath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {

                        callback.onFailure(-400, "搜索菜谱报错");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<SearchResponse>() {
                        }.getType();
                        SearchResponse cookerRecipeResponse = new Gson().fromJson(response, type);
                        if (cookerRecipeResponse.getErrorCode() == 0 && cookerRecipeResponse.getData() != null) {
                            callback.onSuccess(cookerRecipeResponse);
                        } else {
                            callback.onFailure(cookerRecipeResponse.getErrorCode(), "搜索菜谱报错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePersonInfo(String nickName, String fileMD5Contents, final File file, final OperationCallback callback, final ImageUploadTask.UploadListener uploadListener) {
        // Updates the nickname and, when a digest is given, announces a new avatar file by its
        // MD5. uploadAvatar starts only when fileMD5Contents is non-empty, the reply code is 0 and
        // the reply has data. onSuccess is then called at once with the whole BaseResponse,
        // without waiting for the upload; the upload reports to uploadListener.
        try {
            final ModifyAccountReq req = new ModifyAccountReq();
            // An empty digest leaves the field unset, so a nickname-only change sends no avatar
            // information and triggers no upload.
            if (!TextUtils.isEmpty(fileMD5Contents)) {
                req.setFileMD5Contents(fileMD5Contents);
            }
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setNickName(nickName);

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.updateAccountInfoPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, MyApplication.getInstance().getString(R.string.request_failed));
                }

                @Override
                public void onResponse(String response, int i) {
                    // A parse failure in this handler is only logged: neither onSuccess nor
                    // onFailure is called for it, and an empty reply likewise produces no
                    // callback.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            Gson gson = new Gson();
                            BaseResponse<UpdateAccountResponse> baseResponse = gson.fromJson(response, (new TypeToken<BaseResponse<UpdateAccountResponse>>() {
                            }).getType());
                            if (baseResponse.getErrorCode() == 0) {
                                if (!TextUtils.isEmpty(fileMD5Contents)) {
                                    if (baseResponse.getData() != null) {
                                        // The reply's data supplies the upload URL, FID and signed
                                        // form fields that uploadAvatar needs, which is why the
                                        // upload waits for this response.
                                        uploadAvatar(file, baseResponse.getData(), uploadListener);
                                    }
                                }
                                callback.onSuccess(baseResponse);
                            } else {
                                callback.onFailure(baseResponse.getErrorCode(), MyApplication.getInstance().getString(R.string.request_failed));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads each feedback image with a form POST to the URL from the server's reply. The FID
     * list and the FileMD5Contet list are read index by index, so entry i of both must describe
     * the same file. The MD5 is mapped back to its local path through md5ToFP.
     */
    private static void uploadFeedbackFiles(FeedbackResponse feedbackResponse, Map<String, String> md5ToFP) {
        Map<String, String> feedBackPhotoParams = new LinkedHashMap<>();
        final List<Integer> fidlist = feedbackResponse.getFID();
        List<String> md5list = feedbackResponse.getFileMD5Contet();
        // The policy, access key id, success status and signature are the same for every file and
        // are collected once before the loop.
        feedBackPhotoParams.put("policy", feedbackResponse.getPolicyBase64());
        feedBackPhotoParams.put("OSSAccessKeyId", feedbackResponse.getPublicKey());
        feedBackPhotoParams.put("success_action_status", "200");
        feedBackPhotoParams.put("signature", feedbackResponse.getSignatureContent());
        //上传照片
        String url = feedbackResponse.getURL();
        for (int i = 0; i < fidlist.size(); i++) {
            // Copying the base map for each file keeps one file's key out of the next upload;
            // LinkedHashMap keeps the fields in the order they were put.
            Map<String, String> fileParams = new LinkedHashMap<>(feedBackPhotoParams);
            // The FID is converted to text and used as the object key, so the server later finds
            // each file under the id it issued.
            fileParams.put("key", fidlist.get(i) + "");
            String md5 = md5list.get(i);
            ImageUploadTask imageUploadTask = new ImageUploadTask(null);
            // The third argument is the local path found by digest; a digest that md5ToFP does not
            // hold yields a null path for that upload.
            imageUploadTask.execute(url, fileParams, md5ToFP.get(md5));
        }
    }

    /**
     * 上传头像
     *
     * @param file                用户头像
     * @param updateAccountResponse 请求结果
     */
    private static void uploadAvatar(File file, UpdateAccountResponse updateAccountResponse, ImageUploadTask.UploadListener listener) {
        // Uploads the avatar using the first FID from the update reply as its key, along with the
        // file name and the signed policy fields, to the reply's URL. An exception here, for
        // example an empty FID list, is logged, and the listener is never given to a task.
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("key", updateAccountResponse.getFID().get(0) + "");
            params.put("name", file.getName());
            params.put("policy", updateAccountResponse.getPolicyBase64());
            params.put("OSSAccessKeyId", updateAccountResponse.getPublicKey());
            params.put("success_action_status", "200");
            params.put("signature", updateAccountResponse.getSignatureContent());
            //上传照片
            String url = updateAccountResponse.getURL();
            ImageUploadTask imageUploadTask = new ImageUploadTask(listener);

            // The absolute path is passed so the task can open the file regardless of the current
            // working directory.
            imageUploadTask.execute(url, params, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param type     绑定操作类型
     * @param code     授权码
     * @param callback 请求回调
     */
    public static void bindAlexa(int type, String code, final OperationCallback callback) {
        // Sends a skill bind operation of the given type, with an authorization code, to the skill
        // service node. OSType is fixed at 2 for every call, and on code 0 only the reply's data
        // goes to onSuccess.
        final AlexaBindReq req = new AlexaBindReq();
        req.setUID(DeviceManager.getInstance().getUserId());
        req.setToken(DeviceManager.getInstance().getToken());
        req.setType(type);
        req.setCode(code);
        req.setOSType(2);
        String URL = ServerConfig.getFullUrl(ServiceNodeType.SkillAPI, "WWA/SkillOperater");
        OkHttpUtils.postString().content(gson.toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(URL)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                callback.onFailure(-400, MyApplication.getInstance().getString(R.string.request_failed));
            }

            @Override
            public void onResponse(String response, int i) {
                if (!TextUtils.isEmpty(response)) {
                    BaseResponse<AlexaBindResponse> baseResponse = null;
                    try {
                        Gson gson = new Gson();
                        baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<AlexaBindResponse>>() {
                        }.getType());
                        if (baseResponse.getErrorCode() == 0) {
                            callback.onSuccess(baseResponse.getData());
                        } else {
                            callback.onFailure(baseResponse.getErrorCode(), MyApplication.getInstance().getString(R.string.request_failed));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch can only report when parsing had already produced an object,
                        // for instance when the caller's own callback throws. In that case the
                        // server's code and message are passed on; a parse failure itself is only
                        // logged.
                        if (baseResponse != null) {
                            callback.onFailure(baseResponse.getErrorCode(), "response=" + baseResponse.getMsg());
                        }
                    }
                }
            }
        });
    }

    //查询用户是否已经绑定了技能
    public static void checkAlexaBind(final OperationCallback callback) {
        // Asks the skill node whether the current user has bound the skill. The parsed
        // AlexaBindCheckResponse goes to onSuccess without any errorCode check, so the caller must
        // inspect the object itself for the outcome.
        final AlexaBindCheckReq req = new AlexaBindCheckReq();
        req.setUID(DeviceManager.getInstance().getUserId());
        req.setToken(DeviceManager.getInstance().getToken());
        String URL = ServerConfig.getFullUrl(ServiceNodeType.SkillAPI, "WWA/SkillStatus");


        OkHttpUtils.postString().content(gson.toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(URL)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String response, int i) {
                if (!TextUtils.isEmpty(response)) {
                    AlexaBindCheckResponse baseResponse = null;
                    try {
                        Gson gson = new Gson();
                        baseResponse = gson.fromJson(response, new TypeToken<AlexaBindCheckResponse>() {
                        }.getType());
                        callback.onSuccess(baseResponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (baseResponse != null) {
                            callback.onFailure(-1, "response=" + baseResponse.getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * @param type     3 绑定手机号，4 绑定邮箱
     * @param code     验证码
     * @param Credence 手机号或邮箱
     * @param callback 请求回调
     */
    public static void bindEmailOrPhone(int type, String code, String Credence, final OperationCallback callback) {
        // Each type fills a different field of ModifyAccountReq and posts to its own ServerConfig
        // path; type 3 also sends a fixed country code with the number.
        final ModifyAccountReq req = new ModifyAccountReq();
        req.setUID(DeviceManager.getInstance().getUserId());
        req.setToken(DeviceManager.getInstance().getToken());
        // URL starts empty and is assigned only for types 3 and 4.
        String URL = "";
        if (type == 3) {
            req.setCountryCode("91");
            req.setMobile(Credence);
            URL = ServerConfig.getFullUrl(
                    ServiceNodeType.PAPI,
                    ServerConfig.updateAccountMobilePath);

        } else if (type == 4) {
            req.setEmail(Credence);
            URL = ServerConfig.getFullUrl(
                    ServiceNodeType.PAPI,
                    ServerConfig.updateAccountEmailPath);

        }
        // The verification code is attached for both types, after the type-specific fields are
        // set.
        req.setVCode(code);
        OkHttpUtils.postString().content(gson
                        .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(URL)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                callback.onFailure(-400, MyApplication.getInstance().getString(R.string.request_failed));
            }

            @Override
            public void onResponse(String response, int i) {
                if (!TextUtils.isEmpty(response)) {

                    BaseResponse<String> baseResponse = null;
                    try {
                        Gson gson = new Gson();
                        baseResponse = gson.fromJson(response, (new TypeToken<BaseResponse<String>>() {
                        }).getType());
                        if (baseResponse.getErrorCode() == 0) {
                            // On success the whole BaseResponse<String> is passed, not only its
                            // data, so the caller can read the message as well.
                            callback.onSuccess(baseResponse);
                        } else {
                            callback.onFailure(baseResponse.getErrorCode(), MyApplication.getInstance().getString(R.string.request_failed));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (baseResponse != null) {
                            callback.onFailure(baseResponse.getErrorCode(), "response=" + baseResponse.getMsg());
                        }
                    }

                }
            }
        });
    }


    /**
     * @param info         内容描述
     * @param currentModel 反馈设备
     * @param mobilePhone  手机号码
     * @param imagePath    图片路径
     * @param callback     请求回调
     */
    public static void submitFeedback(String info, OgeCommonDeviceModel currentModel, String mobilePhone, final List<String> imagePath,
                                      final OperationCallback callback) {
        // Submits feedback text with an optional device and phone number plus the MD5 of each
        // image. When the server answers with code 0 and data, uploadFeedbackFiles uploads the
        // images. The images are read fully into memory on the calling thread to compute their
        // digests before any request is sent.
        try {
            // The map from content digest back to file path lets the upload step find each file by
            // the MD5 the server echoes back; two images with identical bytes share one entry.
            final Map<String, String> md5ToFP = new HashMap<String, String>();// <MD5,文件路径>
            PostFormBuilder post = OkHttpUtils.post();
            // md5Keys keeps the digests in imagePath order. The response handler captures it to
            // tell whether any images were included.
            String md5Keys[] = new String[imagePath.size()];
            for (int i = 0; i < imagePath.size(); i++) {
                byte[] content = readFileBytes(new File(imagePath.get(i)));
                String md5 = Md5Utils.md5Bytes(content);
                md5Keys[i] = md5;
                md5ToFP.put(md5, imagePath.get(i));
            }
            if (imagePath.size() != 0) {
                post.addParams("FileMD5Contents", joinWithComma(md5Keys));
            }
            final FeedbackReq req = new FeedbackReq();
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setContent(info);
            if (currentModel != null) {
                // The type id is the main and the sub type as two lowercase hex digits each: main
                // type 1 with sub type 10 gives "010a", and 255 with 3 gives "ff03". With no
                // device the id is "0000" and DID is 0.
                req.setTypeId(String.format("%02x%02x", currentModel.getDeviceMainType(), currentModel.getDeviceSubType()));
                req.setDID(currentModel.getDeviceID());
            } else {
                req.setTypeId("0000");
                req.setDID(0);
            }
            req.setSourceID(2);
            req.setMobilePhone(mobilePhone);
            // With no images this field is set to the empty string that joinWithComma returns for
            // an empty array.
            req.setFileMD5Contents(joinWithComma(md5Keys));

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.submitFeedbackPath)).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // Transport failures carry -400 with an empty message, unlike the
                            // other methods, which pass descriptive text.
                            callback.onFailure(-400, "");
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            try {
                                BaseResponse<FeedbackResponse> feedbackResponse = new Gson().fromJson(s, new TypeToken<BaseResponse<FeedbackResponse>>() {
                                }.getType());
                                if (feedbackResponse.getErrorCode() == 0) {
                                    // Uploads start only when images were included and the reply
                                    // has data. onSuccess follows right away and does not wait for
                                    // the uploads to finish.
                                    if (md5Keys.length != 0) {
                                        if (feedbackResponse.getData() != null) {
                                            uploadFeedbackFiles(feedbackResponse.getData(), md5ToFP);
                                        }
                                    }
                                    callback.onSuccess(feedbackResponse);
                                } else {
                                    // A non-zero server code is passed through with the raw reply
                                    // as the message.
                                    callback.onFailure(feedbackResponse.getErrorCode(), "response=" + s);
                                }
                            } catch (Exception e) {
                                callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + s);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into a byte array through a 1,000-byte buffer; a 2,500-byte file takes
     * reads of 1,000, 1,000 and 500 bytes before read returns -1. If the file is missing or a read
     * fails, the error is logged and null is returned.
     */
    private static byte[] readFileBytes(File f) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            // The streams are closed only on the success path; a read error jumps straight to the
            // catch blocks.
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void getCodeSetByBrand(int deviceMainType, int brandId, int pageNum, int pageSize, final OperationCallback callback) {
        // Requests one page of infrared code sets for an appliance type and brand. Unlike most
        // handlers here, success requires only errorCode 0: data may be null and is still
        // delivered inside the BaseIRCodeResultListBean.
        try {

            GetCodeSetByBrandBean codeSetByBrandBean = new GetCodeSetByBrandBean();
            codeSetByBrandBean.setApplianceType(deviceMainType);
            codeSetByBrandBean.setBrandId(brandId);
            codeSetByBrandBean.setPageNum(pageNum);
            codeSetByBrandBean.setPageSize(pageSize);
            OkHttpUtils.postString().content(gson
                            .toJson(codeSetByBrandBean)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetByBrandPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "获取品牌码集报错");
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<BaseIRCodeResultListBean<OgeInfraredCodeSet>>() {
                        }.getType();
                        BaseIRCodeResultListBean<OgeInfraredCodeSet> codeSetByBrandResultBean = new Gson().fromJson(response, type);
                        if (codeSetByBrandResultBean.getErrorCode() != 0) {
                            callback.onFailure(codeSetByBrandResultBean.getErrorCode(), "获取品牌码集报错");
                        } else {
                            callback.onSuccess(codeSetByBrandResultBean);
                        }
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "解析品牌码集报错 response=" + response);
                    }


                }


            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param req      菜谱详情请求
     * @param callback 请求回调
     */
    public static void getRecipeDetail(RecipeDetailReq req,
                                       final OperationCallback callback) {
        // Stamps the token and user id into the caller's RecipeDetailReq, changing that object,
        // and posts it to the recipe detail path. A RecipeResponse counts as success only with
        // code 0 and non-null data.
        try {
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.recipeDetailPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {

                        callback.onFailure(-400, "获取菜谱详情接口报错");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<RecipeResponse>() {
                        }.getType();
                        RecipeResponse cookerRecipeResponse = new Gson().fromJson(response, type);
                        if (cookerRecipeResponse.getErrorCode() == 0 && cookerRecipeResponse.getData() != null) {
                            callback.onSuccess(cookerRecipeResponse);
                        } else {
                            callback.onFailure(cookerRecipeResponse.getErrorCode(), "获取菜谱详情接口");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getRecipeHome(RecipeHomeReq req,
                                     final OperationCallback callback) {
        try {
            // Fills token, user id and the current language code into the caller's RecipeHomeReq,
            // as searchRecipes does. A CookerHomeResponse with code 0 and non-null data is
            // delivered whole to onSuccess.
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setLanguageCode(MyApplication.getInstance().getLanguageArea().getLanguageCode());

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.recipeHomePath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {

                        callback.onFailure(-400, "获取菜谱主页数据报错");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<CookerHomeResponse>() {
                        }.getType();
                        CookerHomeResponse cookerRecipeResponse = new Gson().fromJson(response, type);
                        if (cookerRecipeResponse.getErrorCode() == 0 && cookerRecipeResponse.getData() != null) {
                            callback.onSuccess(cookerRecipeResponse);
                        } else {
                            callback.onFailure(cookerRecipeResponse.getErrorCode(), "获取菜谱主页数据");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getCookerRecordList(CookerRecordReq req, final OperationCallback callback) {
        try {
            // Stamps token and user id into the caller's CookerRecordReq and posts it to the
            // cooker record path. Success requires code 0 and non-null data in the
            // CookerRecordResponse, the same rule the other recipe calls use.
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());

            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.cookerRecordPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {
                        callback.onFailure(-400, "获取控制记录报错");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<CookerRecordResponse>() {
                        }.getType();
                        CookerRecordResponse cookerRecipeResponse = new Gson().fromJson(response, type);
                        if (cookerRecipeResponse.getErrorCode() == 0 && cookerRecipeResponse.getData() != null) {
                            callback.onSuccess(cookerRecipeResponse);
                        } else {
                            callback.onFailure(cookerRecipeResponse.getErrorCode(), "获取控制记录");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static String formatShortTime(Long timeShow) {
        // Formats seconds as month-day and hour:minute, adding seconds when
        // ApiSettings.legacyVersionMode is set. The parameter is a Long, so a null argument fails
        // on unboxing. Example: 90,061 seconds is one day, one hour, one minute and one second
        // past the epoch, and its time part reads 01:01, or 01:01:01 in legacy mode, in a UTC
        // zone.
        Date date = new Date(timeShow * 1000L);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        // The flag is read on every call, so switching legacyVersionMode changes later output
        // without any reset.
        if (ApiSettings.legacyVersionMode) {
            simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
        }

        return simpleDateFormat.format(date);
    }


    /**
     * 获取虚拟设备型号
     *
     * @param callback 回调
     */
    public static void getVirtualDeviceTypes(final OperationCallback callback) {
        // The callback can fire twice. It fires first synchronously with whatever
        // task.getVirtualDeviceTypes() returns at once, and again when the request started below
        // delivers its list through this ResultCallback. Callers must be ready for a repeated
        // onSuccess.
        GetVirtualDeviceTypeTask task = new GetVirtualDeviceTypeTask(new ResultCallback<List>() {
            @Override
            public void onResult(List result) {
                OperationCallback cb = callback;
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }
        });
        // The null checks here and in onResult let callers pass a null callback; the request is
        // still started.
        if (callback!=null) {
            callback.onSuccess(task.getVirtualDeviceTypes());
        }

        // The request starts only after the immediate delivery above, so the first onSuccess a
        // non-null callback sees always comes from getVirtualDeviceTypes.
        task.requestVirtualDeviceTypes();
    }


    /**
     * Fan variant of the actor text. It takes the action type as a parameter instead of reading it
     * from the record, so the caller decides whether the open or the close type applies. Any code
     * other than 0, 1, 2, 5, 6, 7 and 8 gives the timer string, while the other two mappers give
     * the app string for unknown codes.
     */
    public static String getFanActionText(Context context, FanControlRecordResponse.ResultBean.RecordBean recordBean, int actionType, boolean isOpen) {
        int type = actionType;

        if (type == 0) {
            return context.getResources().getString(R.string.record_action_app);

        } else if (type == 1) {
            return context.getResources().getString(R.string.record_action_one_key);

        } else if (type == 2) {
            if (isOpen) {
                String name = recordBean.getOpenNick();
                if (name != null && name.length() != 0) {
                    return recordBean.getOpenNick();
                }
                name = recordBean.getOpenAccount();
                // The account is skipped when blank, meaning empty or only whitespace
                // (String.isBlank), while the nickname is skipped only when empty; a nickname made
                // of spaces is therefore returned as it is.
                if (name != null && !name.isBlank()) {
                    return recordBean.getOpenAccount();
                }
                return String.valueOf(recordBean.getOpenUID());

            } else {
                String name = recordBean.getCloseNick();
                if (name != null && name.length() != 0) {
                    return recordBean.getCloseNick();
                }
                name = recordBean.getCloseAccount();
                if (name != null && !name.isBlank()) {
                    return recordBean.getCloseAccount();
                }
                return String.valueOf(recordBean.getCloseUID());
            }

        } else if (type == 5) {
            return context.getResources().getString(R.string.record_action_manual);

        } else if (type == 6) {
            return context.getString(R.string.record_action_custom);

        } else if (type == 7) {
            return context.getString(R.string.record_action_gps_scene);

        } else if (type == 8) {
            return context.getString(R.string.record_action_gps_area);

        } else {
            return context.getResources().getString(R.string.record_action_timer);
        }
    }

    public static void getFenmeVanRecordList(Context context, String mUrl, final int mDID, final Date beginDate, final Date endDate, int pageSize, int pageNumber, OperationCallback callback) {

        // Fetches one page of records from the caller-given URL and expands each row into fan
        // display entries. A row with open number 0 stands for both branches and yields one entry
        // for branch 1 and one for branch 2 per event. Otherwise one entry uses the open number as
        // its branch, and every entry carries the row's ratio as its speed level.
        try {
            final String url = mUrl;
            final List<FenmeVanControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();

            final ArrayList<FanControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();

            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        FenmeVanControlRecordResponse controlRecordResponse = new Gson().fromJson(response, FenmeVanControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            PlugControlRecordResponse RecordResponse = new PlugControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            FenmeVanControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getRows());
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                FenmeVanControlRecordResponse.ResultBean.RecordBean recordBean = controlRecordList.get(j);
                                // Same descending index rule as the plug records: the first of
                                // five rows gets 5 and the last gets 1.
                                controlRecordList.get(j).setJsonIndex(controlRecordList.size() - j);
                                // Events are kept whenever their time is non-zero; unlike
                                // getPlugControlRecord, nothing here compares them with the
                                // requested dates.
                                if (recordBean.getCloseTime() != 0) {
                                    if (recordBean.getOpenNumber() == 0) {
                                        // The bound k < 3 fixes the branch count at two. Example:
                                        // open number 0 with close 500 and open 400 gives four
                                        // entries: close branch 1, close branch 2, open branch 1,
                                        // open branch 2.
                                        for (int k = 1; k < 3; k++) {
                                            FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                            closeRecord.setOpen(false);
                                            closeRecord.setJsopnIndex(recordBean.getJsonIndex());
                                            closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                            closeRecord.setSwitchBranch(k);
                                            closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                            closeRecord.setActionTime(recordBean.getCloseTime());
                                            closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                            closeRecord.setActionType(recordBean.getCloseType());
                                            closeRecord.setActionUserName(getHybridActionText(context, recordBean, false));
                                            closeRecord.setRecordType(recordBean.getRecordType());
                                            closeRecord.setSpeedLevel(recordBean.getRatio());
                                            controlRecordShowList.add(closeRecord);
                                        }
                                    } else {
                                        FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                        closeRecord.setOpen(false);
                                        closeRecord.setJsopnIndex(recordBean.getJsonIndex());
                                        closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                        // The close entry also takes its branch from the open
                                        // number, since that is the field read for both events in
                                        // this method.
                                        closeRecord.setSwitchBranch(recordBean.getOpenNumber());
                                        closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                        closeRecord.setActionTime(recordBean.getCloseTime());
                                        closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                        closeRecord.setActionType(recordBean.getCloseType());
                                        closeRecord.setActionUserName(getHybridActionText(context, recordBean, false));
                                        closeRecord.setRecordType(recordBean.getRecordType());
                                        closeRecord.setSpeedLevel(recordBean.getRatio());
                                        controlRecordShowList.add(closeRecord);
                                    }
                                }
                                // The open check runs for every row regardless of the close check,
                                // so a row with both times set always yields close entries
                                // followed by open entries.
                                if (controlRecordList.get(j).getOpenTime() != 0) {
                                    if (recordBean.getOpenNumber() == 0) {
                                        for (int k = 1; k < 3; k++) {
                                            FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();

                                            fanControlRecordShowBean.setOpen(true);
                                            fanControlRecordShowBean.setJsopnIndex(recordBean.getJsonIndex());
                                            fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                            fanControlRecordShowBean.setSwitchBranch(k);
                                            fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                            fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                            fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                            fanControlRecordShowBean.setActionType(recordBean.getOpenType());
                                            fanControlRecordShowBean.setActionUserName(getHybridActionText(context, recordBean, true));
                                            fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                            fanControlRecordShowBean.setSpeedLevel(recordBean.getRatio());
                                            controlRecordShowList.add(fanControlRecordShowBean);
                                        }
                                    } else {
                                        FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();
                                        fanControlRecordShowBean.setOpen(true);
                                        fanControlRecordShowBean.setJsopnIndex(recordBean.getJsonIndex());
                                        fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                        fanControlRecordShowBean.setSwitchBranch(recordBean.getOpenNumber());
                                        fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                        fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                        fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                        fanControlRecordShowBean.setActionType(recordBean.getOpenType());
                                        fanControlRecordShowBean.setActionUserName(getHybridActionText(context, recordBean, true));
                                        fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                        fanControlRecordShowBean.setSpeedLevel(recordBean.getRatio());
                                        controlRecordShowList.add(fanControlRecordShowBean);
                                    }
                                }
                            }
                            RecordResponse.setFanList(controlRecordShowList);
                            callback.onSuccess(RecordResponse);

                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getFanPowerStatisByDate(int mDID, int beginTime, int endTime, final OperationCallback callback) {
        // Same request and reply handling as getDimmerPowerStatis, posted to the fan power path;
        // the delivered value is again only the PowerConsumeResultBean.
        try {

            FanPowerStatisByDateReq req = new FanPowerStatisByDateReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime(beginTime);
            req.setEndTime(endTime);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.fanPowerStatisPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {

                        callback.onFailure(-400, "请求电量统计失败");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BaseResponse<PowerConsumeResultBean> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<PowerConsumeResultBean>>() {
                            }.getType());
                            if (baseResponse.getErrorCode() == 0) {
                                callback.onSuccess(baseResponse.getData());
                            } else {
                                callback.onFailure(baseResponse.getErrorCode(), "请求电量统计失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void getFanPowerStatisByMonth(int mDID, int beginTime, int endTime, final OperationCallback callback) {
        // The code itself does no grouping by month: the request differs from
        // getFanPowerStatisByDate only in posting to the hybrid power path, and the range comes
        // solely from the start and end times given.
        try {

            FanPowerStatisByDateReq req = new FanPowerStatisByDateReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime(beginTime);
            req.setEndTime(endTime);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.hybridPowerStatisPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    try {
                        callback.onFailure(-400, "请求电量统计失败");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            BaseResponse<PowerConsumeResultBean> baseResponse = gson.fromJson(response, new TypeToken<BaseResponse<PowerConsumeResultBean>>() {
                            }.getType());
                            if (baseResponse.getErrorCode() == 0) {
                                callback.onSuccess(baseResponse.getData());
                            } else {
                                callback.onFailure(baseResponse.getErrorCode(), "请求电量统计失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void getFanControlRecordList(final Context context, String url, final int mDID, final Date beginDate, final Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {
        // Fan record variant: each row gives at most one close and one open entry, each kept when
        // its time is greater than 0. Close entries use the close number as branch and open
        // entries the open number, and both carry speed level and luminance. Actor text comes from
        // getFanActionText with the close or open type passed explicitly.
        try {
            final List<FanControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();

            final ArrayList<FanControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();

            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson
                            .toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        FanControlRecordResponse controlRecordResponse = new Gson().fromJson(response, FanControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            PlugControlRecordResponse RecordResponse = new PlugControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            FanControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getRows());
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                FanControlRecordResponse.ResultBean.RecordBean recordBean = controlRecordList.get(j);
                                // This row type uses setIndex rather than setJsonIndex, but the
                                // rule is the same: with four rows the indexes run 4, 3, 2, 1.
                                controlRecordList.get(j).setIndex(controlRecordList.size() - j);
                                // The test is greater than 0 rather than non-zero, so a negative
                                // close time is skipped here, while the hybrid methods would keep
                                // it.
                                if (recordBean.getCloseTime() > 0) {
                                    FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                    closeRecord.setOpen(false);
                                    closeRecord.setJsopnIndex(recordBean.getIndex());
                                    closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                    closeRecord.setSwitchBranch(recordBean.getCloseNumber());
                                    closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                    closeRecord.setActionTime(recordBean.getCloseTime());
                                    closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                    closeRecord.setActionUserName(getFanActionText(context, recordBean, recordBean.getCloseType(), false));
                                    closeRecord.setRecordType(recordBean.getRecordType());
                                    // Fan rows carry their own speed level and luminance, whereas
                                    // the hybrid methods put the row's ratio into the speed level.
                                    closeRecord.setSpeedLevel(recordBean.getSpeedLevel());
                                    closeRecord.setLuminance(recordBean.getLuminance());
                                    controlRecordShowList.add(closeRecord);

                                }
                                if (controlRecordList.get(j).getOpenTime() > 0) {
                                    FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();
                                    fanControlRecordShowBean.setOpen(true);
                                    fanControlRecordShowBean.setJsopnIndex(recordBean.getIndex());
                                    fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                    fanControlRecordShowBean.setSwitchBranch(recordBean.getOpenNumber());
                                    fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                    fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                    fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                    fanControlRecordShowBean.setActionUserName(getFanActionText(context, recordBean, recordBean.getOpenType(), true));
                                    fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                    fanControlRecordShowBean.setSpeedLevel(recordBean.getSpeedLevel());
                                    fanControlRecordShowBean.setLuminance(recordBean.getLuminance());
                                    controlRecordShowList.add(fanControlRecordShowBean);
                                }
                            }
                            RecordResponse.setFanList(controlRecordShowList);
                            callback.onSuccess(RecordResponse);

                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getBrandList(Context context, int mainType, final OperationCallback callback) {

        // Requests the hot brand list for an appliance type. The country code comes from the
        // context's locale through LocaleUtils.getLocaleTag. Success requires code 0 and non-null
        // data and delivers the whole BaseIRCodeResultBean<List<OgeBrandModel>>.
        try {
            GetBrandListBean getBrandListBean = new GetBrandListBean();
            getBrandListBean.setApplianceType(mainType);
            getBrandListBean.setCountryCode(LocaleUtils.getLocaleTag(context));

            OkHttpUtils.postString().content(gson
                            .toJson(getBrandListBean)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredHotBrandListPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "获取品牌列表报错");
                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        Type type = new TypeToken<BaseIRCodeResultBean<List<OgeBrandModel>>>() {
                        }.getType();
                        BaseIRCodeResultBean<List<OgeBrandModel>> infraredBrandListResultBean = new Gson().fromJson(response, type);
                        if (infraredBrandListResultBean.getErrorCode() == 0 && infraredBrandListResultBean.getData() != null) {
                            callback.onSuccess(infraredBrandListResultBean);
                        } else {
                            callback.onFailure(infraredBrandListResultBean.getErrorCode(), "获取品牌列表报错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getHybridCurtainRecordItems(Context context, String mUrl, int mDID, Date beginDate, Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {
        // Builds curtain display entries in two passes. The first pass rewrites each row's time,
        // image url, open flag and branch for each event and collects a clone at each stage. The
        // second pass turns every clone into a HybridCurtainControlRecordShowBean, and the result
        // goes out as HybridCurtainControlRecordResponse items.
        try {
            final String url = mUrl;
            final List<FenmeVanControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();
            final ArrayList<HybridCurtainControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson.toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        FenmeVanControlRecordResponse controlRecordResponse = new Gson().fromJson(response, FenmeVanControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            HybridCurtainControlRecordResponse RecordResponse = new HybridCurtainControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            FenmeVanControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getRows());

                            // clonedResult holds one element per display entry in final order: for
                            // each row, its close clones before its open clones.
                            List<FenmeVanControlRecordResponse.ResultBean.RecordBean> clonedResult = new ArrayList<>();
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                // The open number is saved before the close event changes it. The
                                // close pass leaves the row at 2, so the open pass must test this
                                // saved value to fan out again.
                                int openNumber = controlRecordList.get(j).getOpenNumber();
                                if (controlRecordList.get(j).getCloseTime() != 0) {
                                    // time and imgeUrl are generic fields that the second pass
                                    // reads, so each event copies its own time and image into them
                                    // before cloning.
                                    controlRecordList.get(j).setTime(controlRecordList.get(j).getCloseTime());
                                    controlRecordList.get(j).setImgeUrl(controlRecordList.get(j).getCloseHeadImgUrl());
                                    controlRecordList.get(j).setOpen(false);
                                    // Example: open number 0 with both times non-zero gives clones
                                    // close/1, close/2, open/1, open/2; open number 3 gives
                                    // close/3 and open/3. The row is changed between clone() calls
                                    // so that each clone is taken with a different branch or
                                    // event.
                                    if (controlRecordList.get(j).getOpenNumber() == 0) {
                                        controlRecordList.get(j).setOpenNumber(1);
                                        clonedResult.add(controlRecordList.get(j).clone());
                                        controlRecordList.get(j).setOpenNumber(2);
                                    }
                                    clonedResult.add(controlRecordList.get(j).clone());
                                }
                                if (controlRecordList.get(j).getOpenTime() != 0) {
                                    controlRecordList.get(j).setTime(controlRecordList.get(j).getOpenTime());
                                    controlRecordList.get(j).setImgeUrl(controlRecordList.get(j).getOpenHeadImgUrl());
                                    controlRecordList.get(j).setOpen(true);
                                    if (openNumber == 0) {
                                        controlRecordList.get(j).setOpenNumber(1);
                                        clonedResult.add(controlRecordList.get(j).clone());
                                        controlRecordList.get(j).setOpenNumber(2);
                                    }
                                    clonedResult.add(controlRecordList.get(j).clone());
                                }
                            }

                            for (int j = 0; j < clonedResult.size(); j++) {
                                HybridCurtainControlRecordShowBean BeanItem = new HybridCurtainControlRecordShowBean();
                                // The actor text comes from each clone's own open flag, so the
                                // close and open entries of one row can name different users.
                                BeanItem.setUserName(getHybridActionText(context, clonedResult.get(j), clonedResult.get(j).isOpen()));
                                BeanItem.setRadio(clonedResult.get(j).getRatio());
                                BeanItem.setOpen(clonedResult.get((j)).isOpen());
                                BeanItem.setRecordType(clonedResult.get((j)).getRecordType());
                                // The branch shown is the clone's open number, which the first
                                // pass set to 1 or 2 for rows that fanned out.
                                BeanItem.setSwitchNumber(clonedResult.get((j)).getOpenNumber());
                                BeanItem.setTime(formatShortTime(clonedResult.get((j)).getTime()));
                                BeanItem.setActionTime(clonedResult.get((j)).getTime());
                                BeanItem.setImgUrl(clonedResult.get((j)).getCloseHeadImgUrl());
                                BeanItem.setTotalSwitchCount(clonedResult.get((j)).getTotalSwitchCount());
                                controlRecordShowList.add(BeanItem);
                            }

                            RecordResponse.setItems(controlRecordShowList);
                            callback.onSuccess(RecordResponse);
                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getHybridCurtainRecordWithIndex(Context context, String mUrl, int mDID, Date beginDate, Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {
        // Same two-pass build as getHybridCurtainRecordItems, yielding clones for branches 1 and 2
        // when the open number is 0. It also gives each row a descending jsonIndex, which every
        // entry built from that row carries.
        try {
            final String url = mUrl;
            final List<FenmeVanControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();
            final ArrayList<HybridCurtainControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson.toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        FenmeVanControlRecordResponse controlRecordResponse = new Gson().fromJson(response, FenmeVanControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            HybridCurtainControlRecordResponse RecordResponse = new HybridCurtainControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            FenmeVanControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getRows());

                            List<FenmeVanControlRecordResponse.ResultBean.RecordBean> clonedResult = new ArrayList<>();
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                controlRecordList.get(j).setJsonIndex(controlRecordList.size() - j);
                                // As in getHybridCurtainRecordItems, the saved value lets the open
                                // pass fan out even though the close pass has already overwritten
                                // the row's open number.
                                int openNumber = controlRecordList.get(j).getOpenNumber();
                                if (controlRecordList.get(j).getCloseTime() != 0) {
                                    controlRecordList.get(j).setTime(controlRecordList.get(j).getCloseTime());
                                    controlRecordList.get(j).setImgeUrl(controlRecordList.get(j).getCloseHeadImgUrl());
                                    controlRecordList.get(j).setOpen(false);
                                    // For a fanned-out event exactly two clones are added, branch
                                    // 1 and branch 2; the final set to 3 changes the row but is
                                    // followed by no clone in this branch.
                                    if (controlRecordList.get(j).getOpenNumber() == 0) {
                                        controlRecordList.get(j).setOpenNumber(1);
                                        clonedResult.add(controlRecordList.get(j).clone());
                                        controlRecordList.get(j).setOpenNumber(2);
                                        clonedResult.add(controlRecordList.get(j).clone());
                                        controlRecordList.get(j).setOpenNumber(3);
                                    } else {
                                        clonedResult.add(controlRecordList.get(j).clone());
                                    }

                                }
                                if (controlRecordList.get(j).getOpenTime() != 0) {
                                    controlRecordList.get(j).setTime(controlRecordList.get(j).getOpenTime());
                                    controlRecordList.get(j).setImgeUrl(controlRecordList.get(j).getOpenHeadImgUrl());
                                    controlRecordList.get(j).setOpen(true);
                                    if (openNumber == 0) {
                                        controlRecordList.get(j).setOpenNumber(1);
                                        clonedResult.add(controlRecordList.get(j).clone());
                                        controlRecordList.get(j).setOpenNumber(2);
                                        clonedResult.add(controlRecordList.get(j).clone());
                                        controlRecordList.get(j).setOpenNumber(3);
                                    } else {
                                        clonedResult.add(controlRecordList.get(j).clone());
                                    }

                                }
                            }

                            for (int j = 0; j < clonedResult.size(); j++) {
                                HybridCurtainControlRecordShowBean BeanItem = new HybridCurtainControlRecordShowBean();
                                BeanItem.setUserName(getHybridActionText(context, clonedResult.get(j), clonedResult.get(j).isOpen()));
                                BeanItem.setRadio(clonedResult.get(j).getRatio());
                                BeanItem.setOpen(clonedResult.get(j).isOpen());
                                BeanItem.setRecordType(clonedResult.get(j).getRecordType());
                                BeanItem.setSwitchNumber(clonedResult.get(j).getOpenNumber());
                                BeanItem.setTime(formatShortTime(clonedResult.get(j).getTime()));
                                BeanItem.setActionTime(clonedResult.get(j).getTime());
                                BeanItem.setImgUrl(clonedResult.get(j).getCloseHeadImgUrl());
                                BeanItem.setTotalSwitchCount(clonedResult.get(j).getTotalSwitchCount());
                                // jsonIndex is copied from the clone, so all entries from one row
                                // share the index given to that row above.
                                BeanItem.setJsonIndex(clonedResult.get(j).getJsonIndex());
                                controlRecordShowList.add(BeanItem);
                            }

                            RecordResponse.setItems(controlRecordShowList);
                            callback.onSuccess(RecordResponse);
                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getTwoBranchRecordList(Context context, String url, final int mDID, final Date beginDate, final Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {

        // The per-row handling matches getFenmeVanRecordList: two branches for rows with open
        // number 0, close entries before open entries, no check against the requested dates, and
        // the ratio as speed level. The URL also comes from the caller.
        try {
            final List<FenmeVanControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();
            final ArrayList<FanControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson.toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        FenmeVanControlRecordResponse controlRecordResponse = new Gson().fromJson(response, FenmeVanControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            PlugControlRecordResponse RecordResponse = new PlugControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            FenmeVanControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getRows());
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                FenmeVanControlRecordResponse.ResultBean.RecordBean recordBean = controlRecordList.get(j);
                                recordBean.setJsonIndex(controlRecordList.size() - j);
                                if (recordBean.getCloseTime() != 0) {
                                    // k runs 1 and 2, so a row with open number 0 yields two close
                                    // entries, then two open entries if its open time is set.
                                    if (recordBean.getOpenNumber() == 0) {
                                        for (int k = 1; k < 3; k++) {
                                            FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                            closeRecord.setOpen(false);
                                            closeRecord.setJsopnIndex(recordBean.getJsonIndex());
                                            closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                            closeRecord.setSwitchBranch(k);
                                            closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                            closeRecord.setActionTime(recordBean.getCloseTime());
                                            closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                            closeRecord.setActionType(recordBean.getCloseType());
                                            closeRecord.setActionUserName(getHybridActionText(context, recordBean, false));
                                            closeRecord.setRecordType(recordBean.getRecordType());
                                            closeRecord.setSpeedLevel(recordBean.getRatio());
                                            controlRecordShowList.add(closeRecord);
                                        }
                                    } else {
                                        FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                        closeRecord.setOpen(false);
                                        closeRecord.setJsopnIndex(recordBean.getJsonIndex());
                                        closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                        closeRecord.setSwitchBranch(recordBean.getOpenNumber());
                                        closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                        closeRecord.setActionTime(recordBean.getCloseTime());
                                        closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                        closeRecord.setActionType(recordBean.getCloseType());
                                        closeRecord.setActionUserName(getHybridActionText(context, recordBean, false));
                                        closeRecord.setRecordType(recordBean.getRecordType());
                                        closeRecord.setSpeedLevel(recordBean.getRatio());
                                        controlRecordShowList.add(closeRecord);
                                    }
                                }
                                if (controlRecordList.get(j).getOpenTime() != 0) {
                                    if (recordBean.getOpenNumber() == 0) {
                                        for (int k = 1; k < 3; k++) {
                                            FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();

                                            fanControlRecordShowBean.setOpen(true);
                                            fanControlRecordShowBean.setJsopnIndex(recordBean.getJsonIndex());
                                            fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                            fanControlRecordShowBean.setSwitchBranch(k);
                                            fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                            fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                            fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                            fanControlRecordShowBean.setActionType(recordBean.getOpenType());
                                            fanControlRecordShowBean.setActionUserName(getHybridActionText(context, recordBean, true));
                                            fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                            fanControlRecordShowBean.setSpeedLevel(recordBean.getRatio());
                                            controlRecordShowList.add(fanControlRecordShowBean);
                                        }
                                    } else {
                                        FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();
                                        fanControlRecordShowBean.setOpen(true);
                                        fanControlRecordShowBean.setJsopnIndex(recordBean.getJsonIndex());
                                        fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                        fanControlRecordShowBean.setSwitchBranch(recordBean.getOpenNumber());
                                        fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                        fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                        fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                        fanControlRecordShowBean.setActionType(recordBean.getOpenType());
                                        fanControlRecordShowBean.setActionUserName(getHybridActionText(context, recordBean, true));
                                        fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                        fanControlRecordShowBean.setSpeedLevel(recordBean.getRatio());
                                        controlRecordShowList.add(fanControlRecordShowBean);
                                    }
                                }
                            }
                            RecordResponse.setFanList(controlRecordShowList);
                            callback.onSuccess(RecordResponse);

                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void getInfraredCodeSetDetail(final GetInfraredCodeSetInfoBean getCodeSetInfo, final OperationCallback callback) {

        // Fetches the detail of one infrared code set described by getCodeSetInfo. On code 0 with
        // data, onSuccess runs first. The raw JSON is then written to SharedPrefsUtils under
        // "IR_GET_CODESET_DETAIL" followed by the request's spKey, so each code set has its own
        // cache entry.
        try {
            OkHttpUtils.postString().content(gson
                            .toJson(getCodeSetInfo)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath)).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "获取红外码集详情超时异常");

                }

                @Override
                public void onResponse(final String response, int i) {
                    try {
                        Type mType = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
                        }.getType();

                        // The reply is parsed into OgeInfraredCodeSet through the generic wrapper;
                        // the untouched string is kept separately so the cache stores exactly what
                        // the server sent.
                        BaseIRCodeResultBean<OgeInfraredCodeSet> getCodeSetInfoBeanResult = new Gson().fromJson(response, mType);
                        if (getCodeSetInfoBeanResult.getErrorCode() == 0 && getCodeSetInfoBeanResult.getData() != null) {
                            callback.onSuccess(getCodeSetInfoBeanResult);

                            if (!TextUtils.isEmpty(response)) {
                                // 在后台线程缓存码集详情
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The preference write runs on a newly started thread
                                            // so it stays off the thread delivering the response;
                                            // a failed write is only logged and does not affect
                                            // the result already sent to the callback.
                                            SharedPrefsUtils.put(MyApplication.getInstance(), "IR_GET_CODESET_DETAIL" + getCodeSetInfo.getSpKey(), response);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }

                        } else {
                            callback.onFailure(getCodeSetInfoBeanResult.getErrorCode(), "获取红外码集详情报错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "解析红外码集详情报错 response=" + response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPlugRecordWithBranches(Context context, String url, final int mDID, final Date beginDate, final Date endDate, int pageSize, int pageNumber, final OperationCallback callback) {

        // Same expansion as getTwoBranchRecordList, except that a row with open number 0 stands
        // for three branches. Example: such a row with both times non-zero yields six entries,
        // close 1–3 followed by open 1–3.
        try {
            final List<FenmeVanControlRecordResponse.ResultBean.RecordBean> controlRecordList = new ArrayList<>();
            final ArrayList<FanControlRecordShowBean> controlRecordShowList = new ArrayList<>();

            SwitchRecordReq req = new SwitchRecordReq();
            req.setDID(mDID);
            req.setToken(DeviceManager.getInstance().getToken());
            req.setUID(DeviceManager.getInstance().getUserId());
            req.setStartTime((int) (beginDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            OkHttpUtils.postString().content(gson.toJson(req)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url).build().connTimeOut(1000 * 15).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    callback.onFailure(-400, "请求插座操作记录超时错误");

                }

                @Override
                public void onResponse(String response, int i) {
                    try {
                        FenmeVanControlRecordResponse controlRecordResponse = new Gson().fromJson(response, FenmeVanControlRecordResponse.class);
                        int itotal = controlRecordResponse.getData().getTotalCount();
                        if (controlRecordResponse.getErrorCode() == 0) {
                            PlugControlRecordResponse RecordResponse = new PlugControlRecordResponse();
                            RecordResponse.setTotal(itotal);
                            RecordResponse.setCurrentCount(controlRecordResponse.getData().getCurrentCount());
                            controlRecordList.clear();
                            FenmeVanControlRecordResponse.ResultBean resultBean = controlRecordResponse.getData();
                            controlRecordList.addAll(resultBean.getRows());
                            for (int j = 0; j < controlRecordList.size(); j++) {
                                FenmeVanControlRecordResponse.ResultBean.RecordBean recordBean = controlRecordList.get(j);
                                controlRecordList.get(j).setJsonIndex(controlRecordList.size() - j);
                                if (recordBean.getCloseTime() != 0) {

                                    if (recordBean.getOpenNumber() == 0) {
                                        // The bound k < 4 sets the branch count at three; the
                                        // other branch-expanding methods use k < 3 for two.
                                        for (int k = 1; k < 4; k++) {
                                            FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                            closeRecord.setJsopnIndex(recordBean.getJsonIndex());
                                            closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                            closeRecord.setSwitchBranch(k);
                                            closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                            closeRecord.setActionTime(recordBean.getCloseTime());
                                            closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                            closeRecord.setActionType(recordBean.getCloseType());
                                            closeRecord.setOpen(false);
                                            closeRecord.setActionUserName(getHybridActionText(context, recordBean, false));
                                            closeRecord.setRecordType(recordBean.getRecordType());
                                            closeRecord.setSpeedLevel(recordBean.getRatio());
                                            controlRecordShowList.add(closeRecord);
                                        }
                                    } else {
                                        FanControlRecordShowBean closeRecord = new FanControlRecordShowBean();

                                        closeRecord.setJsopnIndex(recordBean.getJsonIndex());
                                        closeRecord.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                        closeRecord.setSwitchBranch(recordBean.getOpenNumber());
                                        closeRecord.setTime(formatShortTime(recordBean.getCloseTime()));
                                        closeRecord.setActionTime(recordBean.getCloseTime());
                                        closeRecord.setImageUrl(recordBean.getCloseHeadImgUrl());
                                        closeRecord.setActionType(recordBean.getCloseType());
                                        closeRecord.setOpen(false);
                                        closeRecord.setActionUserName(getHybridActionText(context, recordBean, false));
                                        closeRecord.setRecordType(recordBean.getRecordType());
                                        closeRecord.setSpeedLevel(recordBean.getRatio());
                                        controlRecordShowList.add(closeRecord);
                                    }
                                }
                                if (controlRecordList.get(j).getOpenTime() != 0) {

                                    // The open pass tests the row's current open number, which is
                                    // unchanged here because this method builds new beans instead
                                    // of rewriting the row.
                                    if (recordBean.getOpenNumber() == 0) {
                                        for (int k = 1; k < 4; k++) {
                                            FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();

                                            fanControlRecordShowBean.setJsopnIndex(recordBean.getJsonIndex());
                                            fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                            fanControlRecordShowBean.setSwitchBranch(k);
                                            fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                            fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                            fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                            fanControlRecordShowBean.setActionType(recordBean.getOpenType());
                                            fanControlRecordShowBean.setOpen(true);
                                            fanControlRecordShowBean.setActionUserName(getHybridActionText(context, recordBean, true));
                                            fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                            fanControlRecordShowBean.setSpeedLevel(recordBean.getRatio());
                                            controlRecordShowList.add(fanControlRecordShowBean);
                                        }
                                    } else {
                                        FanControlRecordShowBean fanControlRecordShowBean = new FanControlRecordShowBean();

                                        fanControlRecordShowBean.setJsopnIndex(recordBean.getJsonIndex());
                                        fanControlRecordShowBean.setTotalSwitchCount(recordBean.getTotalSwitchCount());
                                        fanControlRecordShowBean.setSwitchBranch(recordBean.getOpenNumber());
                                        fanControlRecordShowBean.setTime(formatShortTime(recordBean.getOpenTime()));
                                        fanControlRecordShowBean.setActionTime(recordBean.getOpenTime());
                                        fanControlRecordShowBean.setImageUrl(recordBean.getOpenHeadImgUrl());
                                        fanControlRecordShowBean.setActionType(recordBean.getOpenType());
                                        fanControlRecordShowBean.setOpen(true);
                                        fanControlRecordShowBean.setActionUserName(getHybridActionText(context, recordBean, true));
                                        fanControlRecordShowBean.setRecordType(recordBean.getRecordType());
                                        fanControlRecordShowBean.setSpeedLevel(recordBean.getRatio());
                                        controlRecordShowList.add(fanControlRecordShowBean);
                                    }
                                }

                            }
                            // The list now holds, for each row in server order, its close entries
                            // followed by its open entries, and goes out in a
                            // PlugControlRecordResponse with the server's totals.
                            RecordResponse.setFanList(controlRecordShowList);
                            callback.onSuccess(RecordResponse);
                        } else {
                            callback.onFailure(-400, "请求插座操作记录错误码不为200");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(BaseResponse.ERROR_PARSE_EXCEPTION, "response=" + response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
