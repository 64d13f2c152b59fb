/*
 * Builds the request data for the SDK's server calls: each method returns a map whose "urlAddress"
 * entry holds the endpoint or a full URL, and some add other values as separate entries. The
 * ad-load and event-report methods join plain key=value pairs, DES-encrypt them and place the
 * result in a q parameter. Other methods sign the app id or a channel id with an MD5 hash over a
 * fixed prefix. All values are read from the SspSdkManager singleton when each method is called,
 * so the manager must already hold the app id, keys and parameters.
 */
package com.dranero.adcommon.utils;

import ssp.sdk.core.SdkApi;
import app.manager.SspSdkManager;
import ssp.sdk.core.log.LogUtil2;

import com.dranero.adcommon.ads.info.AdType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端api相关 工具类
 *
 */

public class ApiUtils {
    /**
     * Charset passed to URLEncoder for the k and ua values in getAdApi.
     */
    public static final String DEFAULT_ENCODING = "utf-8";

    /**
     * 主要是广告加载接口
     * 传入广告位id，请求的广告类型，以及附加的其他keys， 拼接一个post请求所需要的数据
     * @param adSlotId 广告位id
     * @param adType 需要的广告类型
     * @param keys keys
     * @param reqId 请求的唯一id
     * @return post请求url等附加的数据
     */
    public static Map<String, String> getAdApi(String adSlotId, AdType adType, List<String> keys, String reqId) {
        // The result has a single "urlAddress" entry: the full URL with k, v, q and ua appended
        // after SdkApi.ApiUrls.adUrl in that order.
        Map<String, String> map = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        sb.append(SdkApi.ApiUrls.adUrl);
        // If encoding throws, the exception is only printed and k is left with no value while the
        // URL is still built.
        sb.append("k="); //appId
        try {
            sb.append(URLEncoder.encode(SspSdkManager.getInstance().getAppId(), DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("&v="); //sdk的version
        sb.append(SspSdkManager.getInstance().getSdkVersion());
        // The value of q is the DES-encrypted form of the parameter string built in temp below.
        sb.append("&q=");

        //对id，以及一些常规请求参数等需要加密
        StringBuilder temp = new StringBuilder();
        //adType=xxx&adSlotId=xxx&isTest=xxx&reqid=xxx

        //请求广告类型
        temp.append("adType=");
        // A null adType falls back to the info-feed type, so adType always has a value.
        if(adType != null) {
            temp.append(adType.getValue());
        } else {
            //如果没说明请求的广告类型，则默认在信息流
            temp.append(AdType.AD_TYPE_INFO.getValue());
        }

        //adSlotId
        temp.append("&adSlotId=");
        temp.append(adSlotId);

        //是否为测试
        temp.append("&isTest=");
        // The test flag is always sent as 0.
        temp.append(0);

        //请求的唯一id
        temp.append("&reqid=");
        temp.append(reqId);

        //请求的时间戳
        try {
            temp.append("&reqtime=");
            // reqtime is the part of reqId before the first underscore, e.g. "123_ab" gives
            // reqtime=123; if reqId is null, the exception is caught after "&reqtime=" was already
            // appended, so the value stays empty.
            String[] split = reqId.split("_");
            temp.append(split[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        temp.append("&");
        // The general parameters are inserted as they are, so they must already be in
        // key=value&key=value form.
        temp.append(SspSdkManager.getInstance().getGeneralParams());

        // 其他附加的keys
        if (keys != null && !keys.isEmpty()) {
            temp.append("&keys=");
            StringBuilder sbKeys = new StringBuilder();
            // Every key is followed by a comma, e.g. ["a","b"] gives keys=a,b, with a trailing
            // comma.
            for(String key: keys) {
                sbKeys.append(key);
                sbKeys.append(",");
            }
            temp.append(sbKeys.toString());
        }

        // Logs the plain string before it is encrypted.
        LogUtil2.i("getAdApi", "加密前：" + temp.toString());

        //加密
        String firstQ = SecurityUtils.encoderByDES(temp.toString(), SspSdkManager.getInstance().getAppKey());
        // The app key is the DES key here, and the cipher text is appended without URL encoding.
        sb.append(firstQ);

        // ua is the last parameter and is URL-encoded, unlike the sdk version and q.
        sb.append("&ua="); //userAgent
        try {
            sb.append(URLEncoder.encode(SspSdkManager.getInstance().getUserAgent(), DEFAULT_ENCODING));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //最终的url地址
        map.put("urlAddress", sb.toString());

        // Callers get only the URL; this request has no separate body entries.
        return map;
    }


    /**
     * The sign is the MD5 of a fixed prefix followed by the app id, and appid and sign go out as
     * separate map entries, not in the URL.
     */
    public static Map<String, String> getAdConfigApi() {
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", SdkApi.ApiUrls.adConfigUrl);
        map.put("appid", SspSdkManager.getInstance().getAppId());
        map.put("sign", SecurityUtils.MD5("SIGN_SALT_PLACEHOLDER" + SspSdkManager.getInstance().getAppId()));
        return map;
    }

    /**
     * 获取广告控制码
     */
    public static Map<String, String> getAdControlConfig() {
        // No sign here; only the app id and app channel go with the control-config URL.
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", SdkApi.ApiUrls.adControlUrl);
        map.put("appid", SspSdkManager.getInstance().getAppId());
        map.put("appChannel", SspSdkManager.getInstance().getAppChannel());
        return map;
    }

    /**
     * 获取渠道配置的流量限制
     * @param channelIds 渠道id
     * @return 包含url和post数据的Map
     */
    public static Map<String, String> getChannelLimit(String channelIds) {
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", SdkApi.ApiUrls.channelLimitUrl);
        // The token comes from getOrCreateToken, and channelIds is passed through as given.
        map.put("token", SspSdkManager.getInstance().getOrCreateToken());
        map.put("channelId", channelIds);
        return map;
    }

    /**
     * Both sign and q depend on adwayId: sign hashes the fixed prefix plus adwayId, and the same
     * string is the DES key that encrypts the general parameters into q.
     */
    public static Map<String, String> getJuheApi(String adwayId) {
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", SdkApi.ApiUrls.juheUrl);
        map.put("appid", SspSdkManager.getInstance().getAppId());
        map.put("adwayid", adwayId);
        map.put("sign", SecurityUtils.MD5("SIGN_SALT_PLACEHOLDER" + adwayId));
        map.put("q", SecurityUtils.encoderByDES(SspSdkManager.getInstance().getGeneralParams(), "SIGN_SALT_PLACEHOLDER" + adwayId));
        return map;
    }

    /**
     * 获取聚合appId
     */
    public static Map<String, String> getJuheAppId() {
        // Same shape as getAdConfigApi, sent to the aggregation app-id URL instead.
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", SdkApi.ApiUrls.juheAppIdUrl);
        map.put("appid", SspSdkManager.getInstance().getAppId());
        map.put("sign", SecurityUtils.MD5("SIGN_SALT_PLACEHOLDER" + SspSdkManager.getInstance().getAppId()));
        return map;
    }

    /**
     * 获取统计上报的API
     * @param groupId 上报统计的组id
     * @param channelId 渠道id
     * @param actionCode 需要上报的动作码，比如点击，展示等
     * @param reqId 请求广告时的唯一id
     * @param adType 需要上报的广告类型
     * @param dataMap 需要拼接上报到服务端的一些数据
     * @return 包含url地址和字符串参数的map
     */
    public static Map<String, String> getOtherReportApi(String groupId, int channelId, int actionCode, String reqId,
                                                        AdType adType, Map<String, String> dataMap) {

        // Builds the plain report parameters in temp and encrypts them into q; ac, adSlotId,
        // channelId and k are also sent as plain text in the URL itself.
        Map<String, String> map = new HashMap<>();
        String appId = SspSdkManager.getInstance().getAppId();
        StringBuilder temp = new StringBuilder();

        //请求的唯一id
        temp.append("reqid=");
        temp.append(reqId);

        //请求的时间戳
        try {
            temp.append("&reqtime=");
            String[] split = reqId.split("_");
            temp.append(split[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //需要上报的动作码
        temp.append("&ac=");
        temp.append(actionCode);

        temp.append("&resType=");
        // resType is always 3 for these reports.
        temp.append(3);

        //需要上报的广告类型
        temp.append("&adType=");
        if(adType != null) {
            temp.append(adType.getValue());
        } else {
            //如果没说明请求的广告类型，则默认在信息流
            temp.append(AdType.AD_TYPE_INFO.getValue());
        }

        //广告位id
        temp.append("&adSlotId=");
        // The group id is sent under the adSlotId name.
        temp.append(groupId);

        //templateid 默认传0
        temp.append("&templateid=");
        temp.append(0);

        temp.append("&");
        // The general parameters here are looked up for this channelId and the current app
        // channel.
        temp.append(SspSdkManager.getInstance().getGeneralParamById(channelId, SspSdkManager.getInstance().getAppChannel()));

        if(dataMap != null && dataMap.size() > 0) {
            // Extra pairs follow in the map's iteration order, and keys and values are added
            // without URL encoding.
            for(Map.Entry<String, String> entry: dataMap.entrySet()) {
                temp.append("&");
                temp.append(entry.getKey());
                temp.append("=");
                temp.append(entry.getValue());
            }
        }

        // Unlike getAdApi, the DES key here is the app id, not the app key.
        String allDataEncoder = SecurityUtils.encoderByDES(temp.toString(), appId);

        StringBuilder sb = new StringBuilder();
        sb.append(SdkApi.ApiUrls.otherReportUrl);
        //ac
        sb.append("ac=");
        sb.append(actionCode);
        sb.append("&");

        //adSlotId
        sb.append("adSlotId=");
        sb.append(groupId);
        sb.append("&");

        //channelId
        sb.append("channelId=");
        sb.append(channelId);
        sb.append("&");

        // The app id goes in unencoded here, while getAdApi URL-encodes it.
        sb.append("k=");
        sb.append(appId);
        sb.append("&");

        //q
        sb.append("q=");
        sb.append(allDataEncoder);

        //最终的url地址
        map.put("urlAddress", sb.toString());
        return map;
    }


    /**
     * 上报的api
     */
    public static Map<String, String> getReportApi(String baseReportUrl) {
        // Only wraps the given URL; nothing is added or signed.
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", baseReportUrl);
        return map;
    }


    /**
     * 上传捕获的异常
     * @param exceptionInfo 异常信息
     * @return 包含url以及post参数的map
     */
    public static Map<String, String> getUploadException(String exceptionInfo) {
        // The manager's group id becomes channelId and the SDK tag becomes adSlotId in the
        // uploaded string.
        String sspChannelId = SspSdkManager.getInstance().getGroupId();
        long time = System.currentTimeMillis();
        String appId = SspSdkManager.getInstance().getAppId();
        String sdkTag = SspSdkManager.getInstance().getSdkTag();
        String imei = HardwareUtils.getImei(SspSdkManager.getInstance().getContext());
        String mac = HardwareUtils.getMacAddress(SspSdkManager.getInstance().getContext());
        String ip = HardwareUtils.getIpAddress(SspSdkManager.getInstance().getContext());
        String os = HardwareUtils.getOsName();
        String androidId = HardwareUtils.getAndroidId(SspSdkManager.getInstance().getContext());
        int netWork = HardwareUtils.getNetType(SspSdkManager.getInstance().getContext());
        // Values are concatenated without URL encoding, so exceptionInfo sits between androidId
        // and netWork just as given.
        String source = "channelId=" + sspChannelId + "&errorTime=" + time + "&appId=" + appId + "&adSlotId="
                + sdkTag + "&imei=" + imei + "&mac=" + mac +"&ip=" + ip + "&os=" + os +
                "&androidId=" + androidId +  "&exceptionInfo=" + exceptionInfo + "&netWork=" + netWork;

        // The whole string is encrypted with a fixed DES key and sent as the single "key" entry.
        String encoderKey = SecurityUtils.encoderByDES(source, "EXCEPTION_KEY_PLACEHOLDER");
        Map<String, String> map = new HashMap<>();
        map.put("urlAddress", SdkApi.ApiUrls.uploadExceptionUrl);
        map.put("key", encoderKey);
        return map;
    }
}
