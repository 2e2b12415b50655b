/*
 * Presenter for the splash view. Constructing it creates a SplashModel and at once starts the ad
 * config request.
 */
package com.cymeto.suqianbus.main.presenter

import com.cymeto.suqianbus.common.mvpbase.BasePresenter
import com.cymeto.suqianbus.main.model.SplashModel
import com.cymeto.suqianbus.main.view.ISplashView

class SplashPresenter : BasePresenter<ISplashView>() {

    var splashModel: SplashModel? = null

    init {
        splashModel = SplashModel()
        // Runs on each construction, so every new presenter sends a new ad config request.
        splashModel?.requestAdConfig()
    }

    fun bogusLogin() {

    }

}
