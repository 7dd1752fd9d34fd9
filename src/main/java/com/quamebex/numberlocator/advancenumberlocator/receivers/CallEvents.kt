package com.quamebex.numberlocator.advancenumberlocator.receivers

/**
 * As a data class, two events with the same statefd compare equal.
 */
data class CallEvents(
    val statefd: String) {

}
