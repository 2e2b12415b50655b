package com.cymeto.suqianbus.common.event

/**
 * Program Name: LoadNewNotice
 * <p/>
 * FileName: LoadNewNotice
 */
class LoadNewNotice
