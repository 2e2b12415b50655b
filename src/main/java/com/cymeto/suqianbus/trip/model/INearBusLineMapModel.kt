/*
 * Fetches bus line data for a map screen: the list of all lines, the anchor points and stations of
 * one line, and live vehicle positions for chosen stations. Each method builds a JSON parameter,
 * appends its text to a base URL and reports back through an HttpCallBack. The line list goes
 * through HttpEngine. The other three build a head (command, ids read from SharedPreferences, app
 * version) and a content object, then run a GET on the shared OkHttpClient inside an Observable
 * handed to RxManager. The Consumer of that Observable turns a result other than "200" into a
 * failure and otherwise passes the data on. On a network failure, the shared ErrorDialog is shown
 * on the activity captured when the model was built, if that activity is not finishing.
 */
package com.cymeto.suqianbus.trip.model

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.cymeto.suqianbus.R
import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.event.BusListDTO
import com.cymeto.suqianbus.common.https.BaseResponse
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.https.HttpEngine
import com.cymeto.suqianbus.common.https.RxManager
import com.cymeto.suqianbus.common.https.url.UrlConstants
import com.cymeto.suqianbus.main.bean.BusInfoRequest
import com.cymeto.suqianbus.main.bean.BusLocationResponse
import com.cymeto.suqianbus.trip.bean.BusAnchorPointResponse
import com.cymeto.suqianbus.trip.bean.BusContent
import com.cymeto.suqianbus.trip.bean.BusLineAchorPoint
import com.cymeto.suqianbus.trip.bean.BusStation
import com.cymeto.suqianbus.trip.bean.BusStationResponse
import com.cymeto.suqianbus.utils.BZip2Utils
import com.cymeto.suqianbus.utils.JsonUtils
import com.cymeto.suqianbus.utils.NetWorkUtils
import com.cymeto.suqianbus.utils.ToastUtil
import com.cymeto.suqianbus.widget.dialog.ErrorDialog

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject

/**
 * Create this while SuqianApplication.currentAcitivty is set: the dialog field forces the activity
 * non-null with !!, so a null activity throws a NullPointerException during construction.
 */
class INearBusLineMapModel {

    /**
     * Read once at construction; the failure handlers check isFinishing on this same instance, not
     * on whichever activity is in front later.
     */
    var activity: Activity? = SuqianApplication.currentAcitivty
    var dialog: ErrorDialog? = ErrorDialog(activity!!)
    //拿到OkHttpClient对象
    var okHttpClient: OkHttpClient? = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.MINUTES)
        .readTimeout(30,TimeUnit.MINUTES)
        .build();
     /**
      * With no network it shows a toast and returns without calling either callback, so the caller
      * gets no answer in that case.
      */
     fun getEveryBusLine(httpCallBack: HttpCallBack<List<BusContent>>){
        //检测网络
        if (!NetWorkUtils.isNetWorkConnect(SuqianApplication.getApplication().applicationContext)){
            ToastUtil.showShor("网络未连接")
            return
        }
        // Stays null if building throws; string concatenation then appends the text "null" to the
        // URL.
        var jsonParameter: JSONObject? = null
        try {
            val info = JSONObject()
            // The content object has one key, named by a string resource, with an empty value.
            info.put(SuqianApplication.getApplication().resources.getString(R.string.json_text),"")
            jsonParameter = JsonUtils.getJsonParam(SuqianApplication.getApplication(), "search_lines", info)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The parameter object follows "req=" as its JSON text; HttpEngine sends it as a form field.
        val url =  UrlConstants.QUERY_BUS_REQUEST+jsonParameter
        HttpEngine.request(url,object :HttpCallBack<BaseResponse<*>>{
            override fun success(element: BaseResponse<*>) {
                // The content arrives untyped, so it is written back to JSON and read again as
                // BusListDTO to get typed fields.
                val gson =  Gson()
                val json = gson.toJson(element.content)
                val busListDTO = gson.fromJson(json, BusListDTO::class.java)
                //拿到线路列表
                val jsonArray  =  JsonParser().parse(busListDTO.data).asJsonArray
                val itemsList : ArrayList<BusContent> =  ArrayList()
                for(bean in jsonArray){
                    // For a non-generic class this type is just BusContent, and it is rebuilt on
                    // every pass of the loop.
                    val type = object : TypeToken<BusContent>() {
                    }.type
                    val busContent = Gson().fromJson<Any>(bean, type)
                    itemsList.add(busContent as BusContent)
                }
                // The list keeps the server's array order; an empty array still reports success
                // with an empty list.
                httpCallBack.success(itemsList)
            }

            // The server's code and message are forwarded unchanged.
            override fun failure(resultCode: String, resultMsg: String) {
                httpCallBack.failure(resultCode,resultMsg)
            }
        })
    }
    /**
     * Sends the command "get_polygon_anchor" with the line id and type "0". Like the line list, it
     * returns silently with no callback when there is no network.
     */
    fun getBusLineAnchorPoint(busContent: BusContent, httpCallBack: HttpCallBack<ArrayList<BusLineAchorPoint>>) {
        val jsonParameter = JSONObject()
        // The application context is used, so the request holds no reference to an activity.
        val context : Context = SuqianApplication.getApplication().applicationContext
        //检测网络
        if (!NetWorkUtils.isNetWorkConnect(context)){
            ToastUtil.showShor("网络未连接")
            return
        }
        try {
            val info = JSONObject()
            info.put("lineid", busContent.id)
            info.put("type", "0")
            //server_id、session_id存在SharedPreferences中
            val sp = context
                .getSharedPreferences(context.getString(R.string.constant_database), Context.MODE_PRIVATE)
            // Any id missing from SharedPreferences is sent as an empty string.
            val head = JSONObject()
            head.put(context.getString(R.string.json_cmd), "get_polygon_anchor")
            head.put(context.getString(R.string.json_server_id), "203.0.113.13")
            // The server user id uses the same resource string as both its JSON key and its
            // preference key, while user id and session are read under separate sf_ keys.
            head.put(context.getString(R.string.json_server_user_id), sp.getString(
                context.getString(R.string.json_server_user_id), ""))
            head.put(context.getString(R.string.json_user_id), sp.getString(
                context.getString(R.string.sf_user_id), ""))
            head.put(context.getString(R.string.json_session_id), sp.getString(
                context.getString(R.string.sf_session), ""))
            // The version is "A" followed by versionName; a versionName of "2.1" gives "A2.1".
            head.put(context.getString(R.string.json_version),
                "A"+context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName)
            jsonParameter.put(context.getString(R.string.json_head), head)
            jsonParameter.put(context.getString(R.string.json_content), info)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("INearBusLineMapPrenster", "getBusLineAnchorPoint 查询失败")
        }

        // The compact JSON text of the parameter is appended to the base URL as it is.
        val url = UrlConstants.BUS_LINE_CANVAS+jsonParameter

        // The emitter is fed from inside OkHttp's asynchronous callback, so the Consumer only
        // receives a value once the response has arrived and been decoded.
        RxManager.getInstance().subscribe(
            Observable.create(object : ObservableOnSubscribe<BusAnchorPointResponse> {
                override fun subscribe(e: ObservableEmitter<BusAnchorPointResponse>) {
                    var request: Request? = null

                    try {
                        // These HTTP headers are fixed and separate from the command carried in
                        // the JSON head of the URL.
                        request =Request.Builder().url(url)
                            .addHeader("cmd", "send_msg_record")
                            .addHeader("server_id", "203.0.113.13").get().build()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                    // OkHttp's Request.Builder.url throws IllegalArgumentException for a URL it
                    // cannot parse. In that case nothing is emitted and neither callback runs.
                    if (request == null) return
                    var call: Call? = null
                    // Copying the mutable property into a local val lets the null check smart-cast
                    // it.
                    val client = okHttpClient
                    if (client != null) {
                        call = client.newCall(request)
                    }

                    if (call != null) {
                        call.enqueue(object : Callback{
                            override fun onFailure(call: Call, e: IOException) {
                                Log.e("INearBusLineMapPrenster", "getBusLineAnchorPoint 查询失败")
                                try {
                                    if (e.cause as Any? != SocketTimeoutException::class.java) {
                                        e.printStackTrace()
                                    }
                                    // A dialog can only be shown on a live activity, so it is
                                    // skipped once the captured activity is finishing.
                                    if (activity != null && !activity!!.isFinishing) {
                                        dialog?.show()
                                    }
                                }finally {
                                    // Being in finally, the caller gets this failure even if
                                    // showing the dialog throws.
                                    httpCallBack.failure("查无数据", "请重试.")
                                }
                            }

                            override fun onResponse(call: Call, response: Response) {
                                val gson = Gson()
                                try {
                                    // The body is BZip2-compressed bytes; Kotlin's
                                    // String(ByteArray) then decodes the result as UTF-8.
                                    val bytes : ByteArray = BZip2Utils.decompress(response.body()?.bytes())
                                    val str = String(bytes)
                                    Log.e("INearBusLineMapPrenster", "getBusLineAnchorPoint 查询成功")
                                    val contentResponse = gson.fromJson( str,  BusAnchorPointResponse::class.java)
                                    // Only one value is emitted; the success or failure decision
                                    // is left to the Consumer below.
                                    e.onNext(contentResponse)

                                } catch (e: Exception) {
                                    // A decompression or parse error goes straight to the caller
                                    // as a failure, and the Consumer never runs.
                                    httpCallBack.failure("数据查询失败", "请重试.")
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                }
            }), Consumer {baseResponse:BusAnchorPointResponse ->
                Log.d("HttpEngine", "baseResponse: ${baseResponse.toString()}")
                // The result is compared as the string "200". Any other value, null included,
                // becomes the failure code handed to the caller.
                if ("200" != baseResponse.getContent().getResult()) {
                    Log.e("线路", "${baseResponse.getHead().toString()}===》查无数据")
                    httpCallBack.failure(baseResponse.getContent().getResult(), "请重试.")
                } else {
                    val items: ArrayList<BusLineAchorPoint> = ArrayList()
                    // The items are copied into a fresh ArrayList to match the callback's declared
                    // type.
                    items.addAll(baseResponse.getContent().getItems())
                    httpCallBack.success(items)
                }

            })
    }

    /**
     * Sends "get_stationinfo_by_line" with the line id and type "0". There is no network check
     * here, so being offline surfaces through onFailure instead of a toast.
     */
    fun getBusLineStation(busContent: BusContent, httpCallBack: HttpCallBack<ArrayList<BusStation>>) {
        val jsonParameter = JSONObject()
        try {
            val info = JSONObject()
            info.put("lineid", busContent.id)
            info.put("type", "0")
            //server_id、session_id存在SharedPreferences中
            val context = SuqianApplication.getApplication().applicationContext
            val sp = context.getSharedPreferences(
                context.getString(R.string.constant_database), Context.MODE_PRIVATE)
            val head = JSONObject()
            head.put(context.getString(R.string.json_cmd), "get_stationinfo_by_line")
            head.put(context.getString(R.string.json_server_id), "203.0.113.13")
            head.put(context.getString(R.string.json_server_user_id), sp.getString(context.getString(R.string.json_server_user_id), ""))
            head.put(context.getString(R.string.json_user_id), sp.getString(context.getString(R.string.sf_user_id), ""))
            head.put(context.getString(R.string.json_session_id), sp.getString(context.getString(R.string.sf_session), ""))
            head.put(context.getString(R.string.json_version), "A"+context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName)
            jsonParameter.put(context.getString(R.string.json_head), head)
            jsonParameter.put(context.getString(R.string.json_content), info)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same base URL as the anchor request; only the command in the JSON head tells the two
        // apart.
        val url =UrlConstants.BUS_LINE_CANVAS+jsonParameter

        RxManager.getInstance().subscribe(
            Observable.create(object : ObservableOnSubscribe<BusStationResponse> {
                override fun subscribe(e: ObservableEmitter<BusStationResponse>) {
                    var request: Request? = null

                    try {
                        request =Request.Builder().url(url)
                            .addHeader("cmd", "send_msg_record")
                            .addHeader("server_id", "203.0.113.13").get().build()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                    if (request == null) return
                    var call: Call? = null
                    val client = okHttpClient
                    if (client != null) {
                        call = client.newCall(request)
                    }

                    if (call != null) {
                        call.enqueue(object : Callback{
                            override fun onFailure(call: Call, e: IOException) {
                                try {
                                    if (e.cause as Any? != SocketTimeoutException::class.java) {
                                        e.printStackTrace()
                                    }
                                    if (activity != null && !activity!!.isFinishing) {
                                        dialog?.show()
                                    }
                                }finally {
                                    // As with the anchors, the caller always hears of a transport
                                    // failure through this finally block.
                                    httpCallBack.failure("网络请求失败", "请重试.")
                                }

                            }

                            override fun onResponse(call: Call, response: Response) {
                                val gson = Gson()
                                try {
                                    // Decoded the same way as the anchor reply: BZip2 first, then
                                    // UTF-8 text, then Gson.
                                    val bytes : ByteArray = BZip2Utils.decompress(response.body()?.bytes())
                                    val str = String(bytes)
                                    val contentResponse = gson.fromJson( str,  BusStationResponse::class.java)
                                    e.onNext(contentResponse)

                                } catch (e: Exception) {
                                    // A decode or parse error is reported to the caller as a
                                    // failure, as with the anchor points.
                                    httpCallBack.failure("数据查询失败", "请重试.")
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                }
            }), Consumer {baseResponse: BusStationResponse ->
                Log.d("HttpEngine", "baseResponse: ${baseResponse.toString()}")
                // A result other than "200" is reported with the server's result as the code; the
                // items are not read.
                if ("200" != baseResponse.getContent().getResult()) {
                    httpCallBack.failure(baseResponse.getContent().getResult(), "请重试.")
                } else {
                    val items: ArrayList<BusStation> = ArrayList()
                    items.addAll(baseResponse.getContent().getItems())
                    httpCallBack.success(items)
                }

            })
    }

    /**
     * Asks for live vehicle positions, with one entry per station in list order, each pairing that
     * station's line id and station id.
     */
    fun requestBusLineCurrentLocation(stations: ArrayList<BusStation>, httpCallBack: HttpCallBack<BusLocationResponse>) {
        val jsonParameter = JSONObject()
        try {
            //构建get_line_vehicles请求列表
                    // Holds one request string per selected station, in list order.
                    val strings  =arrayOfNulls<String>(stations.size)
                    // withIndex gives each station's position, so entry i of the array always
                    // belongs to station i.
                    for ((i, it) in stations.withIndex()){
                        // Filled by position: two lines may end at equal stations.
                        strings[i] =
                            BusInfoRequest(it.lineid.toInt(), it.stationid).toString()
                    }
            val info = JSONObject()
            // Arrays.toString yields one plain string such as "[a, b]" with ", " separators, not a
            // JSON array; an empty station list gives "[]".
            info.put("list", Arrays.toString(strings))

            //server_id、session_id存在SharedPreferences中
            val context : Context = SuqianApplication.getApplication().applicationContext
            val sp = context
                .getSharedPreferences(context.getString(R.string.constant_database), Context.MODE_PRIVATE)
            val head = JSONObject()
            head.put(context.getString(R.string.json_cmd), "get_line_vehicles_map")
            // Set to false, which matches the reply below being read as plain text instead of
            // being BZip2-decompressed.
            head.put("isCompress", false)
            head.put(context.getString(R.string.json_server_id), "203.0.113.13")
            head.put(context.getString(R.string.json_server_user_id), sp.getString(
                context.getString(R.string.json_server_user_id), ""))
            head.put(context.getString(R.string.json_user_id), sp.getString(
                context.getString(R.string.sf_user_id), ""))
            head.put(context.getString(R.string.json_session_id), sp.getString(
                context.getString(R.string.sf_session), ""))
            head.put(context.getString(R.string.json_version),
                "A"+context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName)
            jsonParameter.put(context.getString(R.string.json_head), head)
            jsonParameter.put(context.getString(R.string.json_content), info)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Unlike the other two requests, this one uses the location base URL.
        val url = UrlConstants.BUS_LINE_LOCATION+jsonParameter
        Log.d("HttpEngine", "url: ${url}")
        RxManager.getInstance().subscribe(
            Observable.create(object : ObservableOnSubscribe<BusLocationResponse> {
                override fun subscribe(e: ObservableEmitter<BusLocationResponse>) {
                    var request: Request? = null

                    try {
                        request =Request.Builder().url(url)
                            .addHeader("cmd", "send_msg_record")
                            .addHeader("server_id", "203.0.113.13").get().build()
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                    if (request == null) return
                    var call: Call? = null
                    val client = okHttpClient
                    if (client != null) {
                        call = client.newCall(request)
                    }

                    if (call != null) {
                        call.enqueue(object : Callback{
                            // Only the dialog is shown on this path; the caller's httpCallBack is
                            // not called.
                            override fun onFailure(call: Call, e: IOException) {
                                if (e.cause as Any? != SocketTimeoutException::class.java) {
                                    e.printStackTrace()
                                }
                                if (activity != null && !activity!!.isFinishing) {
                                    dialog?.show()
                                }
                            }

                            override fun onResponse(call: Call, response: Response) {
                                val gson = Gson()
                                try {
                                    // Gson returns null for a null or empty body. That case
                                    // completes without a value, so the Consumer never runs and
                                    // the caller hears nothing.
                                    val contentResponse = gson.fromJson(response.body()?.string(),  BusLocationResponse::class.java)
                                    if (contentResponse == null) {
                                        e.onComplete()
                                    } else {
                                        e.onNext(contentResponse)
                                        // Unlike the anchor and station requests, this stream
                                        // completes after its single value.
                                        e.onComplete()
                                    }

                                } catch (e: Exception) {
                                    // A parse error is only printed; the caller's httpCallBack is
                                    // not called.
                                    e.printStackTrace()
                                }
                            }
                        })
                    }
                }
            }), Consumer {baseResponse: BusLocationResponse ->
                Log.d("HttpEngine", "baseResponse: ${baseResponse.toString()}")
                // The result check is the same as for the other two requests, with any non-"200"
                // result passed on as the failure code.
                if ("200" != baseResponse.getContent().getResult()) {
                    httpCallBack.failure(baseResponse.getContent().getResult(), "请重试.")
                } else {
                    // The whole response is handed over, not just its items, so the caller reads
                    // the vehicle data from it.
                    httpCallBack.success(baseResponse)
                }

            })
    }
}
