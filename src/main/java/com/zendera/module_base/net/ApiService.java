/*
 * Relative request paths of the server API, kept as String constants; fields of an interface are
 * implicitly public, static and final. Under Retrofit's URL resolution, a path starting with "/"
 * replaces the base URL's path. ifShowTT and ifShowShanhuWindow have no leading slash, so they are
 * resolved relative to the base URL's path instead. Each Chinese Javadoc names what its endpoint
 * does.
 */
package com.zendera.module_base.net;

/**
 * Paths group by prefix: /login for sign-in, /candy for invites, welfare, day activity and rank,
 * /system/config for feature switches and awards, /global, /video, /my and the redpacket routes.
 * getRankReward and getRankAward point at different paths, the second one under /candy.
 */
public interface ApiService {

    /**
     * 登陆
     */
    String postLoginWithWx = "/login/v1/weixin";

    /**
     * 一键登陆（游客）
     */
    String postTourists = "/login/v1/tourists";

    /**
     * 更新
     */
    String checkUpdate = "/setting/version";
    /**
     * 检测邀请码
     */
    String checkInviteCode = "/candy/invite/vilidate/inviteCode";
    /**
     * 填写邀请码
     */
    String inputInviteCode = "/candy/invite/inputInvitationCode";

    /**
     * 邀请页面信息
     */
    String getInvitePageInfo = "/candy/invite/friendsPage";

    /**
     * 邀请好友列表
     */
    String getFriendList = "/candy/invite/friendsList";
    /**
     * 邀请收益提现页面
     */
    String getInviteWalletPage = "/candy/invite/friendsWithdrawalPage";
    /**
     * 邀请收益提现列表
     */
    String getWithDrawList = "/candy/invite/withdrawalList";
    /**
     * 签到提现
     */
    String zhuanWithDraw = "/candy/dayActivity/cardRedPaper/signWithdrawal";
    /**
     * 邀请收益提现
     */
    String inviteWithDraw = "/candy/invite/friendsWithdrawal";

    /**
     * 任务中心奖励领取
     */
    String getTaskReward = "/candy/welfare/getTaskReward";

    /**
     * 提交H5定时任务状态
     */
    String reportH5TimerTaskStatus = "/candy/welfare/upTaskStatus";

    /**
     * 每日福利列表
     */
    String oneDayBenefitsList = "/candy/new/welfare/list";

    /**
     * getBenefitDetail has no Javadoc; its path sits under /candy/payTribute, not
     * /candy/new/welfare like the neighbouring daily benefit entries.
     */
    String getBenefitDetail = "/candy/payTribute/yield/detail";

    /**
     * 每日福利领取红包
     */
    String getBenefitsReward = "/candy/new/welfare/getTaskReward";

    /**
     * 是否显示穿山甲广告
     */
    String ifShowTT = "advertising/ifShowTouTiao";
    /**
     * 是否开启山呼
     */
    String ifShowShanhuWindow = "global/ifShowShanHuWindow";

    /**
     * 排行信息
     */
    String getRankList = "/rank/select/info";
    /**
     * 排行奖励领取
     */
    String getRankReward = "/rank/getRankAward";

    /**
     * 是否显示CTR
     */
    String ifShowCTR = "/system/config/ifShowVideoDrop";

    /**
     * 排行奖励领取
     */
    String getRankAward = "/candy/rank/getRankAward";

    /**
     * 是否展示全屏或插屏广告
     */
    String isDissmissShow = "/system/config/showFullOrInterstitialAd";

    /**
     *  飞行金币领取
     */
    String getFlyGuideVideoAward = "/system/config/receive/award";

    /**
     * 是否显示安装应用宝
     */
    String ifShowYLBInstall = "/system/config/ifShowYLBInstall";

    /**
     * 安装应用宝奖励领取
     */
    String ylbInstallAward = "/system/config/ylbInstallAward";


    /**
     * 提交视频任务
     */
    String sendVideoTask = "/video/task/add";
    /**
     * 每天最大观看视频跳转信息
     */
    String maxVideo = "/global/maxVideo/redirectInfo";
    /**
     * 流水列表
     */
    String getWaterList = "/my/page/gold/detail";


    /**
     * 浮窗红包领取
     */
    String getXuanfuReward = "/suspend/redpacket/receive/reward";

    /**
     * 惊喜红包领取
     */
    String getSurprisedReward = "/surprise/redpacket/receive/reward";

    /**
     * 快速领取
     */
    String getFastReward = "/fast/redpacket/receive/reward";

    /**
     * 获取转转奖励
     */
    String getZhuanReward = "/candy/dayActivity/cardRedPaper/set";

    /**
     * 获取转转奖励log
     */
    String zhuanLog = "/candy/dayActivity/cardRedPaper/log";

    /**
     * 获取转转奖励info
     */
    String getZhuanInfo = "/candy/dayActivity/cardRedPaper/get";

    /**
     * 每日福利提现
     */
    String oneDayBenefitsTiXian = "/candy/new/welfare/diamond/exchange";

    /**
     * 获取分红视频
     */
    String getDividendVideo = "/everyday/dividend/video/show";

    /**
     * 观看视频间隔
     */
    String intervalTime = "/global/video/intervalTime";

}
