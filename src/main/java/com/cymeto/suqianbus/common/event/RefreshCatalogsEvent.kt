package com.cymeto.suqianbus.common.event

/**
 * Program Name: RefreshCatalogsEvent
 * <p/>
 * FileName: RefreshCatalogsEvent
 */
class RefreshCatalogsEvent
