/*
 * Asks for READ_CONTACTS through RuntimePermissionDialog; a grant answers go and a denial just
 * dismisses.
 */
package com.quamebex.numberlocator.advancenumberlocator.dialogs

import android.Manifest
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnContactCallBack

class DialogAccesbilityPermissionContact(callBack: OnContactCallBack) : RuntimePermissionDialog(
    callBack,
    "The contacts screen needs access to your contacts.",
    arrayOf(Manifest.permission.READ_CONTACTS)
)
