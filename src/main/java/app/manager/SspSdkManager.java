/*
 * Central singleton that wires the SDK together. init stores the context and app identity in
 * AppParamManager, then builds the data source and requester, restores a cached per-app ad config
 * and starts a remote config fetch. fetchAdConfig refreshes placeConfigs: it decrypts and parses
 * the server reply on a worker thread, persists it keyed by app ID, and tracks the slot whose ad
 * type is 7 as pushId. Profile getters and setters delegate to AppParamManager, and ad weights per
 * slot are cached in memory and mirrored to JSON files under storageDir. Most calls depend on init
 * having set context, dataSource and storageDir.
 */
package app.manager;

import app.data.RequestHelper;
import app.data.remote.ApiImpl;
import app.data.remote.DataSourceFactory;
import app.data.remote.RequesterImpl;
import app.data.source.DataSource;
import app.data.source.LoadBean;
import app.listener.RequestCallback;
import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.image.ImageLoader;

import android.content.Context;

import com.dranero.adcommon.bean.AdConfigBean;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.adcommon.bean.PhoneInfoBean;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.utils.HardwareUtils;
import com.dranero.adcommon.utils.JavaThreadUtils;
import com.dranero.adcommon.utils.JsonUtils;
import com.dranero.adcommon.utils.SdcardUtil;
import com.dranero.adcommon.utils.SecurityUtils;
import com.dranero.adcommon.utils.ShareUtils;
import com.dranero.adcommon.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: Sdk管理类
 */

public class SspSdkManager {

    private String sdkTag;

    private String groupId;

    private AppParamManager paramManager;

    private DataSource dataSource; //数据读取类

    private RequesterImpl requester;

    private String pushId;

    private Context context;

    /**
     * Set by initComponents to the app's external path plus a separator; weight file paths append
     * to it, so before that they begin with "null".
     */
    private static String storageDir;

    /**
     * Maps slot ID to its config. It is null until a cached or fetched config is parsed, and it is
     * set back to null when a fetched list is empty.
     */
    private Map<String, AdPlaceConfigBean> placeConfigs;

    /**
     * Tag of the config currently held, persisted with it; refreshAdConfig fetches again only when
     * given a different tag.
     */
    private String configTamp;

    /**
     * Device token, filled lazily from the token file by ensureToken or getOrCreateToken.
     */
    private String token;
    /**
     * Per-slot weight cache. A slot maps to whatever the file read returned, possibly null, so
     * each slot's file is read at most once.
     */
    private Map<String, List<AdWeightInfoBean>> adWeights;

    /**
     * Lets only one config request run at a time; it is cleared once the reply has been handled or
     * has failed.
     */
    private boolean configLoading = false;

    /**
     * Notified when the push slot ID changes; the call is skipped while this is null.
     */
    private ConfigChangeListener configListener;

    private ImageLoader imageLoader;

    private String currentAdId;

    private String currentChannelId;


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static volatile SspSdkManager instance = new SspSdkManager();

    private SspSdkManager() {

    }

    public static SspSdkManager getInstance() {
        return instance;
    }

    /**
     * Does nothing without a context. The one-time setup is keyed on dataSource being null, while
     * storageDir is recomputed on every init.
     */
    private void initComponents() {
        if (context == null) {
            return;
        }
        if (dataSource == null) {
            PhoneInfoBean.initPhoneInfo(context);
            dataSource = DataSourceFactory.create(context);
            requester = new RequesterImpl(dataSource, new ApiImpl());
            loadCachedConfig();
            if (StringUtils.isEmpty(SdcardUtil.getToken())) {
                SdcardUtil.createToken("");
            }
        }
        // 外部存储目录
        storageDir = SdcardUtil.getAppExternalPath(context) + File.separator;
    }

    /**
     * On a worker thread, restores any stored config for the current app ID so getAdPlaceConfig
     * can answer before the network reply, then starts a fetch either way.
     */
    private void loadCachedConfig() {
        JavaThreadUtils.runWorkThread(new Runnable() {
            @Override
            public void run() {
                String cache = ShareUtils.getString(SspSdkManager.getInstance().getContext(), "adConfig_" +getAppId());
                if (!StringUtils.isEmpty(cache)) {
                    placeConfigs = JsonUtils.parseJsonToMap(cache, AdPlaceConfigBean.class);
                    configTamp = ShareUtils.getString(SspSdkManager.getInstance().getContext(), "adConfigTime_" +getAppId());
                }
                fetchAdConfig();
            }
        });
    }


    public String getUserId() {
        return getParamManager().getUserId();
    }

    public void setUserInterest(String interest) {
        getParamManager().setUserInterest(interest);
    }

    public String getUserGender() {
        return getParamManager().getUserGender();
    }

    public void setUserId(String id) {
        getParamManager().setUserId(id);
    }

    public String getUserAge() {
        return getParamManager().getUserAge();
    }

    public void setRegisterTime(String registertime) {
        getParamManager().setRegisterTime(registertime);
    }

    public String getUserInterest() {
        return getParamManager().getUserInterest();
    }

    public void setUserAgent(String ua){
            getParamManager().putParam("userAgent",ua);
    }

    public String getRegisterTime() {
        return getParamManager().getRegisterTime();
    }

    public void setAppChannel(String channel) {
        getParamManager().setAppChannel(channel);
    }

    /**
     * With no token file, one is created from the current token field, which may still be empty;
     * otherwise the field is loaded from the file. Exceptions are printed and swallowed.
     */
    public void ensureToken() {
        try {
            if (!SdcardUtil.isExitTokenFile()) {
                SdcardUtil.createToken(token);
            } else {
                token = SdcardUtil.getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolution order: the cached field, then the token file, then a newly created file read
     * back, and finally hardware IDs joined with an underscore. For example, Android ID abc and
     * IMEI 123 give abc_123. The result is written to a token file if none exists yet.
     */
    public String getOrCreateToken(){
        if (StringUtils.isEmpty(token)) {
            try {
                token = SdcardUtil.getToken();
                if (StringUtils.isEmpty(token)) {
                    SdcardUtil.createToken("");
                    token = SdcardUtil.getToken();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtils.isEmpty(token)){
            try {
                token = HardwareUtils.getAndroidId(context)+"_"+HardwareUtils.getImei(context);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (!SdcardUtil.isExitTokenFile()) {
            SdcardUtil.createToken(token);
        }
        return token;
    }


    public String getUserAgent(){
        return getParamManager().getUserAgent();
    }

    /**
     * Lazily created from whatever dataSource holds at that moment.
     */
    public RequesterImpl getRequester() {
        if (requester == null) {
            requester = new RequesterImpl(dataSource, new ApiImpl());
        }
        return requester;
    }

    /**
     * Shares the requester, creating it if needed.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequester());
        }
        return imageLoader;
    }

    public void setCurrentAdId(String currentAdId) {
        this.currentAdId = currentAdId;
    }

    public void setCurrentChannelId(String currentChannelId) {
        this.currentChannelId = currentChannelId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSdkTag() {
        return sdkTag;
    }

    public String getRequestId() {
        return PhoneInfoBean.generalRequestId();
    }


    /**
     * Returns at once while a fetch is in progress. Success hands the bean to a worker thread;
     * failure, or a reply without data, only clears configLoading and leaves the existing configs
     * in place.
     */
    public void fetchAdConfig() {
        if (configLoading) {
            return;
        }
        configLoading = true;
        RequestHelper.request(ApiUtils.getAdConfigApi(), AdConfigBean.class, new RequestCallback<AdConfigBean>() {
            @Override
            public void onRequestSuccess(AdConfigBean configBean) {
                handleAdConfig(configBean);
            }


            @Override
            public void onRequestFailed(Exception e, AdConfigBean configBean) {
                handleConfigFailure(e, configBean);
            }


            public void handleAdConfig(final AdConfigBean configBean) {
                JavaThreadUtils.runWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        String config = null;
                        if (configBean.getData() != null) {
                            // Spaces are stripped from the encrypted payload before DES decoding.
                            config = configBean.getData().replaceAll(" ", "");
                        } else {
                            handleConfigFailure(null, configBean);
                            return;
                        }
                        String jsonStr = null;
                        try {
                            // A decoding exception leaves jsonStr null, so parsing is skipped and
                            // only configLoading is reset.
                            jsonStr = SecurityUtils.decoderByDES(config, "YOUR_CONFIG_DES_KEY");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!StringUtils.isEmpty(jsonStr)) {
                            List<AdConfigBean.AdConfigPlaceConfig> configList = JsonUtils.parseJsonStringToObjectList(jsonStr, AdConfigBean.AdConfigPlaceConfig.class);
                            // An empty or unparsable list yields null here, which replaces earlier
                            // configs; nothing is then persisted and pushId stays as it is.
                            placeConfigs = buildPlaceConfigMap(configList);
                            configTamp = configBean.getAdConfigTamp();
                            if (placeConfigs != null) {
                                String jsonResult = JsonUtils.objectToJson(placeConfigs);
                                // The config and its tag are stored under keys suffixed with the
                                // app ID, matching what loadCachedConfig reads back.
                                ShareUtils.putString(SspSdkManager.getInstance().getContext(), "adConfig_" +getAppId(), jsonResult);
                                ShareUtils.putString(SspSdkManager.getInstance().getContext(), "adConfigTime_" +getAppId(), configTamp);
                                //校验配置中的pushId
                                Set<Map.Entry<String, AdPlaceConfigBean>> entrySet = placeConfigs.entrySet();
                                // Because of the break, only the first entry with ad type 7
                                // counts, and HashMap order decides which one when several match.
                                // The listener fires only when that slot ID differs from the
                                // current pushId, which is then persisted.
                                for (Map.Entry<String, AdPlaceConfigBean> entry : entrySet) {
                                    if (7 == entry.getValue().getAdType()) {
                                        if (!entry.getKey().equals(pushId)) {
                                            pushId = entry.getKey();
                                            ShareUtils.putString(SspSdkManager.getInstance().getContext(), "adConfigPushId_" +getAppId(), pushId);
                                            if (configListener != null) {
                                                configListener.onPushIdChanged();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Reached on every path once data was present, including a failed decode.
                        configLoading = false;
                    }
                });


            }


            // Clears the guard so the next fetchAdConfig can run.
            public void handleConfigFailure(Exception e, AdConfigBean configBean) {
                configLoading = false;
            }
        });

    }


    public void setUserAge(String age) {
        getParamManager().setUserAge(age);
    }

    public void setUserGender(String gender) {
        getParamManager().setUserGender(gender);
    }

    public Context getContext() {
        return context;
    }

    public void setSdkTag(String sdkTag) {
        this.sdkTag = sdkTag;
    }

    public AppParamManager getParamManager() {
        if (paramManager == null) {
            paramManager = new AppParamManager();
        }
        return paramManager;
    }

    public String getGeneralParams() {
        return PhoneInfoBean.getGeneralParam(context);
    }

    public String getAppKey() {
        return getParamManager().getAppKey();
    }

    public String getAppId() {
        return getParamManager().getAppId();
    }

    public String getAppChannel() {
        return getParamManager().getAppChannel();
    }

    /**
     * Same lazy creation as getParamManager.
     */
    public String getSdkVersion() {
        if (paramManager == null) {
            paramManager = new AppParamManager();
        }
        return paramManager.getSdkVersion();
    }

    /**
     * Example: slot "123" reads storageDir + "123_adWeight.config" on the first call. The result
     * is cached even when it is null, so later calls return it without touching the file.
     */
    public List<AdWeightInfoBean> readAdWeights(String slotId) {
        if (adWeights != null) {
            if (!adWeights.containsKey(slotId)) {
                List<AdWeightInfoBean> weights = FileUtils.readJsonFileToList(storageDir + slotId + "_adWeight.config", AdWeightInfoBean.class);
                adWeights.put(slotId, weights);
                return weights;
            } else {
                return adWeights.get(slotId);
            }
        } else {
            adWeights = new HashMap<>();
            List<AdWeightInfoBean> weights = FileUtils.readJsonFileToList(storageDir + slotId + "_adWeight.config", AdWeightInfoBean.class);
            adWeights.put(slotId, weights);
            return weights;
        }
    }


    /**
     * 初始化sdk
     *
     * @param context    上下文信息
     * @param appKey     媒体认证的appkey
     * @param appId      媒体认证的appid
     * @param appChannel 渠道标签，为空时默认4
     */
    public void init(Context context, String appKey, String appId, String appChannel) {
        // Exceptions during setup are printed and swallowed, so init never throws.
        try{
            LogUtil2.info("SspSdkManager", "准备初始化sdk");
            this.context = context;
            //初始化APP相关信息,对外提供接口获取
            if (StringUtils.isEmpty(appChannel)) {
                // An empty channel defaults to "4". The app info is written to storage on every
                // init, even when the manager already exists.
                appChannel = "4";
            }
            if (paramManager == null) {
                paramManager = new AppParamManager();
                paramManager.setAppInfo(appKey, appId, appChannel);
            } else {
                paramManager.setAppInfo(appKey, appId, appChannel);
            }
            initComponents();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Skips empty tags and the tag already held. While configTamp is still null, any non-empty tag
     * triggers a fetch.
     */
    public void refreshAdConfig(String configTag) {
        if (StringUtils.isEmpty(configTag) || configTag.equals(configTamp)) {
            return;
        }
        LogUtil2.debug("SspSdkManager", "准备更新config信息 当前adConfigTamp=" + configTamp + ",获取到的configTamp=" + configTag);
        //config更新
        fetchAdConfig();
    }

    public String getGeneralParamById(int identify, String appKey) {
        return PhoneInfoBean.getGeneralParam(context, identify, appKey);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Ignored until init has set a context; the data source is created here if initComponents has
     * not run.
     */
    public <T> void requestAd(LoadBean<T> loadBean) {
        if (context != null) {
            if (dataSource == null) {
                dataSource = DataSourceFactory.create(context);
            }
            dataSource.load(loadBean);
        }

    }

    /**
     * Later entries with the same slot ID overwrite earlier ones. A null or empty list gives null
     * rather than an empty map.
     */
    private Map buildPlaceConfigMap(List<AdConfigBean.AdConfigPlaceConfig> configList) {
        if (configList == null || configList.isEmpty()) {
            return null;
        }
        Map<String, AdPlaceConfigBean> map = new HashMap<>();
        for (AdConfigBean.AdConfigPlaceConfig config : configList) {
            map.put(config.getAdSlotId(), config.getAdConfig());
        }
        return map;
    }


    /**
     * Null covers three cases: an empty ID, no configs yet, or an unknown slot. The last two also
     * start a fetch, which does nothing while another fetch runs, so the caller gets null now and
     * may succeed on a later call.
     */
    public AdPlaceConfigBean getAdPlaceConfig(String positionid) {
        if (StringUtils.isEmpty(positionid)) {
            return null;
        }
        if (placeConfigs == null) {
            fetchAdConfig();
            return null;
        }
        AdPlaceConfigBean configBean = placeConfigs.get(positionid);
        if (configBean == null) {
            fetchAdConfig();
        }
        return configBean;
    }


    /**
     * The memory cache is updated at once, with an empty list stored for null input. The file
     * write runs on a worker thread with the argument exactly as passed.
     */
    public void saveAdWeights(final String slotId, final List<AdWeightInfoBean> infoBeans) {

        if (adWeights == null) {
            adWeights = new HashMap<>();
        }
        if (infoBeans == null) {
            adWeights.put(slotId, new ArrayList<AdWeightInfoBean>());
        } else {
            adWeights.put(slotId, infoBeans);
        }
        JavaThreadUtils.runWorkThread(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeObjectToJsonFile(storageDir + slotId + "_adWeight.config", infoBeans);
            }
        });


    }


    /**
     * Implemented by callers that react when fetchAdConfig adopts a new push slot ID.
     */
    public interface ConfigChangeListener {
        void onPushIdChanged();
    }
}
