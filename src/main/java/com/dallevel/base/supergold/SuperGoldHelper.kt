/*
 * Runs an offer-and-reward flow whose whole state lives in this singleton. ifShowSuperGold asks
 * the server, sending the device location, whether to show an offer dialog. onResume, called from
 * the host activity on each resume, reads the stage flags and the downloaded apk at filePath. It
 * then offers to install or open that app, or, once the app has been opened, asks the server for
 * the reward. clearTask ends the task by resetting every field except superGoldTaskDialog.
 * showFlyVideoToast is separate: it shows a custom centered toast.
 */
package com.dallevel.base.supergold

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.dallevel.base.supergold.dialog.SuperGoldDialog
import com.dallevel.base.supergold.dialog.SuperGoldTaskDialog
import com.dallevel.shanhu.R
import com.zendera.module_base.utils.AnimUtils
import com.dranero.xftgx.ad.cvr.CvrFileUtils
import com.dranero.xftgx.ad.supergold.vo.SuperGoldInfo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LocationUtil
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils

import java.io.File

object SuperGoldHelper {
    /**
     * onResume checks isOpened first, so it wins over isBeginning and isInstalling. The task is
     * only picked up when filePath and plantForm are also non-empty.
     */
    var isBeginning = false
    var isInstalling = false
    var isOpened = false
    var filePath: String? = null
    var superGoldTaskDialog: SuperGoldTaskDialog? = null
    var title: String? = ""
    var gold = 0
    var plantForm: String? = null

    /**
     * shouldTodo gets false when the server says off, returns null or fails. Otherwise it goes to
     * SuperGoldDialog together with a callback that clears the task.
     */
    fun ifShowSuperGold(activity: Activity, descStr: String, shouldTodo: (Boolean) -> Unit) {
        val params = HashMap<String, Any>()
        val location = LocationUtil.getInstance(activity).location
        val longitude = location?.get("longitude")
        val latitude = location?.get("latitude")
        // Each coordinate is added only when present, so with no location the request body is
        // empty.
        if (latitude != null) {
            params["latitude"] = latitude
        }
        if (longitude != null) {
            params["longitude"] = longitude
        }
        RetrofitRequest.sendPostRequest("/super/gold/windowIsShow", params,
            object : Subscriber<SuperGoldInfo>() {
                override fun onResult(result: SuperGoldInfo?) {
                    if (result != null) {
                        // Only the exact string "on" shows the dialog; gold and title are kept for
                        // the later task dialog.
                        if (result.onoff == "on") {
                            gold = result.gold
                            title = result.windowTxt
                            SuperGoldDialog(activity, result, shouldTodo) { clearTask() }.show()
                        } else {
                            shouldTodo.invoke(false)
                        }
                    } else {
                        shouldTodo.invoke(false)
                    }
                }

                override fun onAfterFailure(code: Int, errorMsg: String?) {
                    super.onAfterFailure(code, errorMsg)
                    shouldTodo.invoke(false)
                }
            })
    }

    fun onResume(activity: FragmentActivity) {
        // Returning here keeps a second task dialog from stacking on a resume while one is still
        // visible.
        if (superGoldTaskDialog?.isShowing == true) {
            return
        }
        if (isOpened) {
            //试玩完成 通知后台
            getReward(activity)
        } else if (isBeginning || isInstalling) {
            if (plantForm.isNullOrEmpty() || filePath.isNullOrEmpty()) {
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                clearTask()
                return
            }
            file.let {
                // If the apk info can't be read, the state stays as it is and the check runs again
                // on the next resume.
                val apkInfo = CvrFileUtils.getApkInfoByFile(activity, it) ?: return
                val isInstalled = apkInfo.isInstalled
                //安装中返回后仍未安装时，移除相应数据
                if (isInstalling && !isInstalled) {
                    clearTask()
                    return
                }
                LogUtils.d("SuperGoldOnResume->", "SuperGoldTaskDialog")
                // The first lambda is the confirm action. If the app is installed it opens it and
                // sets isOpened, so the next resume calls getReward. Otherwise it starts the
                // installer and sets isInstalling, so the next resume checks the install.
                superGoldTaskDialog = SuperGoldTaskDialog(activity, gold, title, isInstalled, {
                    if (isInstalled) {
                        CvrFileUtils.openApp(activity, apkInfo.apkPackageName)
                        isOpened = true
                        ToastUtils.showCenterToastShort("试玩5秒可领取奖励")
                    } else {
                        CvrFileUtils.installApk(activity, apkInfo.apkPath)
                        isInstalling = true
                    }
                }, {
                    clearTask()
                })
                superGoldTaskDialog?.show()
            }
        }
    }

    private fun getReward(activity: FragmentActivity) {
        // For example, plantForm "youliangbao" sends advertiser 2 and any other value sends 1. A
        // null plantForm sends no advertiser key.
        var advertiser = 1 //平台
        val params = HashMap<String, Any>()
        plantForm?.let {
            if (it == "youliangbao") advertiser = 2
            params["advertiser"] = advertiser
        }
        RetrofitRequest.sendPostRequest("/super/gold/awardGoldPlus", params,
            object : Subscriber<String>() {
                override fun onResult(result: String?) {
                    // State is cleared only on success. After a failure isOpened stays true, so
                    // each later resume asks for the reward again.
                    if (result != null) {
                        clearTask()
                    }
                }

                override fun onAfterFailure(code: Int, errorMsg: String?) {
                    super.onAfterFailure(code, errorMsg)
                    ToastUtils.show(errorMsg)
                }
            })
    }

    fun showFlyVideoToast(context: Context?, msg: String?, tips: String?) {
        if (context == null) return
        try {
            val view = LayoutInflater.from(context).inflate(R.layout.toast_custom_html_video_ad, null)
            val tv_hint1 = view.findViewById<TextView>(R.id.tv_hint1)
            val tv_hint2 = view.findViewById<TextView>(R.id.tv_hint2)
            // An empty msg hides the first line and enlarges the second to 22sp so it stands
            // alone.
            if (!TextUtils.isEmpty(msg)) {
                tv_hint1.text = msg
            } else {
                tv_hint1.visibility = View.GONE
                tv_hint2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            }
            if (!TextUtils.isEmpty(tips)) {
                tv_hint2.text = tips
            } else {
                tv_hint2.visibility = View.GONE
            }
            AnimUtils.scaleAnim(tv_hint2, 400, 1.0f, 1.2f, 1.0f)
            val mToast = Toast.makeText(context.applicationContext, "", Toast.LENGTH_LONG)
            mToast.setGravity(Gravity.CENTER, 0, 0)
            mToast.view = view
            // When notifications are disabled, the toast is handed to ToastUtils.showSystemToast
            // instead of Toast.show.
            if (AppUtils.isNotificationEnabled(context)) {
                mToast.show()
            } else {
                ToastUtils.showSystemToast(mToast)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * superGoldTaskDialog is not reset here, so the last dialog object is kept.
     */
    private fun clearTask() {
        isOpened = false
        isBeginning = false
        isInstalling = false
        filePath = null
        plantForm = null
        gold = 0
        title = ""
    }

}
