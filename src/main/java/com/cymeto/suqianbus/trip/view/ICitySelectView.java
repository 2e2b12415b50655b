/*
 * View contract used as CitySelectPresenter's type parameter; it declares no methods.
 */
package com.cymeto.suqianbus.trip.view;

public interface ICitySelectView {
}
