/*
 * Callbacks the near-bus-line map presenter uses to hand results to the screen. Anchor points and
 * stations come back with the BusContent they were requested for. setBusLineFail is the only
 * failure callback here.
 */
package com.cymeto.suqianbus.trip.view

import com.cymeto.suqianbus.common.mvpbase.IBaseView
import com.cymeto.suqianbus.main.bean.BusLocationResponse
import com.cymeto.suqianbus.trip.bean.BusContent
import com.cymeto.suqianbus.trip.bean.BusLineAchorPoint
import com.cymeto.suqianbus.trip.bean.BusStation

interface INearBusLineMapView : IBaseView{
    fun setBusLineSuccess(busPointListSet: ArrayList<BusLineAchorPoint>, busContent: BusContent)
    fun setBusLineFail(busContent: BusContent)
    fun setBusList(list:ArrayList<BusContent>)
    fun setBusStation(stationList: ArrayList<BusStation>, busContent: BusContent)
    fun drawBusCurrentLocation(locationInfo:BusLocationResponse)
}
