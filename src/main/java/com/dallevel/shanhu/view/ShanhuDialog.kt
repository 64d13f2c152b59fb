/*
 * Full-screen dialog that presents one CoralAD: its icon, title and description, plus an
 * ADContainer bound to the ad. onCreate builds the view, marks ShanHuShowUtil as showing and
 * records a view-show event. dismiss reverses the shared state so ShanHuShowUtil can show another
 * dialog.
 */
package com.dallevel.shanhu.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.shanhu.R
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.core.ui.ADContainer

class ShanhuDialog(context: Context, val coralAd: CoralAD) : Dialog(context, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shanhu)
        // The flag goes true when the dialog builds its content, which happens on its first show.
        ShanHuShowUtil.isShowing = true
        val window = window
        // If the window is null, size and dimming stay as the CustomDialog style sets them.
        if (null != window) {
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度充满屏幕
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            window.setDimAmount(0.4f) // 设置灰度
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        GlideLoadUtils.getInstance()
            .glideLoadAll(this.context, coralAd.icon, findViewById<ImageView>(R.id.iv_app_icon))
        findViewById<TextView>(R.id.tv_app_describe).text = coralAd.title
        findViewById<TextView>(R.id.tv_app_sub).text = coralAd.description
        // Binding the ad model lets the container handle the ad, and a tap on the container also
        // closes the dialog.
        findViewById<ADContainer>(R.id.adContainer).apply {
            setAdModel(coralAd)
            setOnClickListener { dismiss() }
        }


        val data = BuryPointForViewShow.createBusyPointForViewShow(
            BusyPointButtonViewQuery.Zhuan.DIALOG_SHANHU, javaClass
        )
        BuryingPointConstantUtils.viewShow(context, data)
    }

    /**
     * The close button, a tap on the ad, ShanHuShowUtil and back-press cancel all end here, so
     * each of them resets the flag and drops ShanHuShowUtil's reference to this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        ShanHuShowUtil.isShowing = false
        // The identity check stops an older dialog that is closing from clearing the reference to
        // a newer one.
        if (ShanHuShowUtil.shanHuDialog === this) ShanHuShowUtil.shanHuDialog = null
    }

}
