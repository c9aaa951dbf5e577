/*
 * Wraps HttpAsyncTask POST and GET so callers get typed results through a ResultCallbackListener
 * instead of raw strings. Each call builds an HttpCallback around the listener, which reads the
 * JSON envelope's code, msg and data fields and parses data with fastjson into the listener's
 * rawType. GET may be called without a listener, and then no response handling happens here.
 */
package com.cs.csgamesdk.http

import android.content.Context

import com.alibaba.fastjson.JSON
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack

import org.json.JSONException
import org.json.JSONObject

object HttpRequest {


    @JvmStatic
    fun <T> post(
        context: Context,
        url: String,
        params: Map<String, Any>?,
        listener: ResultCallbackListener<T>
    ) {
        HttpAsyncTask.newInstance().doPost(
            context,
            url,
            params,
            "",
            HttpCallback(listener)
        )
    }

    @JvmStatic
    @JvmOverloads
    fun <T> get(
        context: Context,
        url: String,
        params: Map<String, Any>? = null,
        listener: ResultCallbackListener<T>? = null
    ) {
        // With a null listener a null callback is passed to doGet, so no result reaches the
        // caller.
        HttpAsyncTask.newInstance().doGet(
            context,
            url,
            params,
            listener?.let { HttpCallback(it) }
        )
    }

    /**
     * Adapts the raw string callback to the typed listener: each path through onResponse and
     * onCancel calls one listener method.
     */
    private class HttpCallback<T>(val listener: ResultCallbackListener<T>) :
        CSMasterHttpCallBack() {
        override fun onResponse(response: String?) {
            if (response.isNullOrEmpty()) {
                listener.onException(Throwable("response is empty..."))
            } else {
                try {
                    val jsonObject = JSONObject(response)
                    // Success needs code 1 and data other than exactly "{}", so
                    // {"code":1,"data":{}} goes to onFailure with code 1. A missing code reads as
                    // 0 through optInt.
                    if (jsonObject.optInt("code") == 1 && "{}" != jsonObject.optString("data")) {
                        val data: T =
                            JSON.parseObject(jsonObject.optString("data"), listener.rawType)
                        listener.onSuccess(jsonObject.optString("msg"), data)
                    } else {
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"))
                    }
                } catch (e: JSONException) {
                    listener.onException(e)
                } catch (e: com.alibaba.fastjson.JSONException) {
                    listener.onException(e)
                }
            }
        }

        /**
         * A cancel is reported as an exception rather than a failure, so the listener gets no code
         * for it.
         */
        override fun onCancel() {
            listener.onException(Throwable("request cancel..."))
        }

    }
}
