/*
 * Shows a task dialog with a title, a gold amount and one action button whose label depends on
 * isInstalled. That label text is then reused as itemId on the view-show event and on both click
 * events, so the logs tell the install case apart from the play case. The action button calls
 * onClick and the close button calls onCancel, and both dismiss the dialog.
 */
package com.dallevel.base.supergold.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.xftgx.R
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery

class SuperGoldTaskDialog(context: Context, val gold: Int, val title:String?, val isInstalled: Boolean,val onClick: () -> Unit, val onCancel: () -> Unit) : Dialog(context, R.style.CustomDialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold_task)
        setCanceledOnTouchOutside(false)

        // This listener is set before the label is written, but it reads tv_btn_task only at click
        // time, so it logs the final label.
        findViewById<RelativeLayout>(R.id.rl_close).setOnClickListener {
            dismiss()
            onCancel()

           val vo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_TASK_CANCEL, javaClass)
            vo.itemId = findViewById<TextView>(R.id.tv_btn_task).text.toString()
            BuryingPointConstantUtils.buttonClick(context, vo)
        }


        findViewById<TextView>(R.id.tv_sign_in).text = title
        // gold is an Int formatted with "+%s", so 100 becomes "+100".
        findViewById<TextView>(R.id.tv_gold).text = String.format("+%s", gold)

        // isInstalled chooses between the two fixed button labels below.
        if(isInstalled){
            findViewById<TextView>(R.id.tv_btn_task).text = "立即试玩"
        }else{
            findViewById<TextView>(R.id.tv_btn_task).text = "立即安装"
        }

        // The view-show event is logged only after the label is set, because itemId copies it;
        // moving this above the label choice would log the layout's default text.
        val show = BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER_TASK, javaClass)
        show.itemId = findViewById<TextView>(R.id.tv_btn_task).text.toString()
        BuryingPointConstantUtils.viewShow(context,show)

        findViewById<LinearLayout>(R.id.ll_btn_task).setOnClickListener {
            // onClick runs before the click is logged and before the dialog is dismissed.
            onClick()
            val vo = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_TASK_BTN, javaClass)
            vo.itemId = findViewById<TextView>(R.id.tv_btn_task).text.toString()
            BuryingPointConstantUtils.buttonClick(context, vo)

            dismiss()
        }
    }
}
