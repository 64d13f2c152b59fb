/*
 * Reads a response body once as a string and parses it with Gson as an HttpResult wrapping the
 * requested type. The wrapped obj is returned only for resultCode 0; code 10086 calls
 * BusManager.INSTANCE.tokenPast(), and any other outcome gives null.
 */
package com.zendera.module_base.retrofit

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zendera.module_base.config.BusManager
import com.zendera.module_base.retrofit.result.HttpResult
import com.zendera.module_base.utils.ToastUtils
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody

object NetworkDataDeal {

    fun <T> rawNetDataToBean(body: ResponseBody, type: Type): T? {
        var responseString: String?=null

        try {
            responseString = body.string()

            var t: T? = null
            // Other Type kinds, such as wildcards or generic arrays, skip parsing and return null.
            if (type is ParameterizedType || type is Class<*>) {
                val realType = ParameterizedTypeImpl(HttpResult::class.java, arrayOf<Type>(type))
                val result = Gson().fromJson<HttpResult<T>>(responseString, realType)

                if (result!!.resultCode == 0) {
                    t = result.obj
                } else if (result.resultCode == 10086) {
                    BusManager.INSTANCE.tokenPast()
                }
            }

            return t

        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            // If the payload does not match the requested type, the body is parsed again without a
            // type, so code 10086 still calls tokenPast and other codes show msg in a toast.
            val result = Gson().fromJson<HttpResult<*>>(responseString, HttpResult::class.java)
            if (result != null) {
                if (result.resultCode == 10086) {
                    BusManager.INSTANCE.tokenPast()
                } else {
                    ToastUtils.show(result.msg)
                }
            }

            return null
        }

    }
}
