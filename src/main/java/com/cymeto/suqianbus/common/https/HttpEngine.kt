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
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

open class HttpEngine {

    companion object{

        fun request(url: String?,userInfoCallBack: HttpCallBack<BaseResponse<*>>):Unit{
            Log.d("HttpEngine","url: " + url)
            // Each call builds a new OkHttpClient with a 10-minute connect timeout and a 30-minute
            // read timeout.
            RxManager.getInstance().subscribe(Observable.create(ObservableOnSubscribe<BaseResponse<*>> { e ->
                val mOkHttpClient = OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.MINUTES)
                        .readTimeout(30, TimeUnit.MINUTES)
                        .build()
                var request: Request? = null
                try {
                    request = Request.Builder().url(url).addHeader("cmd","send_msg_record").addHeader("server_id","203.0.113.13").addHeader("Accept-Encoding", "bzip").get().build()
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

                    }

                    override fun onResponse(call: Call, response: Response) {
                        val gson = Gson()
                        try {
                            val result = response.body()!!.string()
                            Log.d("HttpEngin", " response : =>" + result)

                                // Bad JSON emits nothing but still completes, so neither success
                                // nor failure is called.
                                if (!JSONUtils.isBadJson(result)){
                                    val baseResponse = gson.fromJson(result, BaseResponse::class.java)
                                    e.onNext(baseResponse)
                                }
                            e.onComplete()
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                    }
                })
            }), Consumer<BaseResponse<*>> { baseResponse ->
                Log.d("HttpEngine","baseResponse: " + baseResponse)
                // The status field depends on the channel: result for KanKanBus, result_code
                // otherwise. A null head or field becomes the string "null" and fails the check.
                val r = if(ChannelNameUtils.isKanKanBus()){
                    baseResponse.head?.result.toString()
                } else {
                    baseResponse.head?.result_code.toString()
                }
                // Only the exact string "200" counts as success.
                if ("200" != r) {
                    if(ChannelNameUtils.isKanKanBus()){
                        userInfoCallBack.failure(baseResponse.head.result.toString(), baseResponse.head.describle)
                    } else {
                        userInfoCallBack.failure(baseResponse.head.result_code, baseResponse.head.describle)
                    }
                } else {
                    userInfoCallBack.success(baseResponse)
                }
            })
        }

    }

}
