/*
 * Presenter for city selection. The constructor creates its CitySelectModel, and
 * requestAllCityList asks that model for the full city list, passing an anonymous HttpCallBack to
 * receive the result.
 */
package com.cymeto.suqianbus.trip.prestener;

import com.cymeto.suqianbus.common.https.HttpCallBack;
import com.cymeto.suqianbus.common.https.response.CityListResponse;
import com.cymeto.suqianbus.common.mvpbase.BasePresenter;
import com.cymeto.suqianbus.trip.model.CitySelectModel;
import com.cymeto.suqianbus.trip.view.ICitySelectView;

public class CitySelectPresenter extends BasePresenter<ICitySelectView> {
    CitySelectModel model ;
    public CitySelectPresenter() {
        model = new CitySelectModel();
    }

    public void requestAllCityList() {
        model.requestAllCityList(new HttpCallBack<CityListResponse>() {
            @Override
            public void success(CityListResponse response) {

            }

            @Override
            public void failure(String id, String msg) {

            }
        });
    }
}
