/*
 * Shows a list of ad offers (_Coral items) in a RecyclerView, filled from the ShanHuService that
 * ShanHuUtils starts and binds. onCreate sets the layout, attaches the adapter and buttons, then
 * binds the service and hands it onAdCallBack. When the service delivers a list, the callback
 * dismisses the loading dialog and gives the list to SHAdapter. Download and activation events
 * update single rows, while an install triggers a fresh fetch. The adapter records the download
 * URLs of rows that reported a state change and drops them from later lists.
 */
package com.dallevel.shanhu

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallevel.shanhu.vo.CoralState
import com.dallevel.shanhu.vo._Coral
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.tz.sdk.core.ad.ADError
import com.tz.sdk.core.engine.ADEngine
import com.tz.sdk.core.ui.ADContainer

class ShanHuTaskListActivity : BaseActivity() {


    /**
     * Built at construction so shAdapter always has a value; initListener replaces it with the
     * instance attached to the RecyclerView.
     */
    private var shAdapter = SHAdapter(this, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shanhu)
        initTitleBar()
        initListener()
        // Binding completes later; on connection ShanHuUtils gives the service this callback and
        // requests the first list, so no loadData call is needed here.
        ShanHuUtils.startService(this, onAdCallBack)
    }

    override fun initTitleBar() {
        immersionBar?.let {
            it.statusBarDarkFont(true)
            it.fullScreen(false)
            it.init()
        }
    }


    override fun initListener() {
        val engine = ADEngine.getInstance(this)
        // When the engine state is 1, the toast is shown and the list, close and refresh handlers
        // are never set up.
        if (engine.getState() == 1) {
            ToastUtils.show("广告引擎初始化失败，请确认程序配置")
            return
        }

        shAdapter = SHAdapter(this, null)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = shAdapter
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_change).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData()
            }
        })

    }

    override fun loadData() {
        //控制1秒内只能拉取一次
        if (System.currentTimeMillis() - systemTime < 1000) {
            return
        }
        getList()
    }

    /**
     * Time in ms of the last getList call; install-triggered fetches also set it, so they hold
     * back the refresh button too.
     */
    var systemTime = 0L
    private fun getList() {
        systemTime = System.currentTimeMillis()
        // Before the service is bound this does nothing, and no loading dialog is shown.
        if (ShanHuUtils.shService != null) {
            showLoadDialog(null, true)
            ShanHuUtils.shService!!.getList()
        }

    }

    //外部回调
    private val onAdCallBack = object : OnAdCallBack {
        override fun onAdLoaded(list: java.util.ArrayList<_Coral>) {
            dismissLoadDialog()
            shAdapter.upDate(list)
        }


        override fun onAppDownloading(coral: _Coral) {
            shAdapter.notifyState(coral)
        }

        override fun onAppDownloaded(coral: _Coral) {
            shAdapter.notifyState(coral)
        }

        override fun onAppInstalled(coral: _Coral) {
            // Refetches the whole list instead of updating the row, calling getList directly so
            // the one-second limit in loadData does not apply.
            getList()
        }

        override fun onAppActivated(coral: _Coral) {
            shAdapter.notifyState(coral)
        }

        override fun onAdFailed(e: ADError?) {
            // Only closes the dialog; the rows already shown stay as they are.
            dismissLoadDialog()
        }
    }

    class SHAdapter : RecyclerView.Adapter<SHHolder> {
        var adList: List<_Coral>? = null
        val context: Activity
        /**
         * Download URLs gathered by notifyState; nothing clears it, so the filter keeps growing
         * for this adapter's lifetime.
         */
        private val downloadList = ArrayList<String>()

        constructor(context: Activity, adList: List<_Coral>?) {
            this.context = context
            this.adList = adList
        }

        //更新广告列表
        fun upDate(adList: List<_Coral>) {
            // Example: with downloadList = [u1] and incoming items whose URLs are u1 and u2, only
            // the u2 item is kept.
            val newList = ArrayList<_Coral>()
            if (downloadList.isEmpty()) {
                newList.addAll(adList)
            } else {
                for (item in adList) {
                    if (!downloadList.contains(item.coralAd.downloadUrl)) {
                        newList.add(item)
                    }
                }
            }
            this.adList = newList
            notifyDataSetChanged()
        }


        //通知状态变化
        fun notifyState(coral: _Coral) {
            // Posts the work to the UI thread, where adList must be read and RecyclerView
            // notifications sent.
            context.runOnUiThread(object : Runnable {
                override fun run() {
                    // An item without an id is ignored completely, and its URL is not recorded
                    // either.
                    if (coral.coralAd.id.isNullOrEmpty()) return
                    //让下载过的厂商从这次广告拉取移除
                    if (!coral.coralAd.downloadUrl.isNullOrEmpty()) {
                        // The URL only filters the next upDate; the row stays in the current list
                        // and just gets its new state. The same URL can be added more than once.
                        downloadList.add(coral.coralAd.downloadUrl)
                    }
                    // Requires adList to have been set by upDate; every row with a matching id is
                    // updated, not only the first.
                    for (i in 0 until adList!!.size) {
                        if (adList!![i].coralAd.id == coral.coralAd.id) {
                            adList!![i].state = coral.state
                            notifyItemChanged(i)
                        }
                    }
                }
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SHHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_shahu, parent, false)
            return SHHolder(view)
        }

        override fun onBindViewHolder(holder: SHHolder, position: Int) {
            // Holders are not recycled, and a changed or re-shown row gets a new one, so every bind
            // gives the holder's container the ad model.
            holder.setIsRecyclable(false)
            // Requires a non-null state on each item, or the when below throws.
            val coral = adList!![position]
            val coralAd = coral.coralAd
            holder.tv_title.text = coralAd.title
            holder.tv_desc.text = coralAd.description

            holder.adContainer.setAdModel(coralAd)

            GlideLoadUtils.getInstance().glideLoadAll(context, coralAd.icon, holder.iv_icon)
            // Maps the state to the button label; any other state leaves the text inflated from
            // the layout.
            when (coral.state!!) {
                CoralState.Defalut -> {
                    holder.tv_cta.text =
                        if (TextUtils.isEmpty(coralAd.getCta())) "立即领取" else coralAd.getCta()
                }
                CoralState.Downloading -> {
                    holder.tv_cta.text = "下载中"
                }
                CoralState.UnInstall -> {
                    holder.tv_cta.text = "点击安装"
                }
                CoralState.Installed -> {
                    holder.tv_cta.text = "已下载"
                }
                else -> {
                }
            }

            // An app found on the device overrides the state label.
            if (coralAd.isAppInstalled(context)) {
                holder.tv_cta.text = "已下载"
            }

            // Only Installed rows get this listener; it opens the app by coral.packageName and
            // shows a debug toast when no package name is set.
            if (coral.state == CoralState.Installed) {
                holder.tv_cta.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!coral.packageName.isNullOrEmpty()) {
                            CommonUtils.openApp(
                                BaseManager.applicationContext,
                                coral.packageName
                            )
                            ToastUtils.showCenterToast("试玩5秒可领取奖励")
                        } else {
                            ToastUtils.debugShow("需要查找包")
                        }
                    }
                })
            }
        }

        override fun getItemCount(): Int {
            // Returns 0 until the first upDate sets adList.
            return adList?.size ?: 0
        }


    }

    class SHHolder : RecyclerView.ViewHolder {
        val iv_icon: ImageView
        val tv_title: TextView
        val tv_desc: TextView
        val tv_cta: TextView
        val adContainer: ADContainer

        /**
         * Looks up each row view once, so binding needs no further findViewById calls.
         */
        constructor(itemView: View) : super(itemView) {
            iv_icon = itemView.findViewById(R.id.iv_icon)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_desc = itemView.findViewById(R.id.tv_desc)
            tv_cta = itemView.findViewById(R.id.tv_cta)
            adContainer = itemView.findViewById(R.id.ad_container)
        }
    }
}
