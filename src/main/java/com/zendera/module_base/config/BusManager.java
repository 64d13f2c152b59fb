/*
 * Collects the event keys sent over the RxBus Bus and offers one-line senders for a few of them.
 * String action keys travel inside a BusEvent, while the int codes are sent as bare integers, so a
 * subscriber must filter by the matching type as well as the value. The class is a singleton
 * reached through INSTANCE, and its constructor is private.
 */
package com.zendera.module_base.config;

import com.eightbitlab.rxbus.Bus;

/**
 * 消息总线
 */
public final class BusManager {
    public static final BusManager INSTANCE = new BusManager();

    public static final String CODE_VIDEO_SUCCESS="action://video_success";
    /*激励视频播放错误*/
    public static final String  CODE_VIDEO_FAILED="action://video_failed";


    public static final String ACTION_FLY_GUIDE_CLICK = "action://fly_guide_clicked";

    public static final String ACTION_ZHUAN_FA = "action://wx_zhuanfa";

    public static final String ACTION_GET_BUBBLE = "action://get_bubble";

    public static final String ACTION_TASK_VIDEO = "action://task_video";

    public static final String ACTION_TASK_FLY_VIDEO = "action://task_fly_video";
    public static final String ACTION_LOOK_VIDEO = "action://look_video";

    public static final String ACTION_HIGH_TASK = "action://high_task";

    public static final String ACTION_XIAO_SHUO = "action://xiaoshuo";


    public static final int CODE_BACK2GAME = 100;

    /*游戏结束，返回主页*/
    public static final int CODE_GAME2BACK = 104;

    /*token过期*/
    public static final int CODE_TOKEN_PAST = 102;



    /*关闭任务中心*/
    public static final int CODE_TASK_LIST_DESTORY = 120;

    /*刷新任务中心*/
    public static final int CODE_TASK_LIST_REFRESH = 121;



    /**
     * Each code has a value of its own, so a subscriber matching one value receives only that event.
     */
    public static final int CODE_QUERY_TOUTIAO = 122;


    /*获得金豆刷新提现页*/
    public static final int CODE_WALLET_WITH_DRAW = 123;

    public static final int CODE_TASK = 110;


    /*领取奖励*/
    public static final int CODE_REWARD = 124;


    private BusManager() {
    }

    public final void tokenPast() {
        // Sent as a boxed Integer, so it reaches subscribers watching for integer events, not
        // those watching for BusEvent.
        Bus.INSTANCE.send(CODE_TOKEN_PAST);
    }


    public final void back2Game() {
        Bus.INSTANCE.send(CODE_BACK2GAME);
    }

    public final void game2Back(){
        Bus.INSTANCE.send(CODE_GAME2BACK);
    }

    public final void videoFailed(){
        // Unlike the int senders, this wraps the string key in a BusEvent, so subscribers must
        // match on the BusEvent type and its key.
        Bus.INSTANCE.send(new BusEvent(CODE_VIDEO_FAILED, ""));
    }






}
