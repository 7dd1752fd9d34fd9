/*
 * Callback that passes a single mode string to whoever implements onAnswer.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

public interface OnContactCallBack {
    fun onAnswer(mode: String)
}
