/*
 * Prompts for the draw-over-apps setting: Cancel answers cancel, while OK hands the activity to
 * Permissions.checkOverlayPermission and answers ok.
 */
package com.quamebex.numberlocator.advancenumberlocator.dialogs

import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnContactCallBack
import com.quamebex.numberlocator.advancenumberlocator.permissions.Permissions

/**
 * "OK" opens the draw-over-other-apps settings, which the caller-ID overlay needs.
 */
class DialogAccesbilityOverlayPermissions(callBack: OnContactCallBack) : AccesbilityDialog(
    callBack,
    "Caller ID shows the caller over other apps. Allow this app to draw over other apps.",
    "OK",
    "cancel"
) {
    override fun onPositive() {
        Permissions.checkOverlayPermission(requireActivity())
        // Answers straight after the call, not once the user returns from settings.
        answer("ok")
    }
}
