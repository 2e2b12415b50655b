/*
 * Empty class with no members, so it offers nothing to call.
 */
package com.cymeto.suqianbus.common.event;

public class Utils {
}
