/*
 * Holds the analytics names for ad events and for buttons, views and dialogs, grouped by screen or
 * feature. Each entry is a two-element array: index 0 is the id string and index 1 is the Chinese
 * display name.
 */
package com.zendera.module_base.burypoint;

/**
 * The buttons and views analytics know, each as {id, display name}; pass one to
 * BusyPointForClickVo / BuryPointForViewShow's factories.
 */
public final class BusyPointButtonViewQuery {

    /**
     * Private so this holder is never made; only its static arrays are used.
     */
    private BusyPointButtonViewQuery() {
    }

    /** Ad lifecycle events. */
    public static final class AD {
        /**
         * Only the array references are final, so callers must read their elements and not write
         * them.
         */
        public static final String[] onAdLoad = {"ad_load", "广告加载成功"};
        public static final String[] onAdLoadCache = {"ad_load_cache", "缓存广告加载成功"};
        public static final String[] onAdViewShow = {"ad_view_show", "广告展示"};
        public static final String[] onAdViewClick = {"ad_view_click", "广告点击"};
        public static final String[] onAdClose = {"ad_close", "广告关闭"};
        public static final String[] onAdError = {"ad_error", "广告加载失败"};
        public static final String[] onAdErrorCache = {"ad_error_cache", "缓存广告加载失败"};
        public static final String[] onCacheVideoFinish = {"ad_cache_video_finish", "广告视频缓存完成"};
        public static final String[] onRewardVerify = {"ad_reward_verify", "广告奖励验证"};
    }

    /** The game screen. */
    public static final class Home {
        /**
         * Each id shows its kind by prefix: btn_ for buttons, view_ for views and dialog_ for
         * dialogs, as in the SuperGold and Zhuan groups too.
         */
        public static final String[] BTN_COCOS = {"btn_cocos", "游戏按钮"};
        public static final String[] VIEW_COCOS = {"view_cocos", "游戏视图"};
    }

    /** Super-gold dialogs. */
    public static final class SuperGold {
        public static final String[] DIALOG_SUPER = {"dialog_super_gold", "超级金币弹窗"};
        public static final String[] DIALOG_SUPER_TASK = {"dialog_super_gold_task", "超级金币任务弹窗"};
        public static final String[] BUTTON_SUPER_NORNAL = {"btn_super_gold_normal", "普通领取"};
        public static final String[] BUTTON_SUPER_GOLD = {"btn_super_gold", "超级领取"};
        public static final String[] BUTTON_SUPER_CANCEL = {"btn_super_gold_cancel", "超级金币弹窗关闭"};
        public static final String[] BUTTON_SUPER_TASK_BTN = {"btn_super_gold_task", "超级金币任务按钮"};
        public static final String[] BUTTON_SUPER_TASK_CANCEL = {"btn_super_gold_task_cancel", "超级金币任务弹窗关闭"};
    }

    /** ShanHu "earn" tasks. */
    public static final class Zhuan {
        public static final String[] BTN_SHANHU = {"btn_shanhu", "珊瑚任务按钮"};
        public static final String[] DIALOG_SHANHU = {"dialog_shanhu", "珊瑚任务弹窗"};
    }
}
