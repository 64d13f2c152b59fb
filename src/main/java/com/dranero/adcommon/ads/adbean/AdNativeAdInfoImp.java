/*
 * Holds one native (self-rendered) ad's display data and the ad SDK object it came from, and binds
 * that object to the host app's views. The setters fill the text fields and exactly one SDK field.
 * Then bindView or gdtBindView registers the caller's views with that SDK and installs listeners.
 * Those listeners forward show and click events to the shared basicAd, which notifies its listener
 * and sends a report. The deal* and set*XY methods instead forward events to emarNativeInfoDataImp
 * or iAdActionEvent when one is set.
 */
package com.dranero.adcommon.ads.adbean;

import ssp.sdk.core.log.LogUtil2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.apidata.AdNativeInfoData;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.sspsdk.ads.BasicAd;
import com.dranero.sspsdk.ads.adbean.IAdActionEvent;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 自渲染广告 参数整合
 */
public class AdNativeAdInfoImp implements AdNativeInfoData {
    /**
     * Prefix for every LogUtil2.log line written by the SDK listeners in this class, so their
     * output can be filtered together.
     */
    private static final String TAG = "AdNativeAdInfoImp";
    /**
     * Fixed stream identifier that Java serialization checks when an instance of this class is
     * read back; changing it makes previously written instances unreadable.
     */
    private static final long serialVersionUID = 3114085051764212602L;

    /**
     * Returns the icon URL, so callers of getLogo and getAdIconUrl receive the same string;
     * neither adLogo nor adLogBtimp is consulted here.
     */
    @Override
    public String getLogo() {
        return adIconUrl;
    }

    //自动播放的网络类型
    public static final int PLAY_NETWORK_WIFI = 0;        // 仅在Wi-Fi情况下自动播放
    /**
     * Both network constants are passed to VideoOption.Builder.setAutoPlayPolicy in the two
     * delayed video binds below, WIFI first and ALWAYS second.
     */
    public static final int PLAY_NETWORK_ALWAYS = 1;      // 任意情况下都自动播放

    public static final int PLAY_SOUND_MUTE = 0;          // 静音播放
    public static final int PLAY_SOUND_NOT_MUTE = 1;

    /**
     * Stored only; in this class it is read solely through getChannelType by toString, hashCode
     * and equals.
     */
    private ChannelType channelType;      // 广告渠道
    private String adImageUrl;            // 广告图片
    private String adIconUrl;             // 广告icon图标
    private String adTitle;               // 广告标题
    private String adDescription;         // 广告描述
    private List<String> moreUrls;        // 更多广告图片
    /**
     * Compared by value in equals and added to hashCode as a raw int, so two instances differing
     * only here are unequal.
     */
    private int adLogo;                   // 广告logo
    private Bitmap adLogBtimp;            // 广告logo图标
    /**
     * Only the exact value 1 makes isApp return true; the default 0 and any other number, such as
     * 2, count as not an app.
     */
    private int adType;                   //广告类型，1 表示 App 广告，0 表示：不是 App 广告
    private String adVideoUrl;            // 视频广告 如果为视频广告 地址
    private int videoDuration;            // 视频广告 的总时长
    private String cacheVideoUrl;         // 视频预缓存地址
    private float appRating;              //app评分
    /**
     * When non-null this takes precedence over iAdActionEvent in dealClick and dealViewShow. It is
     * the only target of the video and coordinate forwarders, which do nothing while it is null.
     */
    private AdEmarNativeInfoDataImp emarNativeInfoDataImp;  //加工后的自渲染对象

    /** 广点通相关参数 */
    private NativeUnifiedADData nativeUnifiedADData;    //广点通自渲染广告数据
    /**
     * The two express fields are stored, returned by getters and included in equals, hashCode and
     * toString; neither bind method reads them.
     */
    private NativeExpressADView nativeExpressADView;
    private NativeExpressADData2 nativeExpressADData2;
    /** tt相关参数 */
    private TTFeedAd ttFeedAd;                          //tt自渲染广告数据
    /**
     * Like the express fields above, this is only stored and returned; bindView's TT branch uses
     * ttFeedAd.
     */
    private TTNativeExpressAd ttNativeExpressAd;        //tt模板广告对象
    /** ks相关参数 */
    private KsFeedAd ksFeedAd;
    /**
     * bindView's third branch uses this field; ksFeedAd is not consulted there, so a KS feed ad
     * set only through setKsFeedAd gets no interaction binding from bindView.
     */
    private KsNativeAd ksNativeAd;
    /** 全局控制 **/
    private View videoView;   //如果是视频广告 则该视频view

    /**
     * Fallback receiver for dealClick and dealViewShow, used only while emarNativeInfoDataImp is
     * null.
     */
    private IAdActionEvent iAdActionEvent; //公开回调


    /**
     * Read by every SDK listener at the moment the callback fires, not when the listener is
     * created. When it is null, each listener returns right after its log line, so no listener
     * notification or report is sent.
     */
    private BasicAd basicAd;

    /**
     * Because the listeners read the field lazily, setting or replacing it after bindView still
     * changes where later show and click events go.
     */
    public void setBasicAd(BasicAd basicAd) {
        this.basicAd = basicAd;
    }

    public BasicAd getBasicAd() {
        return basicAd;
    }


    /**
     * ========================================  method  ==============================================*
     **/

    public void setMoreUrls(List<String> moreUrls) {
        // Stores the list reference as given; getMoreUrls returns the same object, so changes made
        // by the caller are seen here.
        this.moreUrls = moreUrls;
    }
    /**
     * 广告类型，1 表示 App 广告，0 表示：不是 App 广告
     */
    @Override
    public boolean isApp() {
        // Example: setAdType(1) gives true, while setAdType(0) or setAdType(2) gives false.
        return adType == 1;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }


    /**
     * 绑定父类布局（告诉第三方sdk 哪些布局需要点击）
     *
     * @param context
     * @param fatherView  父类布局
     * @param videoView   需要放video的布局
     * @param clickViewLst 点击父布局
     */
    public void bindView(Context context, ViewGroup fatherView, ViewGroup videoView, List<View> clickViewLst) {
        //广点通广告
        if (nativeUnifiedADData != null){
            // 用NativeAdContainer替换原布局，原布局放入其中
            final ViewGroup.LayoutParams layoutParams = fatherView.getLayoutParams();
            // The wrapper takes over fatherView's own LayoutParams, so it fills the same slot in
            // the parent with the same size rules that fatherView had.
            NativeAdContainer emarAdContainer = new NativeAdContainer(context);
            emarAdContainer.setLayoutParams(layoutParams);
            // Precondition: fatherView must already be attached to a ViewGroup. A null parent
            // causes a NullPointerException on the next line, and a non-ViewGroup parent fails the
            // cast.
            ViewGroup parent = (ViewGroup) fatherView.getParent(); // 这里个父容器
            // The wrapper is inserted at fatherView's current index, which pushes fatherView one
            // slot later, so removing it next leaves the wrapper exactly where fatherView was.
            // fatherView has to leave parent before it can be added to the wrapper, because an
            // Android view can have only one parent.
            parent.addView(emarAdContainer, parent.indexOfChild(fatherView));
            parent.removeView(fatherView);
            // fatherView gets new params inside the wrapper, full width and wrap-content height,
            // because its old params now belong to the wrapper.
            emarAdContainer.addView(fatherView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The SDK is given the wrapper, a null third argument and the caller's click list;
            // clicks on those views are reported through the listener set just below.
            nativeUnifiedADData.bindAdToView(context, emarAdContainer, null, clickViewLst); // 绑定广告数据adData与绑定的视图
           //广点通自渲染 点击监听
            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                // Exposure path: log, stop if basicAd is null, notify the ad listener if one
                // exists, then send the report. The last report argument is the SDK object's
                // hashCode as a decimal string, so show and click reports for one ad carry the
                // same value.
                @Override
                public void onADExposed() {
                    LogUtil2.log(TAG,"qq自渲染----onADExposed");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewShow();
                    }
                    //广告上报 广告展示
                    basicAd.dealOtherStatusReportMoreAd(8, basicAd.getCurrentPlatformInfo() + "onQqAdShow", "", nativeUnifiedADData.hashCode() + "");

                }

                // Intentionally empty; status changes are neither logged nor forwarded.
                @Override
                public void onADStatusChanged() {
                   //没有什么接口

                }

                // Same order as exposure: log first, return on a null basicAd, notify the
                // listener, then report with the click code and the "onQqAdClick" suffix.
                @Override
                public void onADClicked() {
                    //广告上报 广告点击
                    LogUtil2.log(TAG,"qq自渲染----onADClicked");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewClick();
                    }
                    basicAd.dealOtherStatusReportMoreAd(9, basicAd.getCurrentPlatformInfo() + "onQqAdClick", "", nativeUnifiedADData.hashCode() + "");
                }

                // Unlike show and click, an SDK error skips the listener and asks basicAd to move
                // to its next platform; with a null basicAd the error is dropped without logging.
                @Override
                public void onADError(AdError error) {
                    // 广告加载失败
                    if (basicAd != null) {
                        basicAd.nextPlatform(); //尝试下一个广告
                    }
                }
            });

            //判断是否为视频广告
            if (nativeUnifiedADData.getAdPatternType() == 2 && videoView != null) {
                // 广告为视频广告  展示视频view

                final MediaView mediaView = new MediaView(context); //自渲染广告的视频布局
                // The MediaView is attached at once so the layout reserves it, but it is only
                // bound to the ad in the delayed task.
                videoView.addView(mediaView);
                //延迟500ms绑定视频布局
                Handler mHandler = new Handler(Looper.getMainLooper());
                // The Handler uses the main Looper, so the bind runs on the UI thread after about
                // 500 ms whatever thread called bindView. Until it runs, the pending task keeps
                // this object and the MediaView reachable.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoOption.Builder builder = new VideoOption.Builder();
                        // Options applied in this order: network policy, detail page enabled, user
                        // control off, no cover image, progress bar shown, and muted autoplay.
                        builder.setAutoPlayPolicy(PLAY_NETWORK_WIFI);  //设置播放的网络类型
                        builder.setAutoPlayPolicy(PLAY_NETWORK_ALWAYS);
                        builder.setEnableDetailPage(true);
                        builder.setEnableUserControl(false);  //不允许用户控制视频播放
                        builder.setNeedCoverImage(false);  //不需要封面图
                        builder.setNeedProgressBar(true);  //显示进度条
                        builder.setAutoPlayMuted(true);  // 静音自动播放
                        // Every media callback below only writes a log line; none of them calls
                        // dealVideoStart, dealVideoEnd or any other forwarder in this class.
                        nativeUnifiedADData.bindMediaView(mediaView, builder.build(), new NativeADMediaListener() {
                            @Override
                            public void onVideoInit() {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoInit");
                            }

                            @Override
                            public void onVideoLoading() {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoLoading");
                            }

                            @Override
                            public void onVideoReady() {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoReady");
                            }

                            @Override
                            public void onVideoLoaded(int videoDuration) {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoLoaded");
                            }

                            @Override
                            public void onVideoStart() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoStart");
                            }

                            @Override
                            public void onVideoPause() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoPause");
                            }

                            @Override
                            public void onVideoResume() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoResume");
                            }

                            @Override
                            public void onVideoCompleted() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoCompleted");
                            }

                            @Override
                            public void onVideoError(AdError error) {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoError");
                            }

                            @Override
                            public void onVideoStop() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoStop");
                            }

                            @Override
                            public void onVideoClicked() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoClicked");
                            }
                        });
                    }
                }, 500);

            }
        }else if (ttFeedAd != null){
            // Precondition: clickViewLst must hold at least one view, because its first element is
            // passed separately and an empty list throws IndexOutOfBoundsException. The same list
            // is passed as both the click list and the creative list.
            ttFeedAd.registerViewForInteraction(fatherView, clickViewLst, clickViewLst, clickViewLst.get(0), new TTNativeAd.AdInteractionListener() {
                // A plain click only notifies the ad listener; it sends no report. Reports for TT
                // clicks come from onAdCreativeClick.
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    LogUtil2.log(TAG,"tt自渲染----onAdClicked");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewClick();

                    }

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                    LogUtil2.log(TAG,"tt自渲染----onAdCreativeClick");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewClick();
                    }
                    //广告上报 广告点击
                    basicAd.dealOtherStatusReportMoreAd(9, basicAd.getCurrentPlatformInfo() + "onAdClick", "", ad.hashCode() + "");


                }

                // The TT show path mirrors the GDT exposure path but appends "onAdShow" to the
                // platform info string.
                @Override
                public void onAdShow(TTNativeAd ad) {
                    LogUtil2.log(TAG,"tt----onAdShow");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewShow();
                    }
                    //广告上报 广告展示
                    basicAd.dealOtherStatusReportMoreAd(8, basicAd.getCurrentPlatformInfo() + "onAdShow", "", ad.hashCode() + "");

                }
            });
        }else if (ksNativeAd != null){
            // The KS branch runs only when neither the GDT nor the TT field is set; it passes
            // fatherView and the click list, and no video view is bound here.
            ksNativeAd.registerViewForInteraction(fatherView, clickViewLst, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ad) {
                    LogUtil2.log(TAG,"ks自渲染----onAdClicked");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewClick();
                    }
                    //广告上报 广告点击
                    basicAd.dealOtherStatusReportMoreAd(9, basicAd.getCurrentPlatformInfo() + "onAdClick", "", ad.hashCode() + "");
                }

                // The KS show path notifies the listener, then reports with the ad's hashCode as
                // its id.
                @Override
                public void onAdShow(KsNativeAd ad) {
                    LogUtil2.log(TAG,"ks自渲染----onAdShow");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewShow();
                    }
                    //广告上报 广告展示
                    basicAd.dealOtherStatusReportMoreAd(8, basicAd.getCurrentPlatformInfo() + "onAdShow", "", ad.hashCode() + "");

                }
            });
        }

    }

    /**
     * 广点通 绑定父类布局（告诉第三方sdk 哪些布局需要点击）
     *
     * @param context
     * @param emarAdContainer  需要view的布局
     * @param videoView   需要放video的布局
     * @param clickViewLst 点击父布局
     */
    public void gdtBindView(Context context, ViewGroup emarAdContainer, MediaView videoView, List<View> clickViewLst) {
        //广点通广告
        if (nativeUnifiedADData != null && emarAdContainer != null && emarAdContainer instanceof NativeAdContainer){
            // The whole method does nothing unless nativeUnifiedADData is set and the caller
            // already supplies a NativeAdContainer; this cast cannot fail because the condition
            // checked instanceof first. Unlike bindView, no views are rearranged.
            nativeUnifiedADData.bindAdToView(context, (NativeAdContainer) emarAdContainer, null, clickViewLst); // 绑定广告数据adData与绑定的视图
           //广点通自渲染 点击监听
            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    LogUtil2.log(TAG,"qq自渲染----onADExposed");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewShow();
                    }
                    //广告上报 广告展示
                    basicAd.dealOtherStatusReportMoreAd(8, basicAd.getCurrentPlatformInfo() + "onQqAdShow", "", nativeUnifiedADData.hashCode() + "");

                }

                @Override
                public void onADStatusChanged() {
                   //没有什么接口

                }

                @Override
                public void onADClicked() {
                    //广告上报 广告点击
                    LogUtil2.log(TAG,"qq自渲染----onADClicked");
                    if (basicAd == null){
                        return;
                    }
                    if (basicAd.getAdListener() != null){
                        basicAd.getAdListener().onAdViewClick();
                    }
                    basicAd.dealOtherStatusReportMoreAd(9, basicAd.getCurrentPlatformInfo() + "onQqAdClick", "", nativeUnifiedADData.hashCode() + "");
                }

                @Override
                public void onADError(AdError error) {
                    // 广告加载失败
                    if (basicAd != null) {
                        basicAd.nextPlatform(); //尝试下一个广告
                    }
                }
            });

            //判断是否为视频广告
            if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
                //延迟500ms绑定视频布局
                Handler mHandler = new Handler(Looper.getMainLooper());
                // As in bindView, the bind is posted to the main thread with a 500 ms delay, and
                // visibility is not checked again when it runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoOption.Builder builder = new VideoOption.Builder();
                        builder.setAutoPlayPolicy(PLAY_NETWORK_WIFI);  //设置播放的网络类型
                        builder.setAutoPlayPolicy(PLAY_NETWORK_ALWAYS);
                        builder.setEnableDetailPage(true);
                        builder.setEnableUserControl(false);  //不允许用户控制视频播放
                        builder.setNeedCoverImage(false);  //不需要封面图
                        builder.setNeedProgressBar(true);  //显示进度条
                        builder.setAutoPlayMuted(true);  // 静音自动播放
                        // The caller's own MediaView is bound; the callbacks only log, as in
                        // bindView.
                        nativeUnifiedADData.bindMediaView(videoView, builder.build(), new NativeADMediaListener() {
                            @Override
                            public void onVideoInit() {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoInit");
                            }

                            @Override
                            public void onVideoLoading() {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoLoading");
                            }

                            @Override
                            public void onVideoReady() {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoReady");
                            }

                            @Override
                            public void onVideoLoaded(int videoDuration) {
                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoLoaded");
                            }

                            @Override
                            public void onVideoStart() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoStart");
                            }

                            @Override
                            public void onVideoPause() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoPause");
                            }

                            @Override
                            public void onVideoResume() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoResume");
                            }

                            @Override
                            public void onVideoCompleted() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoCompleted");
                            }

                            @Override
                            public void onVideoError(AdError error) {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoError");
                            }

                            @Override
                            public void onVideoStop() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoStop");
                            }

                            @Override
                            public void onVideoClicked() {

                                LogUtil2.log(TAG,"qq自渲染视频广告----onVideoClicked");
                            }
                        });
                    }
                }, 500);

            }
        }

    }

    /**
     * 注册点击
     *
     * @param view 点击的view
     */
    public void dealClick(View view) {
        //公开类 统一封装
        if (emarNativeInfoDataImp != null){
            // Routing order: emarNativeInfoDataImp first, then iAdActionEvent; when both are null
            // the click is silently dropped.
            emarNativeInfoDataImp.dealClick(view);
        }else if (iAdActionEvent != null){
            iAdActionEvent.adClick(view);
        }

    }

    /**
     * 注册展示
     *
     * @param view 展示的view
     */
    public void dealViewShow(View view) {
        //公开类 统一封装
        if (emarNativeInfoDataImp != null){
            // Same precedence as dealClick; the iAdActionEvent fallback takes no view, so the
            // argument only reaches the first target.
            emarNativeInfoDataImp.dealViewShow(view);
        }else if (iAdActionEvent != null){
            iAdActionEvent.adShow();
        }

    }

    /**
     * 注册验证播放
     */
    public void dealVerifyPlay() {
        //公开类 统一封装
        if (emarNativeInfoDataImp != null){
            // This and the following video forwarders have no iAdActionEvent fallback; they act
            // only while emarNativeInfoDataImp is set.
            emarNativeInfoDataImp.dealVideoVerify();
        }
    }

    /**
     * 注册播放中
     */
    public void dealPlayHalf() {
        //公开类 统一封装
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.dealVideoHalf();
        }
    }

    /**
     * 注册播放开始
     */
    public void dealVideoStart() {
        //公开类 统一封装
        if (emarNativeInfoDataImp != null){
            // Nothing here is triggered by the SDK media callbacks; the caller must invoke it.
            emarNativeInfoDataImp.dealVideoStart();
        }

    }

    /**
     * 注册播放结束
     */
    public void dealVideoEnd() {
        //公开类 统一封装
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.dealVideoEnd();
        }

    }




    /**
     * 设置广告点击的点坐标
     * @param downX
     * @param downY
     */
    public void setDownXY(float downX,float downY) {
        // The four coordinate setters store nothing locally; values given while
        // emarNativeInfoDataImp is null are lost, so it must be set before touch coordinates
        // arrive.
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.setDownXY(downX,downY);
        }

    }

    /**
     * 设置广告抬起的点坐标
     * @param localX
     * @param localY
     */
    public void setUpXY(float localX,float localY) {
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.setUpXY(localX,localY);
        }
    }

    /**
     * 设置view点击的点坐标
     * @param downX
     * @param downY
     */
    public void setViewDownXY(float downX,float downY) {
        // Separate from setDownXY: this forwards to setViewDownXY on the same target.
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.setViewDownXY(downX,downY);
        }

    }

    /**
     * 设置view抬起的点坐标
     * @param localX
     * @param localY
     */
    public void setViewUpXY(float localX,float localY) {
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.setViewUpXY(localX,localY);
        }
    }

    /**
     * Forwards the play time unchanged, with the same null rule as the coordinate setters.
     */
    public void setPlayTime(long playTime) {
        if (emarNativeInfoDataImp != null){
            emarNativeInfoDataImp.setPlayTime(playTime);
        }
    }


    /**
     * ========================================  封装set和get  ==============================================*
     **/
    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    @Override
    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }


    @Override
    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    @Override
    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public List<String> getMoreUrls() {
        return moreUrls;
    }

    @Override
    public int getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(int adLogo) {
        this.adLogo = adLogo;
    }

    public Bitmap getAdLogBtimp() {
        return adLogBtimp;
    }

    public void setAdLogBtimp(Bitmap adLogBtimp) {
        this.adLogBtimp = adLogBtimp;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    @Override
    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getCacheVideoUrl() {
        return cacheVideoUrl;
    }

    public void setCacheVideoUrl(String cacheVideoUrl) {
        this.cacheVideoUrl = cacheVideoUrl;
    }

    public float getAppRating() {
        return appRating;
    }

    public void setAppRating(float appRating) {
        this.appRating = appRating;
    }

    public AdEmarNativeInfoDataImp getEmarNativeInfoDataImp() {
        return emarNativeInfoDataImp;
    }

    /**
     * Setting this changes where dealClick and dealViewShow send events, since it wins over
     * iAdActionEvent.
     */
    public void setEmarNativeInfoDataImp(AdEmarNativeInfoDataImp emarNativeInfoDataImp) {
        this.emarNativeInfoDataImp = emarNativeInfoDataImp;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    /**
     * A non-null value here makes bindView take the GDT branch even if ttFeedAd or ksNativeAd is
     * also set.
     */
    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }

    public NativeExpressADData2 getNativeExpressADData2() {
        return nativeExpressADData2;
    }

    public void setNativeExpressADData2(NativeExpressADData2 nativeExpressADData2) {
        this.nativeExpressADData2 = nativeExpressADData2;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    /**
     * bindView uses this only while nativeUnifiedADData is null.
     */
    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttNativeExpressAd = ttNativeExpressAd;
    }

    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        this.ksFeedAd = ksFeedAd;
    }

    public KsNativeAd getKsNativeAd() {
        return ksNativeAd;
    }

    public void setKsNativeAd(KsNativeAd ksNativeAd) {
        this.ksNativeAd = ksNativeAd;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public IAdActionEvent getIAdActionEvent() {
        return iAdActionEvent;
    }

    /**
     * Used only when emarNativeInfoDataImp is null.
     */
    public void setIAdActionEvent(IAdActionEvent iAdActionEvent) {
        this.iAdActionEvent = iAdActionEvent;
    }




    /**=====================================  lombok 生成  toString、hashCode、equals ========================================*/


    protected boolean canEqual(final Object other) {
        // Called by equals on the other object, so a subclass that overrides it can refuse
        // equality with a plain instance and keep equals symmetric.
        return other instanceof AdNativeAdInfoImp;
    }

    @Override
    public String toString() {
        // Built from the getters, so it calls toString on every SDK object, the view, the Bitmap
        // and basicAd, and prints "null" for unset fields.
        return "AdNativeAdInfoImp(channelType=" + this.getChannelType() + ", adImageUrl=" + this.getAdImageUrl() + ", adIconUrl=" + this.getAdIconUrl() + ", adTitle=" + this.getAdTitle() + ", adDescription=" + this.getAdDescription() + ", moreUrls=" + this.getMoreUrls() + ", adLogo=" + this.getAdLogo() + ", adLogBtimp=" + this.getAdLogBtimp() + ", adType=" + this.getAdType() + ", adVideoUrl=" + this.getAdVideoUrl() + ", videoDuration=" + this.getVideoDuration() + ", cacheVideoUrl=" + this.getCacheVideoUrl() + ", appRating=" + this.getAppRating() + ", emarNativeInfoDataImp=" + this.getEmarNativeInfoDataImp() + ", nativeUnifiedADData=" + this.getNativeUnifiedADData() + ", nativeExpressADView=" + this.getNativeExpressADView() + ", nativeExpressADData2=" + this.getNativeExpressADData2() + ", ttFeedAd=" + this.getTtFeedAd() + ", ttNativeExpressAd=" + this.getTtNativeExpressAd() + ", ksFeedAd=" + this.getKsFeedAd() + ", ksNativeAd=" + this.getKsNativeAd() + ", videoView=" + this.getVideoView() + ", iAdActionEvent=" + this.getIAdActionEvent() + ", basicAd=" + this.getBasicAd() + ")";
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 59 and adds the next field's hash, with 43 standing in for null.
        // Example: a null channelType gives 1*59+43 = 102, and a null adImageUrl then gives
        // 102*59+43 = 6061. int overflow wraps silently.
        int result = 1;
        final Object $channelType = this.getChannelType();
        result = result * 59 + ($channelType == null ? 43 : $channelType.hashCode());
        final Object $adImageUrl = this.getAdImageUrl();
        result = result * 59 + ($adImageUrl == null ? 43 : $adImageUrl.hashCode());
        final Object $adIconUrl = this.getAdIconUrl();
        result = result * 59 + ($adIconUrl == null ? 43 : $adIconUrl.hashCode());
        final Object $adTitle = this.getAdTitle();
        result = result * 59 + ($adTitle == null ? 43 : $adTitle.hashCode());
        final Object $adDescription = this.getAdDescription();
        result = result * 59 + ($adDescription == null ? 43 : $adDescription.hashCode());
        final Object $moreUrls = this.getMoreUrls();
        result = result * 59 + ($moreUrls == null ? 43 : $moreUrls.hashCode());
        // The int fields adLogo, adType and videoDuration are added directly as their own values.
        result = result * 59 + this.getAdLogo();
        final Object $adLogBtimp = this.getAdLogBtimp();
        result = result * 59 + ($adLogBtimp == null ? 43 : $adLogBtimp.hashCode());
        result = result * 59 + this.getAdType();
        final Object $adVideoUrl = this.getAdVideoUrl();
        result = result * 59 + ($adVideoUrl == null ? 43 : $adVideoUrl.hashCode());
        result = result * 59 + this.getVideoDuration();
        final Object $cacheVideoUrl = this.getCacheVideoUrl();
        result = result * 59 + ($cacheVideoUrl == null ? 43 : $cacheVideoUrl.hashCode());
        // floatToIntBits keeps hashCode consistent with the Float.compare test in equals,
        // including for NaN and for 0.0 versus -0.0.
        result = result * 59 + Float.floatToIntBits(this.getAppRating());
        final Object $emarNativeInfoDataImp = this.getEmarNativeInfoDataImp();
        result = result * 59 + ($emarNativeInfoDataImp == null ? 43 : $emarNativeInfoDataImp.hashCode());
        final Object $nativeUnifiedADData = this.getNativeUnifiedADData();
        result = result * 59 + ($nativeUnifiedADData == null ? 43 : $nativeUnifiedADData.hashCode());
        final Object $nativeExpressADView = this.getNativeExpressADView();
        result = result * 59 + ($nativeExpressADView == null ? 43 : $nativeExpressADView.hashCode());
        final Object $nativeExpressADData2 = this.getNativeExpressADData2();
        result = result * 59 + ($nativeExpressADData2 == null ? 43 : $nativeExpressADData2.hashCode());
        final Object $ttFeedAd = this.getTtFeedAd();
        result = result * 59 + ($ttFeedAd == null ? 43 : $ttFeedAd.hashCode());
        final Object $ttNativeExpressAd = this.getTtNativeExpressAd();
        result = result * 59 + ($ttNativeExpressAd == null ? 43 : $ttNativeExpressAd.hashCode());
        final Object $ksFeedAd = this.getKsFeedAd();
        result = result * 59 + ($ksFeedAd == null ? 43 : $ksFeedAd.hashCode());
        final Object $ksNativeAd = this.getKsNativeAd();
        result = result * 59 + ($ksNativeAd == null ? 43 : $ksNativeAd.hashCode());
        final Object $videoView = this.getVideoView();
        result = result * 59 + ($videoView == null ? 43 : $videoView.hashCode());
        final Object $iAdActionEvent = this.getIAdActionEvent();
        result = result * 59 + ($iAdActionEvent == null ? 43 : $iAdActionEvent.hashCode());
        final Object $basicAd = this.getBasicAd();
        // basicAd and the SDK objects each contribute their own hashCode, so the result can change
        // after any setter call.
        result = result * 59 + ($basicAd == null ? 43 : $basicAd.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        // A same-reference check returns early; otherwise every field is compared in the same
        // order hashCode uses.
        if (o == this) return true;
        if (!(o instanceof AdNativeAdInfoImp)) return false;
        final AdNativeAdInfoImp other = (AdNativeAdInfoImp) o;
        // Asking the other object, not this one, lets a subclass's canEqual reject the comparison
        // even when this instanceof test passed.
        if (!other.canEqual((Object) this)) return false;
        final Object this$channelType = this.getChannelType();
        final Object other$channelType = other.getChannelType();
        if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType))
            return false;
        final Object this$adImageUrl = this.getAdImageUrl();
        final Object other$adImageUrl = other.getAdImageUrl();
        if (this$adImageUrl == null ? other$adImageUrl != null : !this$adImageUrl.equals(other$adImageUrl))
            return false;
        final Object this$adIconUrl = this.getAdIconUrl();
        final Object other$adIconUrl = other.getAdIconUrl();
        if (this$adIconUrl == null ? other$adIconUrl != null : !this$adIconUrl.equals(other$adIconUrl)) return false;
        final Object this$adTitle = this.getAdTitle();
        final Object other$adTitle = other.getAdTitle();
        if (this$adTitle == null ? other$adTitle != null : !this$adTitle.equals(other$adTitle)) return false;
        final Object this$adDescription = this.getAdDescription();
        final Object other$adDescription = other.getAdDescription();
        if (this$adDescription == null ? other$adDescription != null : !this$adDescription.equals(other$adDescription))
            return false;
        final Object this$moreUrls = this.getMoreUrls();
        final Object other$moreUrls = other.getMoreUrls();
        if (this$moreUrls == null ? other$moreUrls != null : !this$moreUrls.equals(other$moreUrls)) return false;
        // Primitive ints are compared with != rather than through equals.
        if (this.getAdLogo() != other.getAdLogo()) return false;
        final Object this$adLogBtimp = this.getAdLogBtimp();
        final Object other$adLogBtimp = other.getAdLogBtimp();
        if (this$adLogBtimp == null ? other$adLogBtimp != null : !this$adLogBtimp.equals(other$adLogBtimp))
            return false;
        if (this.getAdType() != other.getAdType()) return false;
        final Object this$adVideoUrl = this.getAdVideoUrl();
        final Object other$adVideoUrl = other.getAdVideoUrl();
        if (this$adVideoUrl == null ? other$adVideoUrl != null : !this$adVideoUrl.equals(other$adVideoUrl))
            return false;
        if (this.getVideoDuration() != other.getVideoDuration()) return false;
        final Object this$cacheVideoUrl = this.getCacheVideoUrl();
        final Object other$cacheVideoUrl = other.getCacheVideoUrl();
        if (this$cacheVideoUrl == null ? other$cacheVideoUrl != null : !this$cacheVideoUrl.equals(other$cacheVideoUrl))
            return false;
        // Float.compare treats two NaN ratings as equal and separates 0.0 from -0.0, which plain
        // == would not do.
        if (Float.compare(this.getAppRating(), other.getAppRating()) != 0) return false;
        final Object this$emarNativeInfoDataImp = this.getEmarNativeInfoDataImp();
        final Object other$emarNativeInfoDataImp = other.getEmarNativeInfoDataImp();
        if (this$emarNativeInfoDataImp == null ? other$emarNativeInfoDataImp != null : !this$emarNativeInfoDataImp.equals(other$emarNativeInfoDataImp))
            return false;
        final Object this$nativeUnifiedADData = this.getNativeUnifiedADData();
        final Object other$nativeUnifiedADData = other.getNativeUnifiedADData();
        // SDK objects, views and listeners are compared with their own equals, so the result
        // depends on how those types define it.
        if (this$nativeUnifiedADData == null ? other$nativeUnifiedADData != null : !this$nativeUnifiedADData.equals(other$nativeUnifiedADData))
            return false;
        final Object this$nativeExpressADView = this.getNativeExpressADView();
        final Object other$nativeExpressADView = other.getNativeExpressADView();
        if (this$nativeExpressADView == null ? other$nativeExpressADView != null : !this$nativeExpressADView.equals(other$nativeExpressADView))
            return false;
        final Object this$nativeExpressADData2 = this.getNativeExpressADData2();
        final Object other$nativeExpressADData2 = other.getNativeExpressADData2();
        if (this$nativeExpressADData2 == null ? other$nativeExpressADData2 != null : !this$nativeExpressADData2.equals(other$nativeExpressADData2))
            return false;
        final Object this$ttFeedAd = this.getTtFeedAd();
        final Object other$ttFeedAd = other.getTtFeedAd();
        if (this$ttFeedAd == null ? other$ttFeedAd != null : !this$ttFeedAd.equals(other$ttFeedAd)) return false;
        final Object this$ttNativeExpressAd = this.getTtNativeExpressAd();
        final Object other$ttNativeExpressAd = other.getTtNativeExpressAd();
        if (this$ttNativeExpressAd == null ? other$ttNativeExpressAd != null : !this$ttNativeExpressAd.equals(other$ttNativeExpressAd))
            return false;
        final Object this$ksFeedAd = this.getKsFeedAd();
        final Object other$ksFeedAd = other.getKsFeedAd();
        if (this$ksFeedAd == null ? other$ksFeedAd != null : !this$ksFeedAd.equals(other$ksFeedAd)) return false;
        final Object this$ksNativeAd = this.getKsNativeAd();
        final Object other$ksNativeAd = other.getKsNativeAd();
        if (this$ksNativeAd == null ? other$ksNativeAd != null : !this$ksNativeAd.equals(other$ksNativeAd))
            return false;
        final Object this$videoView = this.getVideoView();
        final Object other$videoView = other.getVideoView();
        if (this$videoView == null ? other$videoView != null : !this$videoView.equals(other$videoView)) return false;
        final Object this$iAdActionEvent = this.getIAdActionEvent();
        final Object other$iAdActionEvent = other.getIAdActionEvent();
        if (this$iAdActionEvent == null ? other$iAdActionEvent != null : !this$iAdActionEvent.equals(other$iAdActionEvent))
            return false;
        final Object this$basicAd = this.getBasicAd();
        final Object other$basicAd = other.getBasicAd();
        if (this$basicAd == null ? other$basicAd != null : !this$basicAd.equals(other$basicAd)) return false;
        // Reached only when every one of the 24 fields matched.
        return true;
    }
}
