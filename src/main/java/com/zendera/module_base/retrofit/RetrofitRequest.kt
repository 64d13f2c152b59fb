/*
 * Builds the shared HTTP stack and sends form requests whose results go either to a Subscriber or,
 * on the suspend path, back as parsed values. Both OkHttp clients share the default-trust SSL
 * setup and a header interceptor. The main client backs form GET and POST calls, and the file
 * client, with longer timeouts, backs multipart uploads. Each form call first adds app and device
 * fields through putLocalMap, then replaces the map with encryptRequest's token and value pair,
 * except for GET in debug builds. Async callbacks always end with onComplete.
 */
package com.zendera.module_base.retrofit

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.reflect.TypeToken
import com.ishumei.smantifraud.SmAntiFraud
import com.zendera.module_base.config.BaseManager
import com.zendera.module_base.net.Constant
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.SecurityEncode
import com.zendera.module_base.utils.device.DeviceUtils
import java.io.File
import java.lang.reflect.Type
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

object RetrofitRequest {

    const val DESIGN_VERSION = "1.1.2"//接口版本

    private const val TIME_OUT = 30
    private const val TAG = "okhttp"

    //使用系统默认的证书校验
    private val trustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(null as KeyStore?)
            trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

    /**
     * The same trust manager goes to SSLSocketFactoryCompat and to both builders, so socket
     * creation and certificate checks use one source.
     */
    private val sslSocketFactory: SSLSocketFactory = SSLSocketFactoryCompat(trustManager)

    //自定义拦截器的目的在于 向Header 中添加参数
    private val headerInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        // Runs for every request of both clients; PhoneTime is read again each time as epoch
        // milliseconds.
        val builder =
            originalRequest.newBuilder().addHeader("designVersion", DESIGN_VERSION)
                .addHeader(
                    "PhoneTime",
                    System.currentTimeMillis().toString() + ""
                )
        // A missing push helper yields an empty UMDeviceToken header instead of dropping it, so
        // the header is always present.
        val deviceToken: String =
            BaseManager.umInitAndPushHelper?.getDeviceToken(BaseManager.applicationContext) ?: ""

        val request =
            builder.addHeader("UMDeviceToken", deviceToken)
                .addHeader(
                    "sign",
                    Des.getEncryValue()
                ).build()
        chain.proceed(request)
    }

    private val retrofit: Retrofit
    private val fileRetrofit: Retrofit

    var client: OkHttpClient
    var fileClient: OkHttpClient

    //设置OkHttpClient 及拦截器
    init {
        // Logging is BODY only when BaseManager.isDebug, otherwise NONE; Stetho is a network
        // interceptor, so it sees requests after headerInterceptor has added its headers.
        client = OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustManager)
            .addInterceptor(headerInterceptor)
            .addInterceptor(
                HttpLoggingInterceptor().setLevel(
                    if (BaseManager.isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                )
            )
            .addNetworkInterceptor(StethoInterceptor())
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .build()

        // Upload client: the same SSL and header setup, 60-second timeouts and no logging
        // interceptor, so upload bodies are never logged.
        fileClient = OkHttpClient.Builder()
            .sslSocketFactory(sslSocketFactory, trustManager)
            .addInterceptor(headerInterceptor)
            .addNetworkInterceptor(StethoInterceptor())
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

        // Both Retrofit instances read BaseManager.baseUrl once, here; a later change to baseUrl
        // does not reach them.
        retrofit = Retrofit.Builder()
            .baseUrl(BaseManager.baseUrl)
            .client(client)
            .build()

        fileRetrofit =
            Retrofit.Builder().baseUrl(BaseManager.baseUrl).client(fileClient).build()
    }

    fun <T> sendGetRequest(url: String, map: MutableMap<String, Any>?, resultHandler: Subscriber<T>) {
        // With no network the handler gets onAfterFailure(-1, null) and onComplete without
        // onBeforeResult, and no request is made.
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onAfterFailure(-1, null)
            resultHandler.onComplete()
            return
        }
        val request = retrofit.create(GetRequest::class.java)
        var dataMap = map
        if (dataMap == null) {
            dataMap = HashMap()
        }
        // putLocalMap writes into the caller's map when one is given, so that map keeps the added
        // fields afterwards.
        putLocalMap(dataMap)
        // Debug builds send the plain fields; other builds send only the token and value entries
        // from encryptRequest.
        request.getUrl(url, if(!BaseManager.isDebug) encryptRequest(dataMap) else dataMap).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // On success the order is onBeforeResult, setData, onComplete; a null body, which
                // Retrofit gives for non-2xx statuses, becomes onServerError plus
                // onAfterFailure(-1, null).
                resultHandler.onBeforeResult()
                val responseBody = response.body()
                if (responseBody == null) {
                    resultHandler.onServerError()
                    resultHandler.onAfterFailure(-1, null)
                    resultHandler.onComplete()
                    return
                }
                resultHandler.setData(responseBody)
                resultHandler.onComplete()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Transport failures such as timeouts, I/O errors or cancellation reach onFailure
                // first, then the same -1 failure and onComplete.
                resultHandler.onFailure(t)
                resultHandler.onAfterFailure(-1, null)
                resultHandler.onComplete()
            }
        })
    }

    suspend inline fun <reified T> synSendPostRequest(url: String, map: MutableMap<String, Any>?): T? {
        // The anonymous TypeToken keeps T's full generic type, e.g. List<User>, which
        // rawNetDataToBean then wraps as HttpResult<List<User>>.
        val type = object : TypeToken<T>() {

        }.type
        return synSendPostRequest(url, map, type)
    }

    /**
     * Sends only the fields that putLocalMap adds, since no caller map is given.
     */
    suspend fun <T> synSendPostRequest(url: String, type: Type): T? =
        synSendPostRequest(url, null, type)

    /**
     * There is no network check or Subscriber here: a null body, a non-zero resultCode or any
     * exception all yield null.
     */
    suspend fun <T> synSendPostRequest(
        url: String,
        map: MutableMap<String, Any>?,
        type: Type
    ): T? {
        val dataMap = map ?: HashMap<String, Any>()

        putLocalMap(dataMap)

        // Unlike sendGetRequest, this path encrypts in debug builds too.
        val encryptRequest = encryptRequest(dataMap)

        val call = retrofit.create(PostRequest::class.java).postMap(url, encryptRequest)

        try {
            // execute() blocks whichever thread runs this coroutine, so the caller picks the
            // dispatcher.
            val body = call.execute().body()
            if (body != null) {
                return NetworkDataDeal.rawNetDataToBean(body, type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    fun <T> sendPostRequest(url: String, resultHandler: Subscriber<T>) {
        sendPostRequest(url, null, resultHandler)
    }

    /**
     * Follows the same callback contract as sendGetRequest, but the fields always travel encrypted
     * through PostRequest.postMap.
     */
    fun <T> sendPostRequest(
        url: String,
        map: MutableMap<String, Any>?,
        resultHandler: Subscriber<T>
    ) {
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onAfterFailure(-1, null)
            resultHandler.onComplete()
            return
        }
        val dataMap = map ?: HashMap()

        putLocalMap(dataMap)

        val requestMap = encryptRequest(dataMap)

        retrofit.create(PostRequest::class.java).postMap(url, requestMap)
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    resultHandler.onBeforeResult()
                    val body = response.body()
                    if (body == null) {
                        resultHandler.onServerError()
                        resultHandler.onAfterFailure(-1, null)
                        resultHandler.onComplete()
                        return
                    }
                    resultHandler.setData(body)
                    resultHandler.onComplete()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    resultHandler.onFailure(t)
                    resultHandler.onAfterFailure(-1, null)
                    resultHandler.onComplete()
                }
            })
    }

    /**
     * Uploads each file as its own multipart part through fileClient; the form field name is
     * "file" for every part, and the file's name becomes the part's filename.
     */
    fun <T> sendFileRequest(
        url: String,
        files: List<File>,
        resultHandler: Subscriber<T>
    ) {
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onAfterFailure(-1, null)
            resultHandler.onComplete()
            return
        }
        val parts = mutableListOf<MultipartBody.Part>()
        // Each part wraps an octet-stream body in FileRequestBody together with resultHandler, so
        // the handler is attached to every part's body; an empty list still sends a request with
        // no parts.
        files.forEach { file ->
            val requestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), file)
            //包装定制上传请求
            val fileRequestBody = FileRequestBody(requestBody, resultHandler)
            //创建MultipartBody.Part
            val requestFileBody = MultipartBody.Part.createFormData(
                "file",
                file.name,
                fileRequestBody
            )
            parts.add(requestFileBody)
        }
        // Unlike the form calls, no device fields or encryption are applied; only the file parts
        // are sent.
        fileRetrofit.create(FileRequest::class.java).postFile(url, parts)
            .enqueue(object : Callback<ResponseBody> {

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    resultHandler.onBeforeResult()
                    val body = response.body()
                    if (body == null) {
                        resultHandler.onServerError()
                        resultHandler.onAfterFailure(-1, null)
                        resultHandler.onComplete()
                        return
                    }
                    resultHandler.setData(body)
                    resultHandler.onComplete()
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    resultHandler.onFailure(t)
                    resultHandler.onAfterFailure(-1, null)
                    resultHandler.onComplete()
                }
            })
    }


    /**
     * Adds the same app, device and anti-fraud identifiers to every form request, replacing any
     * caller entries with the same keys; a null map is left untouched.
     */
    private fun putLocalMap(map: MutableMap<String, Any>?) {
        map?.apply {
            put("appChannel", AppUtils.getAppChannel())
            put("appVersion", DeviceUtils.getCurrentVersionCode(BaseManager.applicationContext))
            put(
                "appVersionName",
                DeviceUtils.getCurrentVersionName(BaseManager.applicationContext)
            )
            put("appPlatform", Constant.APP_PLATFORM_VALUE)
            put(
                "phoneImei",
                DeviceUtils.getDeviceUniqueId(BaseManager.applicationContext)
            )
            put("phoneId", DeviceUtils.getAndroidId(BaseManager.applicationContext))
            put("phoneMac", DeviceUtils.getMacCommon(BaseManager.applicationContext))
            put("appCheatId", SmAntiFraud.getDeviceId())
            put(
                "UMDeviceToken",
                MultiChannelSharedUtil.getParam(BaseManager.applicationContext, "UMDeviceToken", "")
            )
            put("appPackage", DeviceUtils.getPackageName(BaseManager.applicationContext))
            // token is added only when BaseManager.token is set; encryptRequest reads this entry
            // both to build its key and to copy token in plain form.
            BaseManager.token?.let {
                put("token", it)
            }
        }
    }

    /**
     * value加密规则 -
     *  1. 把data里的map按"key===value&&&"的形式拼接成字符串
     *  2. 把token和盐拼接起来作为密钥 把token采用明文传输
     *  3. 把密钥和data map拼接的字符串 用des方法加密获取value对象 并将token以"token"为键、加密的字符串以"value"为键放入新map
     * @param dataMap 原post表单数据
     * @return 加密后的map
     */
    fun encryptRequest(dataMap: Map<String, Any>): Map<String,Any> {
        val dataStrBuilder = StringBuilder() //所有待加密的数据
        // The key is the token text, a semicolon and a fixed salt; for token "t" it starts with
        // "t;", so each token gives a different key.
        val key =  (((dataMap["token"] ?: "").toString() + ";" + "DES_SALT_PLACEHOLDER")) //des密钥
        val encryptMap = mutableMapOf<String,Any>() //加密后的map

        // Entries follow the map's iteration order, so a HashMap may join keys in any order;
        // values are written using their toString().
        dataMap.forEach {
            dataStrBuilder.append(it.key)
            dataStrBuilder.append("===")
            dataStrBuilder.append(it.value)
            dataStrBuilder.append("&&&")
        }

        // Example: {a=1, b=2} gives "a===1&&&b===2&&&" (16 chars), and deleting indices 13 to 16
        // leaves "a===1&&&b===2". An empty map has length 0 and is left as is.
        if (dataStrBuilder.length > 2) dataStrBuilder.delete(dataStrBuilder.length - 3,dataStrBuilder.length) //去掉末尾的&&&

        val value = SecurityEncode.encoderByDES(dataStrBuilder.toString(), key)

        // token is copied unencrypted from dataMap, so a map without token yields only the value
        // entry.
        dataMap["token"]?.let { encryptMap.put("token",it) }

        encryptMap.put("value",value)

        return encryptMap
    }

}
