package com.cymeto.suqianbus.common.https

import android.util.Log
import com.google.gson.Gson
import com.cymeto.suqianbus.common.utils.JSONUtils
import com.cymeto.suqianbus.utils.ChannelNameUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

open class HttpEngine {

    companion object{

        fun request(url: String?,callBack: HttpCallBack<BaseResponse<*>>):Unit{
            Log.d("HttpEngine","url: " + url?.substringBefore("?req=")) // the req JSON holds the password
            // Each call builds a new OkHttpClient with a 10-minute connect timeout and a 30-minute
            // read timeout.
            RxManager.getInstance().subscribe(Observable.create(ObservableOnSubscribe<BaseResponse<*>> { emitter ->
                val mOkHttpClient = OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.MINUTES)
                        .readTimeout(30, TimeUnit.MINUTES)
                        .build()
                var request: Request? = null
                try {
                    // The req JSON carries the login name and password, so it goes in a form body,
                    // not in the URL.
                    val req = url!!.indexOf("?req=")
                    val builder = Request.Builder().addHeader("cmd","send_msg_record").addHeader("server_id","203.0.113.13").addHeader("Accept-Encoding", "bzip")
                    request = if (req < 0) builder.url(url).get().build()
                            else builder.url(url.substring(0, req)).post(FormBody.Builder().add("req", url.substring(req + 5)).build()).build()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // If the URL cannot be parsed, the builder throws and the emitter ends without
                // onNext or onComplete, so neither callback method runs.
                if (request == null) {
                    return@ObservableOnSubscribe
                }

                // enqueue runs the call on OkHttp's own thread, so the emitter is fed from there,
                // not from the io scheduler.
                mOkHttpClient.newCall(request!!).enqueue(object : Callback {

                    override fun onFailure(call: Call, e: IOException) {
                        emitter.onError(e)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val gson = Gson()
                        try {
                            val result = response.body()!!.string()
                            Log.d("HttpEngin", " response : " + result.length + " chars") // the reply may hold the user's profile

                                // Bad JSON is an error, so the caller's failure is called.
                                if (!JSONUtils.isBadJson(result)){
                                    val baseResponse = gson.fromJson(result, BaseResponse::class.java)
                                    emitter.onNext(baseResponse)
                                } else {
                                    emitter.onError(IOException("bad json"))
                                }
                            emitter.onComplete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emitter.onError(e)
                        }

                    }
                })
            }), Consumer<BaseResponse<*>> { baseResponse ->
                Log.d("HttpEngine","baseResponse: " + baseResponse.head)
                // The status field depends on the channel: result for KanKanBus, result_code
                // otherwise. A null head or field becomes the string "null" and fails the check,
                // and failure gets "null" and an empty description.
                val resultCode = if(ChannelNameUtils.isKanKanBus()){
                    baseResponse.head?.result.toString()
                } else {
                    baseResponse.head?.result_code.toString()
                }
                // Only the exact string "200" counts as success.
                if ("200" != resultCode) {
                    callBack.failure(resultCode, baseResponse.head?.describle ?: "")
                } else {
                    callBack.success(baseResponse)
                }
            }, Consumer<Throwable> { error ->
                // No connection, an error status with no JSON body, or a reply that can't be read.
                error.printStackTrace()
                callBack.failure("网络请求失败", "请重试.")
            })
        }

    }

}
