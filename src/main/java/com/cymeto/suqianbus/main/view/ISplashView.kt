/*
 * Marker interface with no members, for a splash view to implement.
 */
package com.cymeto.suqianbus.main.view

interface ISplashView
