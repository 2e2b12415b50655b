/*
 * Empty marker type whose instances carry no data, so only the type itself can tell receivers
 * anything.
 */
package com.cymeto.suqianbus.common.event;

public class SaveDataEvent {

}
