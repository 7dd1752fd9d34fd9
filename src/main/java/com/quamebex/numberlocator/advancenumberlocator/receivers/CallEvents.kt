package com.quamebex.numberlocator.advancenumberlocator.receivers

/**
 * As a data class, two events with the same state compare equal.
 */
data class CallEvents(
    val state: String) {

}
