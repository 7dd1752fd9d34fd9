/*
 * Callback asking its implementer to switch to the fragment named by a string.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

public interface switchFragement {
    public fun switchFragment(name: String)
}
