/*
 * Robolectric tests that run the base module's managers against ApiServer, a local HTTP server
 * shared by all tests and reset before each one. setUp points BaseConstants.BaseUrl at that
 * server, so every request a test triggers lands there. Each test then reads back what the server
 * recorded (lastCall, calls, users) or what the module stored. Replies arrive asynchronously, so
 * tests poll with await, which idles the main looper between checks. Singletons that cache an
 * earlier answer are emptied by reflection in forget, so a test reads its own server reply.
 */
package com.zendera.module_base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.adcommon.utils.SdcardUtil
import com.dranero.adcommon.utils.ShareUtils
import com.dranero.sspsdk.sdk.SdkManager
import com.eightbitlab.rxbus.Bus
import com.facebook.stetho.inspector.elements.android.ActivityTracker
import com.umeng.analytics.MobclickAgent
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.config.SdkAccount
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.GlobalConfig
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.ui.web.CommonWebViewActivity
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.RewardVideoAdListManager
import kotlinx.coroutines.runBlocking
import org.cocos2dx.LoginExpiredHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.ApiServer
import java.io.File
import java.net.URL

/**
 * The base module against the stand-in API server (stubs/standin/ApiServer): config, tourist login,
 * cheat list, analytics, the web page, token expiry, server errors, ad SDK start-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseModuleTest {

    private lateinit var api: ApiServer
    private lateinit var app: Application

    @Before
    fun setUp() {
        api = ApiServer.shared()
        // Reset is called before each test because the tests read back the server's recorded calls
        // and issued users.
        api.reset()
        app = RuntimeEnvironment.getApplication()
        // The base URL is set before BaseConstants.init runs, so the module points at the test
        // server from the start.
        BaseConstants.BaseUrl = api.baseUrl()
        BaseConstants.init(app)
        com.dranero.xftgx.AppRun.callbacksOnMainLooper()
    }

    @Test
    fun globalConfigFillsTheAppConfig() {
        // Each JSON field maps onto a getter checked below. adTimes 4 becomes getIntersTimes,
        // videoInterValTime 7 becomes getVideoAdPlaySpaceTime, and appBackgroundSeconds stays 30.
        // appInstallPriority "2,1" is split on the comma into ["2", "1"].
        api.setGlobalConfig("""{"videoInterValTime":7,"adTimes":4,"appBackgroundSeconds":30,"elevenShowTimes":2,"appInstallPriority":"2,1"}""")

        AppConfigManager.getAppConfig()

        // getAppConfig returns before the reply is applied, so the test polls on one field and
        // then checks the rest.
        await("config") { AppConfigManager.getIntersTimes() == 4 }
        assertEquals(7, AppConfigManager.getVideoAdPlaySpaceTime())
        assertEquals(30, AppConfigManager.getAppBackgroundSeconds())
        assertEquals(listOf("2", "1"), AppConfigManager.getAppInstallPriority())
        // the query went out DES-encrypted and the server read the common parameters from it
        val sent = api.lastCall("/global/globalConfig")!!
        assertEquals("1", sent["appPlatform"])
        assertEquals(app.packageName, sent["appPackage"])
    }

    @Test
    fun appOpenLogsATouristInAndStoresUserAndToken() {
        // Clears any stored user so that the token awaited below can only come from this login.
        UserManager.clearUserInfo()

        UserManager.appOpenPoint()

        await("login") { !UserManager.getToken().isNullOrEmpty() }
        val token = UserManager.getToken()!!
        // single fails unless exactly one issued user carries this token, which ties the stored
        // token to one login; that user's user_id must then equal the stored id.
        val issued = api.users().single { it["token"] == token }
        assertEquals(issued["user_id"], UserManager.getUserId())
        // The persisted user record under the sp_user preference key must contain the token as
        // well.
        assertTrue((MultiChannelSharedUtil.getParam(app, "sp_user", "") as String).contains(token))
        assertNotNull(api.lastCall("/login/v1/tourists")!!["deviceInfo"])
        // then app_open is reported, signed with the new token
        await("app_open") { api.calls("/event/v1/el").any { it["ac"] == "1" } }
        // ac "1" marks app_open here, as "2" and "3" mark page open and close in the page test.
        assertEquals(token, api.calls("/event/v1/el").first { it["ac"] == "1" }["token"])
    }

    @Test
    fun cheatDeviceIsAnsweredFromTheServersList() {
        // The shadow package manager now reports this package as installed, for both checks below.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.cheat.speedhack"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.cheat.speedhack" }
        })

        // With only an unrelated name on the server's list there is no match and the answer is
        // false; adding the installed package's name next turns it true.
        api.setCheatAppList("com.other.tool")
        assertFalse(isCheatDevice())

        api.setCheatAppList("com.other.tool", "com.example.cheat.speedhack")
        assertTrue(isCheatDevice())
    }

    @Test
    fun pageOpenCloseAndButtonClickAreReported() {
        // Clears the analytics events recorded so far, so the click check reads only this test's
        // events.
        MobclickAgent.clearEvents()
        // setup drives the activity through create, start and resume, and the page open (ac "2")
        // is expected from that.
        val controller = Robolectric.buildActivity(CommonWebViewActivity::class.java,
            Intent(app, CommonWebViewActivity::class.java)).setup()
        // Sleeps so that the span between open and pause lasts at least 5 ms, the lower bound the
        // dwellTime check relies on.
        Thread.sleep(5)
        controller.pause()

        await("page close") { api.calls("/event/v1/el").any { it["ac"] == "3" } }
        // Each event carries its details as a JSON string in the q parameter. Open and close must
        // name the activity by its localClassName and share one sessionId.
        val open = JSONObject(api.calls("/event/v1/el").first { it["ac"] == "2" }["q"]!!)
        val close = JSONObject(api.calls("/event/v1/el").first { it["ac"] == "3" }["q"]!!)
        assertEquals(controller.get().localClassName, open.getString("pageId"))
        assertEquals(controller.get().localClassName, close.getString("pageId"))
        assertEquals(open.getString("sessionId"), close.getString("sessionId"))
        // the dwell time of the span that just ended (not the previous span's, none on the first close)
        assertTrue(close.getString("dwellTime").toLong() >= 5)

        // This click goes to analytics, not to the server. The test waits for a button_click event
        // whose buttonId is "btn_cocos".
        val click = BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Home.BTN_COCOS, javaClass)
        BuryingPointConstantUtils.buttonClick(app, click)
        await("click") { MobclickAgent.getEvents().any { it.kind == "event" && it.name == "button_click" } }
        val event = MobclickAgent.getEvents().first { it.name == "button_click" }
        assertEquals("btn_cocos", event.params["buttonId"])
    }

    @Test
    fun webPageShowsTheServersPage() {
        // A plain host activity is needed so open can start the web page from it; Robolectric
        // records that start instead of performing it.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = api.baseUrl() + "h5/rule"

        CommonWebViewActivity.open(from, url, "规则")

        // The recorded intent is replayed into a built activity, so the URL and title reach it
        // only through the intent that open built.
        val web = Robolectric.buildActivity(CommonWebViewActivity::class.java,
            shadowOf(from).nextStartedActivity).setup().get()
        val webView = web.findViewById<WebView>(R.id.common_webview)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("规则", web.findViewById<TextView>(R.id.base_title_text).text.toString())
        // Fetches the page over real HTTP from the test server to show the URL is actually served;
        // the body must mention its own path.
        assertTrue(URL(url).readText().contains("/h5/rule"))
    }

    @Test
    fun tokenExpiryReplyClearsTheUserThroughTheBus() {
        UserManager.clearUserInfo()
        UserManager.appOpenPoint()
        await("login") { !UserManager.getToken().isNullOrEmpty() }
        // The expiry handling goes through the bus, so the handler is subscribed before the
        // request and always unsubscribed in finally, which keeps it out of later tests.
        val subscription = Bus.observe<Int>().subscribe(LoginExpiredHandler)
        try {
            // From here on, the server is expected to answer requests carrying this token with
            // TOKEN_PAST.
            api.expireToken(UserManager.getToken())
            var code: Int? = null
            // a well-formed error reply (not only an unparseable one) must end the session
            RetrofitRequest.sendPostRequest("/setting/getCheatAppList", object : Subscriber<List<String>>() {
                override fun onResult(t: List<String>?) {}
                override fun onAfterFailure(c: Int, msg: String?) {
                    code = c
                }
            })
            await("10086") { code != null }
            assertEquals(ApiServer.TOKEN_PAST, code)
            assertNull(UserManager.getUserInfo())
            // The default "x" shows that the key was written as an empty string rather than
            // removed.
            assertEquals("", MultiChannelSharedUtil.getParam(app, "sp_user", "x"))
        } finally {
            subscription.unsubscribe()
        }
    }

    @Test
    fun serverErrorsEndInFailureNotResult() {
        // The endpoint now answers with an HTTP 500 status.
        api.failHttp("/global/globalConfig", 500)
        var code: Int? = null
        var gotResult = false
        var completed = 0
        RetrofitRequest.sendGetRequest("global/globalConfig", null, object : Subscriber<GlobalConfig>() {
            override fun onResult(t: GlobalConfig?) {
                gotResult = true
            }
            override fun onAfterFailure(c: Int, msg: String?) {
                code = c
            }
            override fun onComplete() {
                completed++
            }
        })
        await("http 500") { code != null }
        // An HTTP error ends with code -1, exactly one onComplete, no onResult and the
        // net_server_error toast.
        assertEquals(-1, code)
        assertEquals(1, completed)
        assertFalse(gotResult)
        assertEquals(app.getString(R.string.net_server_error), ShadowToast.getTextOfLatestToast())

        // Here the HTTP call succeeds but the body carries an error. That error reaches
        // onAfterFailure as REFUSED followed by "refused".
        api.fail("/setting/getAdDataList", ApiServer.REFUSED, "refused")
        var msg: String? = null
        RetrofitRequest.sendPostRequest("/setting/getAdDataList", object : Subscriber<List<String>>() {
            override fun onResult(t: List<String>?) {
                gotResult = true
            }
            override fun onAfterFailure(c: Int, m: String?) {
                msg = "$c $m"
            }
        })
        await("error reply") { msg != null }
        assertEquals("${ApiServer.REFUSED} refused", msg)
        assertFalse(gotResult)

        // a post and a file upload whose reply has no body (HTTP 500, 404) complete too
        api.failHttp("/setting/getAdDataList", 500)
        val ends = mutableListOf<String>()
        // Each subscriber logs under its call's name whether it failed or completed, so all four
        // endings land in one list.
        fun ending(call: String) = object : Subscriber<Any?>() {
            override fun onResult(t: Any?) {}
            override fun onAfterFailure(c: Int, m: String?) { ends.add("$call failed") }
            override fun onComplete() { ends.add("$call completed") }
        }
        RetrofitRequest.sendPostRequest("/setting/getAdDataList", ending("post"))
        // A temporary file gives the upload a real part to send.
        RetrofitRequest.sendFileRequest("/upload", listOf(File.createTempFile("upload", ".txt")), ending("upload"))
        // Waits for both failures, then requires both completions too.
        await("no-body replies") { ends.count { it.endsWith("failed") } == 2 }
        assertTrue(ends.containsAll(listOf("post completed", "upload completed")))
    }

    @Test
    fun synchronousPostParsesAPlainBean() {
        // runBlocking holds the test thread until both calls inside have returned.
        runBlocking {
            // the type given as a class, and the type taken from the caller's T (the tourist login)
            val given = RetrofitRequest.synSendPostRequest<UserVo>("/login/v1/tourists", null, UserVo::class.java)
            assertTrue(api.users().any { it["token"] == given?.token })
            val fromT = UserManager.synTurists(null)
            assertTrue(api.users().any { it["token"] == fromT?.token })
        }
    }

    @Test
    fun finishingAllPagesPassesOverCollectedEntries() {
        // Both finish paths run, each with a null entry ahead of a live activity.
        for (keepLogin in listOf(false, true)) {
            val page = Robolectric.buildActivity(Activity::class.java).setup().get()
            AppPageManager.getInstance().addActivity(null) // the state of an entry whose activity was collected
            AppPageManager.getInstance().addActivity(page)
            if (keepLogin) AppPageManager.getInstance().finishAllActivityNoLogin() else AppPageManager.getInstance().finishAllActivity()
            assertTrue(page.isFinishing)
            // Despite the null entry, each path must finish the live page and leave activityStack
            // at 0.
            assertEquals(0, AppPageManager.getInstance().activityStack)
        }
    }

    @Test
    fun releaseBuildStartsNoInspectionBridge() {
        // setUp bound the module with isDebug false; Stetho would have begun tracking activities
        assertFalse(ActivityTracker.get().endTracking())
    }

    @Test
    fun adSdkStartsAndAdPlaceIdsComeFromTheServersList() {
        UserManager.appOpenPoint()
        await("login") { !UserManager.getToken().isNullOrEmpty() }

        // initSdk must store the MSSP app id and key through ShareUtils and pass the logged-in
        // user's id to SdkManager, which is why the login is awaited first.
        AppAdManger.getInstance().initSdk(app)
        assertEquals(SdkAccount.MSSP_APP_ID, ShareUtils.getString(app, "APP_ID"))
        assertEquals(SdkAccount.MSSP_KEY, ShareUtils.getString(app, "APP_KEY"))
        assertEquals(UserManager.getUserInfo()!!.userId, SdkManager.getInstance().userId)

        // Emptying adPlaceMap makes getAdPlaceId answer "" until the server's ad list arrives,
        // which shows that the ids below come from that list.
        forget(AppAdManger.getInstance(), "adPlaceMap")
        assertEquals("", AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD))
        await("ad list") { api.calls("/setting/getAdDataList").isNotEmpty() }
        await("ids") { AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD) == "standin-splash" }
        assertEquals("standin-video", AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD))
        // The same list must also fill the reward-video places and be cached in ad_config_file.txt
        // under the app's external path.
        assertFalse(RewardVideoAdListManager.getInstance().isAdPlaceEmpty)
        val cache = File(SdcardUtil.getAppExternalPath(app), "ad_config_file.txt")
        assertTrue(cache.readText().contains("standin-splash"))
    }

    /**
     * Both cached lists are emptied before each ask, so the second call in the cheat test sees the
     * new server list. The answer comes through a callback, hence the wait.
     */
    private fun isCheatDevice(): Boolean {
        forget(AppCheatManager.getInstance(), "remoteAppList")
        forget(AppCheatManager.getInstance(), "localAppList")
        var answer: Boolean? = null
        AppCheatManager.getInstance().isCheatDevice { answer = it }
        await("cheat answer") { answer != null }
        return answer!!
    }

    /** Empties a cached field of a singleton, so this test's server answer is the one read. */
    private fun forget(owner: Any, field: String) {
        val f = owner.javaClass.getDeclaredField(field)
        f.isAccessible = true
        // A HashMap field is emptied in place; any other field is set to null.
        if (f.type == HashMap::class.java) (f.get(owner) as HashMap<*, *>).clear() else f.set(owner, null)
    }

    /**
     * Checks the condition for up to 10 seconds, every 20 ms. If it is still false at the
     * deadline, the test fails, naming what was awaited.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Robolectric holds main-looper tasks until idled, so callbacks posted to the main
            // thread run only here.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }
}
