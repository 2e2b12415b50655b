package com.cymeto.suqianbus.common.https.response;

/**
 * Empty class with no members.
 */
public class CityList {
}
