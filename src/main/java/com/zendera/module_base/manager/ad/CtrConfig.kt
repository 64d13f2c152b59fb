package com.zendera.module_base.manager.ad

/**
 * Video ad control info (GlobalConfig.gyVideoCtrInfo). The app reads none of its fields; it is only
 * kept and handed out by AppConfigManager.getCtrConfig().
 */
class CtrConfig
