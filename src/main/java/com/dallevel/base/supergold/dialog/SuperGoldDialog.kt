/*
 * Shows a reward offer dialog filled from SuperGoldInfo, with three exits: a normal button, a
 * super button that starts a reward video ad, and a close button. Each exit logs its own click
 * event through BuryingPointConstantUtils and then dismisses the dialog. The normal button calls
 * toBack(true), close calls onCancel, and the super button calls neither callback; it only sets
 * SuperGoldHelper.isBeginning once the ad is clicked. A single view-show event is logged in
 * onCreate.
 */
package com.dallevel.base.supergold.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallevel.base.supergold.SuperGoldHelper
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.xftgx.R
import com.dranero.xftgx.ad.SimpleRewardVideoAdUtils
import com.dranero.xftgx.ad.supergold.vo.SuperGoldInfo
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.listener.abs.AbsAdListener
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.utils.ToastUtils

/**
 * The activity is kept as well as the dialog context because the ad listener shows its delayed
 * toast on it after the dialog is gone.
 */
class SuperGoldDialog(val activity: Activity, val superGoldeInfo: SuperGoldInfo, val toBack: (isBack: Boolean) -> Unit, val onCancel: () -> Unit) : Dialog(activity, R.style.CustomDialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)
        // Only outside touches are blocked; the back key can still cancel the dialog, and that
        // path calls none of the constructor callbacks.
        setCanceledOnTouchOutside(false)

        BuryingPointConstantUtils.viewShow(context, BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER, javaClass))

        findViewById<TextView>(R.id.tv_sign_in).text = superGoldeInfo.windowTxt
        // The gold value gets a plus sign, so a gold of 50 is shown as "+50".
        findViewById<TextView>(R.id.tv_gold).text = String.format("+%s", superGoldeInfo.gold)

        findViewById<TextView>(R.id.tv_btn).text = superGoldeInfo.btn1Txt
        findViewById<TextView>(R.id.tv_btn_super).text = superGoldeInfo.btn2Txt
        findViewById<LinearLayout>(R.id.ll_btn).setOnClickListener {
            // toBack(true) runs first, then the click is logged, and the dialog is dismissed last.
            toBack(true)

            BuryingPointConstantUtils.buttonClick(context, BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_NORNAL, javaClass))

            dismiss()
        }

        findViewById<LinearLayout>(R.id.ll_btn_super).setOnClickListener {

            BuryingPointConstantUtils.buttonClick(context, BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_GOLD, javaClass))

            // The ad load is only started here; the dialog is dismissed right after without
            // waiting for it, so the listener below keeps working after the dialog closes.
            SimpleRewardVideoAdUtils.loadSuperGoldAd(AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD), BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER.get(1), object : AbsAdListener() {
                override fun onAdViewShow() {
                    super.onAdViewShow()
                    // Show the tip toast a few seconds after the video starts
                    Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                        override fun run() {
                            SuperGoldHelper.showFlyVideoToast(activity, "", superGoldeInfo.tips)
                        }
                    }, 3000)
                }

                override fun onAdViewClick() {
                    super.onAdViewClick()
                    ToastUtils.show("下载安装后可得超级奖励")
                    // Only a click on the ad sets this shared flag; showing the ad without a click
                    // leaves it unchanged.
                    SuperGoldHelper.isBeginning = true
                }
            })
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener {
            // onCancel runs before the cancel click is logged and before the dialog is dismissed.
            onCancel()
            BuryingPointConstantUtils.buttonClick(context, BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_CANCEL, javaClass))
            dismiss()
        }
    }
}
