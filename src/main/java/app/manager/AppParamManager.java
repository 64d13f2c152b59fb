/*
 * Keeps app identity and user profile values in SharedPreferences through ShareUtils, and mirrors
 * them in an in-memory map so that repeated reads skip storage. Setters write to storage, and also
 * to the map when it already exists. Getters go through getParam, which returns a non-empty cached
 * value or else loads the value from storage and caches it. The aggregation app list is stored as
 * JSON and parsed on first request.
 */
package app.manager;

import ssp.sdk.core.log.LogUtil2;

import com.dranero.adcommon.bean.CombinationAppBean;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: app的相关信息获取，所有数据都放在SharePreferences中，永久保存
 */

public class AppParamManager {
    private Map<String,String> paramMap;

    private List<CombinationAppBean> combinationApps;

    /**
     * appKey appId appChannel
     */
    void setAppInfo(String appKey, String appId, String appChannel) {
        ShareUtils.putString("APP_KEY", appKey);
        ShareUtils.putString("APP_ID", appId);
        ShareUtils.putString("APP_CHANNEL", appChannel);
        // Unlike the other setters, this one creates the map when it is missing, so these three
        // keys are cached at once.
        if(paramMap!=null){
            paramMap.put("APP_KEY",appKey);
            paramMap.put("APP_ID",appId);
            paramMap.put("APP_CHANNEL",appChannel);
        }else {
            paramMap = new HashMap();
            paramMap.put("APP_KEY",appKey);
            paramMap.put("APP_ID",appId);
            paramMap.put("APP_CHANNEL",appChannel);
        }
    }

    void setUserGender(String gender) {
        // Setters only touch the map when it exists; otherwise the next getParam creates the map
        // and loads the value from storage, so nothing is lost.
        if(paramMap!=null){
            paramMap.put("EM_SDK_USER_GENDER_STR",gender);
        }
        ShareUtils.putString("EM_SDK_USER_GENDER_STR", gender);
    }

    String getUserInterest() {
        return getParam("EM_SDK_USER_INTEREST_STR");
    }

    void setUserInterest(String interest) {
        if(paramMap!=null){
            paramMap.put("EM_SDK_USER_INTEREST_STR",interest);
        }
        ShareUtils.putString("EM_SDK_USER_INTEREST_STR", interest);
    }

    String getUserId() {
        return getParam("EM_SDK_USER_ID_STR");
    }

    void setUserId(String userId) {
        if(paramMap!=null){
            paramMap.put("EM_SDK_USER_ID_STR",userId);
        }
        ShareUtils.putString("EM_SDK_USER_ID_STR", userId);
    }


    void setRegisterTime(String registertime) {
        if(paramMap!=null){
            paramMap.put("EM_SDK_USER_REGISTER_TIME",registertime);
        }
        ShareUtils.putString("EM_SDK_USER_REGISTER_TIME", registertime);
    }


    /**
     * 设置app的渠道信息
     */
    void setAppChannel(String appChannel) {
        if(paramMap!=null){
            paramMap.put("APP_CHANNEL",appChannel);
        }
        ShareUtils.putString("APP_CHANNEL", appChannel);
    }

    String getAppChannel() {
        return getParam("APP_CHANNEL");
    }

    String getUserAgent(){
        return getParam("userAgent");
    }

    String getRegisterTime() {
        return  getParam("EM_SDK_USER_REGISTER_TIME");
    }

    /**
     * Example: on the first call with the map null, an empty map is created and param stays empty,
     * so the value is read from storage and cached. An empty cached value is never returned from
     * the map, so each such call reads storage again.
     */
    private String getParam(String key){
        String param = "";
        if (paramMap!=null){
            param = paramMap.get(key);
        }else {
            paramMap = new HashMap<>();
        }
        if (!StringUtils.isEmpty(param)){
            return param;
        }
        param = ShareUtils.getString(key);
        paramMap.put(key,param);
        return param;
    }

    public void setCombinationAppKey(String combinationKey){
        ShareUtils.putString("appCombinationKey",combinationKey);
    }


    String getUserGender() {
        return getParam("EM_SDK_USER_GENDER_STR");
    }

    String getAppKey() {
        return getParam("APP_KEY");
    }

    String getAppId() {
        return getParam("APP_ID");
    }

    void setUserAge(String age) {
        if(paramMap!=null){
            paramMap.put("EM_SDK_USER_AGE_STR",age);
        }
        ShareUtils.putString("EM_SDK_USER_AGE_STR", age);
    }

    /**
     * Writes to storage only, so a key already cached with a non-empty value, such as userAgent
     * after a read, keeps returning the cached value.
     */
    void putParam(String key,String value){
        ShareUtils.putString(key, value);
    }

    /**
     * Fixed string; nothing is read from storage.
     */
    String getSdkVersion() {
        return "2.1";
    }

    String getUserAge() {
        return getParam("EM_SDK_USER_AGE_STR");
    }

    /**
     * Parsed once: after a non-empty JSON read, the list is kept and later calls return it without
     * reading storage again. While storage holds nothing, null is returned and the read is retried
     * on the next call.
     */
    public List<CombinationAppBean> getCombinationApps(){
        if (combinationApps == null){
            String combinationJson = ShareUtils.getString("appCombinationKey");
            LogUtil2.debug("AppParamManager","获得聚合信息：combinationAppId="+combinationJson);
            if (!StringUtils.isEmpty(combinationJson)){
                combinationApps = JsonUtils.parseJsonStringToObjectList(combinationJson,CombinationAppBean.class);
            }
        }
        return combinationApps;
    }

}
