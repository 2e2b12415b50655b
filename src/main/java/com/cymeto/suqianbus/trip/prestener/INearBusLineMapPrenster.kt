/*
 * Presenter for the near-bus-line map screen, sitting between INearBusLineMapModel and an
 * INearBusLineMapView. Each public method hands mModel an anonymous HttpCallBack, and a successful
 * result goes to the matching view method. The BusContent argument is handed back with the
 * anchor-point and station results so the view can match them to the line it asked about. Failures
 * are dropped, except for anchor points, which report setBusLineFail. requestBusLocation takes a
 * station list, such as the one setBusStation delivers.
 */
package com.cymeto.suqianbus.trip.prestener

import android.util.Log

import com.cymeto.suqianbus.SuqianApplication
import com.cymeto.suqianbus.common.https.HttpCallBack
import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.main.bean.BusLocationResponse
import com.cymeto.suqianbus.trip.bean.BusContent
import com.cymeto.suqianbus.trip.bean.BusLineAchorPoint
import com.cymeto.suqianbus.trip.bean.BusStation
import com.cymeto.suqianbus.trip.model.INearBusLineMapModel
import com.cymeto.suqianbus.trip.view.INearBusLineMapView
import com.cymeto.suqianbus.utils.Utils

class INearBusLineMapPrenster : BasePresenter<INearBusLineMapView>() {
    /**
     * Nullable and only used through safe calls, so setting it to null turns every request into a
     * no-op with no callback.
     */
    var mModel: INearBusLineMapModel? = INearBusLineMapModel()

    fun getEveryBusLine() {
        mModel?.getEveryBusLine(object : HttpCallBack<List<BusContent>> {
            override fun success(busList: List<BusContent>) {
                // Copies the result into a new ArrayList because setBusList takes an ArrayList
                // while the callback supplies a List.
                val busContentList = ArrayList<BusContent>()
                busContentList.addAll(busList)
                // With mView null the result is discarded; nothing is cached for a later view.
                mView?.setBusList(busContentList)
            }

            // Failure is ignored, so the view gets no call at all when the line list cannot be
            // loaded.
            override fun failure(code: String, msg: String) {
            }
        })
    }

    /**
     * 获取线路的详情，包含所有的坐标点
     */
    fun getBusLineAnchorPoint(busContent: BusContent) {
        Log.e("INearBusLineMapPrenster", "getBusLineAnchorPoint busContent" + busContent.name)
        mModel?.getBusLineAnchorPoint(busContent, object : HttpCallBack<ArrayList<BusLineAchorPoint>> {
            override fun success(busPointListSet: ArrayList<BusLineAchorPoint>) {
                Log.e("INearBusLineMapPrenster", "getBusLineAnchorPoint" + busPointListSet.size)
                // busContent is captured from the method argument, not taken from the response, so
                // the view learns which line these points belong to.
                mView?.setBusLineSuccess(busPointListSet, busContent)
            }

            override fun failure(code: String, msg: String) {
                // a network failure is reported on OkHttp's thread: the view goes on in the main one
                SuqianApplication.mHandler.post { mView?.setBusLineFail(busContent) }
            }
        })
    }

    /**
     * 获取线路的所有站点
     */
    fun pullBusStation(busContent: BusContent) {
        mModel?.getBusLineStation(busContent, object : HttpCallBack<ArrayList<BusStation>> {
            override fun success(stationList: ArrayList<BusStation>) {
                Log.e("INearBusLineMapPrenster", "busPointListSet" + stationList.size)
                mView?.setBusStation(stationList, busContent)
            }

            // Failure is ignored, so setBusStation is simply never called for this line.
            override fun failure(code: String, msg: String) {
            }
        })
    }

    /**
     * 请求车辆的位置，所有要下发的站点
     */
    fun requestBusLocation(stationArrrayList: ArrayList<BusStation>) {
        // When Utils.isListEmpty reports the list as empty, no request is made and
        // drawBusCurrentLocation is not called.
        if (Utils.isListEmpty(stationArrrayList)) {
            return
        }
        mModel?.requestBusLineCurrentLocation(stationArrrayList, object : HttpCallBack<BusLocationResponse> {
            override fun success(locationResponse: BusLocationResponse) {
                Log.e("INearBusLineMapPrenster", "requestBusLocation" + locationResponse)
                mView?.drawBusCurrentLocation(locationResponse)
            }

            // Failure is ignored, so the view keeps whatever bus positions it last drew.
            override fun failure(code: String, msg: String) {
            }
        })

    }
}
