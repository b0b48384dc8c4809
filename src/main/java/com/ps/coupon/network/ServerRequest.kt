/*
 * Base class for the app's server calls. A subclass supplies baseUrl and a start() that builds a
 * call with get, post, patch or download and hands it one of the define*Response adapters. Callers
 * attach listeners through the chaining setters. The adapters then pass parsed results, or an
 * error code and body, on to those listeners.
 */
package com.ps.coupon.network

import android.util.Log
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.ParsedRequestListener
import org.json.JSONObject

/**
 * source defaults to GLOBAL_SOURCE and becomes the tag on every builder, so all calls from one
 * source share a tag.
 */
abstract class ServerRequest<T>(private val source: String = GLOBAL_SOURCE) {
    companion object {
        const val GLOBAL_SOURCE = "global"
    }

    /**
     * This is read only when a callback fires; if it is still null then, the result is dropped
     * silently.
     */
    var listener: ResponseListener<T>? = null
        private set
    var errorListener: ErrorListener? = null
        private set

    abstract fun start()

    fun listener(listener: ResponseListener<T>) = apply {
        this.listener = listener
    }

    fun errorListener(errorListener: ErrorListener) = apply {
        this.errorListener = errorListener
    }

    fun setListener(listener: ResponseListener<T>) = listener(listener)

    fun setErrorListener(errorListener: ErrorListener) = errorListener(errorListener)

    /**
     * The URL is plain concatenation, so baseUrl must end in a slash and request must not start
     * with one, e.g. a base ending in "/" plus "ads".
     */
    open fun get(request: String): ANRequest.GetRequestBuilder<*> {
        return AndroidNetworking.get(baseUrl + request).setTag(source)
    }

    open fun post(request: String): ANRequest.PostRequestBuilder<*> {
        return AndroidNetworking.post(baseUrl + request).setTag(source)
    }

    open fun patch(request: String): ANRequest.PostRequestBuilder<*>? {
        return AndroidNetworking.patch(baseUrl + request).setTag(source)
    }

    /**
     * Unlike get, post and patch, path is used as given, with no baseUrl prefix.
     */
    protected fun download(path: String, dir: String, filename: String): ANRequest.DownloadBuilder<*> {
        return AndroidNetworking.download(path, dir, filename).setTag(source)
    }

    /**
     * A null response is ignored; an error reaches errorListener with its code and a body that is
     * empty rather than null when absent.
     */
    open fun defineResponse(): ParsedRequestListener<T> = object : ParsedRequestListener<T> {
        override fun onResponse(response: T?) {
            Log.d("Avery", "onResponse: $response")
            response?.let { listener?.onResponse(it) }
        }

        override fun onError(anError: ANError?) {
            Log.d("Avery", "onError: ${anError?.errorBody}")
            anError?.let { errorListener?.onError(it.errorCode, it.errorBody ?: "") }
        }
    }

    // Reports the target directory to the listener once the download has finished
    protected fun defineDownloadResponse(dir: T?) = object : DownloadListener {
        override fun onDownloadComplete() {
            dir?.let { listener?.onResponse(it) }
        }

        override fun onError(anError: ANError?) {
            anError?.let { errorListener?.onError(it.errorCode, it.errorBody ?: "") }
        }
    }

    /**
     * The JSON object's text goes through transformer, and its result reaches the listener, for
     * callers that parse the body themselves.
     */
    protected fun defineJsonResponse(transformer: (String) -> T) = object : JSONObjectRequestListener {
        override fun onResponse(response: JSONObject?) {
            response?.toString()?.let { listener?.onResponse(transformer(it)) }
        }

        override fun onError(anError: ANError?) {
            anError?.let { errorListener?.onError(it.errorCode, it.errorBody ?: "") }
        }
    }

    abstract val baseUrl: String

    interface ResponseListener<in T> {
        fun onResponse(response: T)
    }

    interface ErrorListener {
        fun onError(code: Int, error: String)
    }
}
