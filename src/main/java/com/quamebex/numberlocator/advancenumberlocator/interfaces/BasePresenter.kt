/*
 * Declares start, the one method each presenter built on this contract provides.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

interface BasePresenter {
    fun start()
}
