/*
 * Process-wide singleton that brings the ad SDK up. It settles a configuration, loads ad modules
 * by reflection, optionally starts ReporterEngine, and reports progress to an IADEngineState
 * listener. The status field drives start as a small state machine: an idle or failed engine
 * attempts a full start, a running one only repeats onStarted, and one in the middle of starting
 * repeats onStarting. Loaded modules are kept in a map keyed by class name, which getModule reads
 * through ADSource keys. After a successful config check the engine registers itself as the
 * config's change listener and passes each change on to every loaded module.
 */
package com.tz.sdk.core.engine;

import sdk.internal.core.base.error.AdErrorInfo;
import sdk.internal.core.base.report.ReporterResult;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tz.sdk.core.ad.ADError;
import com.tz.sdk.core.ad.ADSource;
import com.tz.sdk.core.device.DeviceBase;
import com.tz.sdk.core.media.MediaBase;
import com.tz.sdk.core.module.ADModuleError;
import com.tz.sdk.core.module.IADModule;
import com.tz.sdk.core.report.ReporterEngine;
import com.tz.sdk.core.utils.LogUtil;
import com.tz.sdk.core.utils.PackageUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告引擎，负责初始化SDK核心模块、供应商模块
 *
 */
public final class ADEngine implements ADEngineConfig.ConfigChangeListener {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed engine
     * to other threads.
     */
    public static volatile ADEngine instance;

    public ADEngineConfig config;
    public IADEngineState stateListener;
    /**
     * Keyed by fully qualified class name; entries survive shutdown and failed starts, and start
     * skips names already present.
     */
    public HashMap<String, IADModule> modules;

    // 0: 运行中, 1: 启动失败, 2: 启动中, 3: 空闲
    public int status = 3;
    /**
     * Static and overwritten by each constructor call; getInstance passes the application context
     * rather than the caller's.
     */
    public static Context appContext;

    public ADEngine(Context context) {
        ADEngine.appContext = context;
        this.modules = new HashMap<>();
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取引擎单例
     *
     * @param context 应用上下文
     */
    public static ADEngine getInstance(@NonNull Context context) {
        // Double-checked locking: the unsynchronized read skips the lock once the engine exists,
        // and the second check stops two racing threads from both constructing it. The context
        // passed on later calls is ignored.
        if (instance == null) {
            synchronized (ADEngine.class) {
                if (instance == null) {
                    instance = new ADEngine(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized ADEngineConfig getConfig() {
        return config;
    }

    /**
     * 根据ADSource名称，获取对应的广告模块
     *
     * @param source 广告模块来源，见 com.tz.sdk.core.ad.ADSource
     * @return 此方法返回 {@link IADModule} 实例
     */
    public synchronized IADModule getModule(@NonNull ADSource source) {
        IADModule rc = null;
        if (source != null) {
            // Finds a module only when its class name equals source.getKey(), as it does when
            // start built the names from config.sources.
            rc = modules.get(source.getKey());
        }
        return rc;
    }

    /**
     * 获取当前引擎的状态
     *
     * @return 状态码
     */
    public synchronized int getState() {
        return status;
    }

    @Override
    public void onConfigChanged() {
        LogUtil.debug("TZSDK_ADEngine_onConfigChanged", "ADEngine config changed: " + config, true);
        // Every loaded module receives the same config object that start stored.
        for (IADModule m : modules.values()) {
            m.onConfigChanged(config);
        }
    }

    /**
     * 停止引擎
     */
    public synchronized void shutdown() {
        LogUtil.debug("TZSDK_ADEngine_shutdown", "ADEngine stopped", false);
        // Only the status changes; modules and config are kept, so a later start reuses the
        // modules already loaded.
        status = 3;

        LogUtil.debug("TZSDK_ADEngine_shutdown", "ADEngine onIdle", false);
        if (stateListener != null) {
            stateListener.onIdle();
        }
    }

    public void start() {
        start(null, null);
    }

    public void start(ADEngineConfig config) {
        start(config, null);
    }

    public void start(IADEngineState cb) {
        start(null, cb);
    }

    /**
     * 启动引擎，并加载相关的广告模块。
     * <p>APP可实现 {@link IADEngineState} 接口的onStarted、onFailed，处理广告模块初始化失败的异常。</p>
     *
     * @param config 配置参数，如果为null，则由 ADEngineConfig.Builder 生成
     * @param cb     引擎状态回调
     * @see #shutdown()
     */
    public synchronized void start(ADEngineConfig config, IADEngineState cb) {
        // Replaced on every call, including with null, so later events go only to the newest
        // listener, or to none.
        this.stateListener = cb;
        switch (status) {
            case 3:
            // Idle (3) and failed (1) both attempt a full start; status becomes 2 before any
            // callback, so a start call made from inside a callback takes the in-progress branch.
            case 1: {
                status = 2;
                LogUtil.debug("TZSDK_ADEngine_start", "ADEngine starting...", false);
                if (null != stateListener) {
                    stateListener.onStarting();
                }

                // A passed config replaces any previous one; null means defaults are built below.
                this.config = config;

                // 1 检查、初始化 config
                // 配置无效则直接返回结果
                boolean configOk = false;
                if (null == this.config) {
                    ADEngineConfig.Builder builder = new ADEngineConfig.Builder(appContext);
                    // The built config is rejected only when reporting is enabled and the builder
                    // reports it invalid; with reporting off, an invalid builder config is still
                    // used.
                    if (builder.config.reporterEnabled && !builder.isValid()) {
                        this.config = null;
                    } else {
                        this.config = builder.config;
                    }
                    if (null == this.config) {
                        status = 1;
                        // Fails with error code 30 and status 1, then leaves the switch so no
                        // modules are loaded.
                        ADError error = new AdErrorInfo(30, null);
                        LogUtil.error("TZSDK_ADEngine_checkConfig", error.toString(), true);
                        LogUtil.error("TZSDK_ADEngine_start", "ADEngine onFailed: " + error.toString(), false);
                        if (null != stateListener) {
                            stateListener.onFailed(error.getCode(), error.getDescription());
                        }
                        break;
                    } else {
                        configOk = true;
                    }
                } else {
                    configOk = true;
                }
                // Only reached with a non-null config, because the null path has already left the
                // switch.
                this.config.changeListener = this; // 开启配置监听
                LogUtil.debug("TZSDK_ADEngine_checkConfig", "ADEngine config check passed: " + this.config, true);
                if (configOk) {
                    // 2 利用反射初始化广告模块
                    ADSource[] sources = this.config.sources;
                    List<String> modulesFilter = new ArrayList<>();
                    List<String> moduleNames = modulesFilter;
                    // Explicit sources restrict loading to their keys, so two sources give exactly
                    // two class names; with none configured, every class name found under
                    // com.tz.sdk.module is tried.
                    if (sources != null && sources.length != 0) {
                        for (ADSource s : sources) {
                            modulesFilter.add(s.getKey());
                        }
                    } else {
                        moduleNames = PackageUtil.getClassNames(appContext, "com.tz.sdk.module");
                    }

                    // An empty name list is treated as a failure, not as an empty success.
                    if (null == moduleNames || moduleNames.size() == 0) {
                        status = 1;
                        LogUtil.error("TZSDK_ADEngine_initADModules", ADModuleError.MODULE_NOT_FOUND.toString(), false);
                        LogUtil.error("TZSDK_ADEngine_start", "ADEngine onFailed: " + ADModuleError.MODULE_NOT_FOUND.toString(), false);
                        if (null != stateListener) {
                            stateListener.onFailed(ADModuleError.MODULE_NOT_FOUND.getCode(),
                                    ADModuleError.MODULE_NOT_FOUND.getMessage());
                        }
                        break;
                    }

                    boolean moduleOk = true;
                    ADModuleError moduleError = ADModuleError.MODULE_INIT_FAILED;
                    for (String name : moduleNames) {
                        // Skipping names already loaded lets a retry after a partial failure
                        // initialize only the remaining modules.
                        if (modules.containsKey(name)) {
                            continue;
                        }
                        moduleError.name(name);
                        try {
                            // Requires a no-argument constructor; setAccessible lets a non-public
                            // one be used.
                            Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                            constructor.setAccessible(true);
                            Object moduleObject = constructor.newInstance();
                            if (moduleObject != null && moduleObject instanceof IADModule) {
                                IADModule module = (IADModule) moduleObject;
                                // The module's own result replaces moduleError, so after a failed
                                // init the reported code is the one init returned.
                                moduleError = module.init(appContext, this.config);
                                if (moduleError == ADModuleError.MODULE_OK) {
                                    modules.put(name, module);
                                    // Reset so that a later reflective failure reports
                                    // MODULE_INIT_FAILED rather than MODULE_OK.
                                    moduleError = ADModuleError.MODULE_INIT_FAILED;
                                    continue;
                                }
                            }
                            // 非IADModule或初始化失败
                            moduleOk = false;
                            // The first failing module stops the loop; modules initialized before
                            // it stay in the map.
                            break;
                        } catch (ClassNotFoundException e) {
                            moduleOk = false;
                            e.printStackTrace();
                            break;
                        } catch (IllegalAccessException e) {
                            moduleOk = false;
                            e.printStackTrace();
                            break;
                        } catch (InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                            moduleOk = false;
                            e.printStackTrace();
                            break;
                        }
                    }
                    if (!moduleOk) {
                        status = 1;
                        LogUtil.error("TZSDK_ADEngine_initADModules", moduleError.toString(), false);
                        LogUtil.error("TZSDK_ADEngine_start", "ADEngine onFailed: " + moduleError.toString(), false);
                        if (null != stateListener) {
                            stateListener.onFailed(moduleError.getCode(), moduleError.getMessage());
                        }
                        break;
                    }

                    // 3, 初始化ReporterEngine
                    // 只有config.reporterEnabled=true时才进行初始化
                    if (this.config.reporterEnabled) {
                        // Media and device identity are built from the config and handed to
                        // ReporterEngine.start; any result other than REPORTER_OK fails the start
                        // even though the modules are already loaded.
                        MediaBase media = new MediaBase(this.config.mediaId);
                        media.setTzKey(this.config.tzKey);
                        media.setTzSecret(this.config.tzSecret);
                        media.setChannel(this.config.channel);
                        LogUtil.debug("TZSDK_ADEngineConfig_getMedia", media.toString(), true);
                        DeviceBase device = new DeviceBase(appContext, this.config.getUuid());
                        ReporterResult rr = ReporterEngine.start(appContext, media, device, this.config.isForTest());
                        if (rr != ReporterResult.REPORTER_OK) {
                            status = 1;
                            LogUtil.error("TZSDK_ADEngine_initADModules", String.valueOf(rr), false);
                            LogUtil.error("TZSDK_ADEngine_start", "ADEngine onFailed: " + String.valueOf(rr), false);
                            if (null != stateListener) {
                                stateListener.onFailed(rr.code, rr.description);
                            }
                            break;
                        }
                    }

                    // Running is reached only after the config, all listed modules and, if
                    // enabled, the reporter have succeeded.
                    status = 0;
                    LogUtil.debug("TZSDK_ADEngine_start", "ADEngine started", false);
                    if (null != stateListener) {
                        stateListener.onStarted();
                    }
                }
            }
            break;
            // Already running: nothing is reloaded, any passed config is ignored, and the new
            // listener just gets onStarted.
            case 0: {
                LogUtil.debug("TZSDK_ADEngine_start", "ADEngine started", false);
                if (null != stateListener) {
                    stateListener.onStarted();
                }
            }
            break;
            // Start in progress: nothing else happens, and the listener gets onStarting again.
            case 2: {
                LogUtil.debug("TZSDK_ADEngine_start", "ADEngine starting...", false);
                if (null != stateListener) {
                    stateListener.onStarting();
                }
            }
            break;
        }
    }
}
