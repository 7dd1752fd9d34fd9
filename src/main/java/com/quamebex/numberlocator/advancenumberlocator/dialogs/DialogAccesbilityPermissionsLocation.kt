/*
 * Asks for fine and coarse location together; only the first, fine location, decides whether the
 * answer is go.
 */
package com.quamebex.numberlocator.advancenumberlocator.dialogs

import android.Manifest
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnContactCallBack

class DialogAccesbilityPermissionsLocation(callBack: OnContactCallBack) : RuntimePermissionDialog(
    callBack,
    "The location tools need access to this phone's location.",
    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
)
