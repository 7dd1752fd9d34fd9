/*
 * Prompts for notification-listener access: Cancel answers cancel, while OK opens the system's
 * listener settings and answers ok.
 */
package com.quamebex.numberlocator.advancenumberlocator.dialogs

import android.content.Intent
import android.provider.Settings
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnContactCallBack

/**
 * "OK" opens the notification-access settings, where the caller-ID service is switched on.
 */
class DialogAccesbilityNotificationPermissions(callBack: OnContactCallBack) : AccesbilityDialog(
    callBack,
    "Caller ID reads the dialer's call notifications. Allow notification access for this app.",
    "OK",
    "cancel"
) {
    override fun onPositive() {
        startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        // Answers at once, before the user has changed anything in settings.
        answer("ok")
    }
}
