package com.cymeto.suqianbus.common.event

import com.cymeto.suqianbus.trip.bean.BusContent

/**
 * Program Name: SelectBusEvent
 * <p/>
 * FileName: SelectBusEvent
 */
class SelectBusEvent(var busContent:BusContent)
