/*
 * Names the three kinds of locator event: share, contact, search.
 */
package com.quamebex.numberlocator.advancenumberlocator.utils

enum class LocatorEventType{SHARE_LOCATION, CONTACT, SEARCH}
