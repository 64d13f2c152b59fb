/*
 * Holds one native ad's creative data and tracking addresses, and sends those addresses as HTTP
 * reports at each stage of the ad's life: data fetched, shown, clicked, video progress, download,
 * deep-link wake-up and install. dealViewShow attaches a touch listener that records the screen
 * and view-local press and release points. dealClick fills any coordinate still zero from the
 * view's AdEventBean tag and writes the values into the click addresses. It then hands control to
 * ClickActionDealUtils, whose listener callbacks trigger the download and wake-up reports. The
 * reporting methods pass their address list to dealReport, and the Parcelable pair copies fields
 * in one fixed order.
 */
package com.dranero.adcommon.ads.adbean;

import app.listener.AdDownloadListener;
import app.listener.RequestCallback;
import ssp.sdk.core.log.LogUtil2;
import ssp.sdk.core.net.HttpRequester;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import com.dranero.adcommon.ads.apidata.AdEmarNativeInfoData;
import com.dranero.adcommon.bean.AdEventBean;
import com.dranero.adcommon.bean.AdNativeBean;
import com.dranero.adcommon.bean.AdReportInfo;
import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.utils.ApiUtils;
import com.dranero.adcommon.utils.ClickActionDealUtils;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString for every field; the hand-written
 * getVW, getVH, getPlayTime and setPlayTime are kept because Lombok does not generate a method
 * that already exists.
 */
@Data
public class AdEmarNativeInfoDataImp implements Parcelable, AdEmarNativeInfoData {
    private static final String TAG = "AdEmarNativeInfoDataImp";
    private static final long serialVersionUID = -7575328265188648941L;

    private int creative_type;    //创意类型
    private String title;   //标题
    private String image_url;   //图片地址
    private String words;   //描述
    private String click_url;   //点击地址
    private String html_content;   //广告静态内容
    private int landing_type;   //跳转类型
    private int adType;   //广告模板
    /**
     * dx/dy and ux/uy hold screen (raw) coordinates of the press and release, while the view*
     * fields hold coordinates relative to the touched view; all are truncated to int when stored.
     */
    private int dx;   //点击的位置
    private int dy;   //点击的位置
    private int ux;   //点击的位置
    private int uy;   //点击的位置
    private int viewDx;   //点击的位置
    private int viewDy;   //点击的位置
    private int viewUx;   //点击的位置
    private int viewUy;   //点击的位置
    private String deep_url;    //deep link地址
    /**
     * Written with writeParcelable, so AdNativeBean must be Parcelable for parceling to work.
     */
    private AdNativeBean nativeCreaqtive;   //创意相关
    private List<String> feedback_pv_address;   //广告位展现上报地址
    private List<String> feedback_click_address;   //广告位点击上报地址
    private List<String> feedback_down_address;   //广告位下载上报
    private List<String> feedback_wakeup_address;   //广告deep link上报
    private String logo;    //logo图标地址
    private String adVideoUrl;  //视频地址
    private int duration;   //视频播放时长
    private float appRating;    //app推荐指数
    private String packageName;    //app包名

    //视频、下载、安装进度及获取数据成功上报地址
    private List<String> feedback_starttk_address;
    private List<String> feedback_midtk_address;
    private List<String> feedback_endtk_address;
    private List<String> feedback_downloadtk_address;
    private List<String> feedback_installtk_address;
    private List<String> feedback_installedtk_address;
    private List<String> response_succ_address;

    //上报相关
    private AdReportInfo adReportInfo;
    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel has a null context until one
     * is set; it is what dealClick passes to ClickActionDealUtils.
     */
    private Context context;


    /**
     * Click addresses get the view size only when vW is positive; otherwise EMAR_VIEW_W and
     * EMAR_VIEW_H stay in the address as written.
     */
    private int vW;
    private int vH;
    /**
     * Substituted for EMAR_PLAY_TIME in click addresses only when greater than zero.
     */
    private long playTime;

    public AdEmarNativeInfoDataImp() {
    }

    public void setViewWH(int vW, int vH) {
        this.vW = vW;
        this.vH = vH;
    }

    public int getVW() {
        return vW;
    }

    public int getVH() {
        return vH;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /*********************************************** 上报相关逻辑 ***********************************************/

    /**
     * 视频开始
     */
    void dealVideoStart() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------视频开始播放上报---------");
        dealReport(feedback_starttk_address, "---------进行视频播放上报---------");
    }

    /**
     * 视频播放一半上报
     */
    void dealVideoHalf() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------播放一半上报---------");
        dealReport(feedback_midtk_address, "---------进行播放一半上报---------");
    }

    /**
     * 视频播放结束
     */
    void dealVideoEnd() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------视频完成播放上报---------");
        dealReport(feedback_endtk_address, "---------进行完成播放上报---------");
    }

    void dealVideoVerify(){
    }

    /**
     * 展现上报
     */
    public void dealViewShow(View view) {
        // A null view only skips the touch capture; the impression report below is still sent.
        if (null != view) {
            // This replaces any touch listener already set on the view, so coordinates captured
            // elsewhere through onTouch are lost.
            view.setOnTouchListener(new View.OnTouchListener() {
                //重写onTouch方法 返回true时 onClick等其他监听方法不会继续执行
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // The down event sets dx/dy and viewDx/viewDy, and the up event sets ux/uy
                        // and viewUx/viewUy, so a full tap leaves all eight values filled before
                        // the click listener runs.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            float x = event.getRawX();
                            float y = event.getRawY();
                            setDownXY(x, y);

                            viewDx = (int) event.getX();
                            viewDy = (int) event.getY();
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            float x = event.getRawX();
                            float y = event.getRawY();

                            setUpXY(x, y);

                            viewUx = (int) event.getX();
                            viewUy = (int) event.getY();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the event unconsumed, so the view's click handling
                    // still runs and reaches dealClick.
                    return false;
                }
            });
        }
        // Created here so that dealClick can later check isReportPv and find the impression
        // already flagged.
        if (adReportInfo == null) {
            adReportInfo = new AdReportInfo();
        }
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------展现上报---------");
        adReportInfo.setReportPv(true);
        dealReport(feedback_pv_address, "---------展现上报---------");
    }

    /**
     * 点击上报
     */
    public void dealClick(View view) {
        // A click without a prior impression is only logged; the click report is sent anyway.
        if (adReportInfo == null) {
            LogUtil2.warn("AdEmarNativeInfoDataImp", "adReportInfo为空 展现上报出现问题");
            adReportInfo = new AdReportInfo();
        } else {
            if (!adReportInfo.isReportPv()) {
                LogUtil2.warn("AdEmarNativeInfoDataImp", "没有进行展现上报");
            }
        }
        adReportInfo.setReportClick(true);
        // Values from the touch listener win; a zero in either axis counts as missing, so a real
        // press at x=0 is also replaced from the tag. A null view throws inside the try and is
        // only printed.
        if (dx == 0 || dy == 0) {
            try {
                if (view.getTag() instanceof AdEventBean) {
                    AdEventBean adEventBean = (AdEventBean) view.getTag();
                    dx = (int) adEventBean.getDx();
                    dy = (int) adEventBean.getDy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ux == 0 || uy == 0) {
            try {
                if (view.getTag() instanceof AdEventBean) {
                    AdEventBean adEventBean = (AdEventBean) view.getTag();
                    ux = (int) adEventBean.getUx();
                    uy = (int) adEventBean.getUy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If any one of the four view-local values is zero, all four are replaced together from
        // the tag.
        if (viewDx == 0 || viewDy == 0 || viewUx == 0 || viewUy == 0) {
            try {
                if (view.getTag() instanceof AdEventBean) {
                    AdEventBean adEventBean = (AdEventBean) view.getTag();
                    viewDx = (int) adEventBean.getViewDx();
                    viewDy = (int) adEventBean.getViewDy();

                    viewUx = (int) adEventBean.getViewUx();
                    viewUy = (int) adEventBean.getViewUy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------点击上报---------dx" + dx + "  ux=" + ux);
        // If this list is null, the for-each throws inside the try and no click report is sent; an
        // exception partway through also drops every later address.
        List<String> feedback_click_address = getFeedback_click_address();
        List<String> list = new ArrayList<>();


        try {
            for (String s : feedback_click_address) {
                // Only addresses containing EMAR_CLK_DOWN_X get macro substitution; others are
                // reported unchanged. For example "x=EMAR_CLK_DOWN_X&y=EMAR_CLK_DOWN_Y" with
                // dx=120, dy=340 becomes "x=120&y=340", and EMAR_CLK_TIME becomes the current time
                // in milliseconds.
                if (s.contains("EMAR_CLK_DOWN_X")) {
                    s = s.replace("EMAR_CLK_DOWN_X", "" + dx).replace("EMAR_CLK_DOWN_Y", "" + dy)
                            .replace("EMAR_CLK_UP_X", "" + ux).replace("EMAR_CLK_UP_Y", "" + uy)
                            .replace("EMAR_CLK_VIEW_DOWN_X", "" + viewDx).replace("EMAR_CLK_VIEW_DOWN_Y", "" + viewDy)
                            .replace("EMAR_CLK_VIEW_UP_X", "" + viewUx).replace("EMAR_CLK_VIEW_UP_Y", "" + viewUy)
                            .replace("EMAR_CLK_TIME", "" + System.currentTimeMillis());
                    if (vW > 0) {
                        s = s.replace("EMAR_VIEW_W", "" + vW).replace("EMAR_VIEW_H", "" + vH);
                    }
                    if (playTime > 0) {
                        s = s.replace("EMAR_PLAY_TIME", "" + playTime);
                    }
                }
                list.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dealReport(list, "---------点击上报---------");
        // Runs after the click report is queued; the listener reports a deep-link wake-up, a
        // download start, or a download finish as each happens.
        ClickActionDealUtils.onAdClickEvent(context, this, new AdDownloadListener() {
            @Override
            public void notifyDeepLink() {
                dealWakeUp();
            }

            @Override
            public void notifyDownloadFinish() {
                dealDownloadSuccessReport();
                // After the download-finished report, this ad is handed to SdkManager's app
                // receiver setup.
                SdkManager.getInstance().initAppReceiver(AdEmarNativeInfoDataImp.this);
            }

            @Override
            public void notifyDownloadStart() {
                dealDownloadStartReport();
            }
        });
    }

    /**
     * 进行开始下载上报
     */
    private void dealDownloadStartReport() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------开始下载上报---------");
        dealReport(feedback_downloadtk_address, "---------开始下载---------");
    }

    /**
     * 进行下载完成上报
     */
    private void dealDownloadSuccessReport() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------下载完成上报---------");
        dealReport(feedback_down_address, "---------下载完成---------");
    }

    /**
     * 上报唤醒地址
     */
    private void dealWakeUp() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------唤醒上报---------");
        dealReport(feedback_wakeup_address, "---------进行唤醒上报---------");
    }

    /**
     * 开始安装上报
     */
    public void dealInstall() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------开始安装上报---------");
        dealReport(feedback_installtk_address, "---------开始安装上报---------");
    }

    /**
     * 安装完成
     */
    public void dealInstallEnd() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------安装完成上报---------");
        dealReport(feedback_installedtk_address, "---------安装完成上报---------");
    }

    /**
     * 广告环节回调成功上报
     */
    public void dealDataSuccess() {
        LogUtil2.log(AdEmarNativeInfoDataImp.class, "ssp广告准备---------成功获取数据---------");
        dealReport(response_succ_address, "---------进行成功获取数据上报---------");
    }

    /**
     * Null or empty lists are only logged and send nothing. Each address is wrapped by
     * ApiUtils.getReportApi and requested without waiting on the others; results are only logged,
     * with no retry, and a duplicate address is requested twice.
     */
    private void dealReport(List<String> dataList, String from) {
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                String reportAdd = dataList.get(i);
                // reportAdd and from are captured by the callback so the log line names the exact
                // address and stage that succeeded or failed.
                HttpRequester.request(ApiUtils.getReportApi(reportAdd), AdReportResult.class, new RequestCallback<AdReportResult>() {
                    @Override
                    public void onRequestFailed(Exception e, AdReportResult result) {
                        LogUtil2.info(TAG, "ssp上报失败,上报来源" + from + " e=" + e.toString() + "=====reportAdd=" + reportAdd);
                    }

                    @Override
                    public void onRequestSuccess(AdReportResult result) {
                        LogUtil2.info(TAG, "ssp上报成功,上报来源" + from + "=====reportAdd=" + reportAdd);
                    }
                });
            }
        } else {
            LogUtil2.debug(TAG, "ssp上报地址为空");
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; adding a field means adding it at the same position in both.
        dest.writeInt(this.creative_type);
        dest.writeString(this.title);
        dest.writeString(this.image_url);
        dest.writeString(this.words);
        dest.writeString(this.click_url);
        dest.writeString(this.html_content);
        dest.writeInt(this.landing_type);
        dest.writeInt(this.adType);
        // The int coordinates are written as floats and cast back to int on read; pixel values
        // round-trip exactly, e.g. 1080 becomes 1080.0f and then 1080 again.
        dest.writeFloat(this.dx);
        dest.writeFloat(this.dy);
        dest.writeFloat(this.ux);
        dest.writeFloat(this.uy);
        dest.writeFloat(this.viewDx);
        dest.writeFloat(this.viewDy);
        dest.writeFloat(this.viewUx);
        dest.writeFloat(this.viewUy);
        dest.writeString(this.deep_url);
        dest.writeParcelable(this.nativeCreaqtive, flags);
        dest.writeStringList(this.feedback_pv_address);
        dest.writeStringList(this.feedback_click_address);
        dest.writeStringList(this.feedback_down_address);
        dest.writeStringList(this.feedback_wakeup_address);
        dest.writeString(this.logo);
        dest.writeString(this.adVideoUrl);
        dest.writeInt(this.duration);
        dest.writeFloat(this.appRating);
        dest.writeString(this.packageName);
        dest.writeStringList(this.feedback_starttk_address);
        dest.writeStringList(this.feedback_midtk_address);
        dest.writeStringList(this.feedback_endtk_address);
        dest.writeStringList(this.feedback_downloadtk_address);
        dest.writeStringList(this.feedback_installtk_address);
        dest.writeStringList(this.feedback_installedtk_address);
        dest.writeStringList(this.response_succ_address);
        // View size and play time come last, so the Parcel constructor must read them last as
        // well.
        dest.writeInt(this.vW);
        dest.writeInt(this.vH);
        dest.writeLong(this.playTime);
    }


    /**
     * Reads fields in writeToParcel's order; context and adReportInfo are not restored, so
     * adReportInfo starts null and is created again by dealViewShow or dealClick.
     */
    protected AdEmarNativeInfoDataImp(Parcel in) {
        this.creative_type = in.readInt();
        this.title = in.readString();
        this.image_url = in.readString();
        this.words = in.readString();
        this.click_url = in.readString();
        this.html_content = in.readString();
        this.landing_type = in.readInt();
        this.adType = in.readInt();
        this.dx = (int) in.readFloat();
        this.dy = (int) in.readFloat();

        this.ux = (int) in.readFloat();
        this.uy = (int) in.readFloat();

        this.viewDx = (int) in.readFloat();
        this.viewDy = (int) in.readFloat();

        this.viewUx = (int) in.readFloat();
        this.viewUy = (int) in.readFloat();

        this.deep_url = in.readString();
        // The nested creative is unparceled with the class loader that loaded AdNativeBean.
        this.nativeCreaqtive = in.readParcelable(AdNativeBean.class.getClassLoader());
        // A list written as null comes back as null, which dealReport treats the same as an empty
        // list.
        this.feedback_pv_address = in.createStringArrayList();
        this.feedback_click_address = in.createStringArrayList();
        this.feedback_down_address = in.createStringArrayList();
        this.feedback_wakeup_address = in.createStringArrayList();
        this.logo = in.readString();
        this.adVideoUrl = in.readString();
        this.duration = in.readInt();
        this.appRating = in.readFloat();
        this.packageName = in.readString();
        this.feedback_starttk_address = in.createStringArrayList();
        this.feedback_midtk_address = in.createStringArrayList();
        this.feedback_endtk_address = in.createStringArrayList();
        this.feedback_downloadtk_address = in.createStringArrayList();
        this.feedback_installtk_address = in.createStringArrayList();
        this.feedback_installedtk_address = in.createStringArrayList();
        this.response_succ_address = in.createStringArrayList();
        this.vW = in.readInt();
        this.vH = in.readInt();
        this.playTime = in.readLong();
    }

    /**
     * The Android Parcel framework finds this static field by name to rebuild instances and arrays
     * of this class.
     */
    public static final Creator<AdEmarNativeInfoDataImp> CREATOR = new Creator<AdEmarNativeInfoDataImp>() {
        @Override
        public AdEmarNativeInfoDataImp createFromParcel(Parcel source) {
            return new AdEmarNativeInfoDataImp(source);
        }

        @Override
        public AdEmarNativeInfoDataImp[] newArray(int size) {
            return new AdEmarNativeInfoDataImp[size];
        }
    };

    /**
     * Float coordinates are truncated toward zero, e.g. 120.7f is stored as 120.
     */
    @Override
    public void setDownXY(float dx, float dy) {
        this.dx = (int) dx;
        this.dy = (int) dy;
    }

    @Override
    public void setUpXY(float ux, float uy) {
        this.ux = (int) ux;
        this.uy = (int) uy;
    }

    /**
     * Stores view-local press coordinates, truncated to int like setDownXY.
     */
    public void setViewDownXY(float dx, float dy) {
        this.viewDx = (int) dx;
        this.viewDy = (int) dy;
    }

    public void setViewUpXY(float ux, float uy) {
        this.viewUx = (int) ux;
        this.viewUy = (int) uy;
    }
}
