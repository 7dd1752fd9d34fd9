/*
 * Generic view contract: it receives a presenter of type T and exposes its hosting Activity.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

import android.app.Activity

interface BaseView<T> {

    fun setPresenter(presenter: T)

    fun getViewActivity(): Activity
}
