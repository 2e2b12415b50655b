package com.cymeto.suqianbus.common.https

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class RxManager {

    companion object {

        var rxJavaManager: RxManager? = null

        /**
         * Synchronized so that concurrent first calls create a single instance.
         */
        @Synchronized
        fun getInstance(): RxManager {
            if (rxJavaManager == null) {
                rxJavaManager = RxManager()
            }
            return rxJavaManager!!
        }
    }

    /**
     * The work runs on the io scheduler and the consumer on the main thread. No error consumer is
     * passed, so an emitted error goes to RxJava's global handler.
     */
    fun <T> subscribe(observable: Observable<T>, observableOnSubscribe: Consumer<T>) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observableOnSubscribe)
    }
}
