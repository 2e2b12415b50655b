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
     * The work runs on the io scheduler and both consumers on the main thread. Without an error
     * consumer an emitted error is printed.
     */
    @JvmOverloads
    fun <T> subscribe(observable: Observable<T>, onNext: Consumer<T>,
                      onError: Consumer<Throwable> = Consumer { it.printStackTrace() }) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError)
    }
}
