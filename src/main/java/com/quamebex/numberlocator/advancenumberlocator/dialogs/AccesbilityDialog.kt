/*
 * Builds permission prompts on one pattern: the base dialog fixes the buttons and routes Cancel
 * and answer to the OnContactCallBack, subclasses supply onPositive, and RuntimePermissionDialog
 * turns the positive press into a runtime permission request whose grant becomes the answer go.
 */
package com.quamebex.numberlocator.advancenumberlocator.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnContactCallBack

/**
 * A permission dialog: a short message, a positive control and Cancel. Cancel calls back
 * cancelMode, when there is one; onPositive decides what the positive control does.
 */
abstract class AccesbilityDialog(
    private val callBack: OnContactCallBack,
    private val message: String,
    private val positive: String,
    private val cancelMode: String?
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(positive, null)
            .setNegativeButton("Cancel") { _, _ -> cancelMode?.let { callBack.onAnswer(it) } }
            .create()

    override fun onStart() {
        super.onStart()
        // Set here rather than in the builder, so that the dialog stays open until onPositive answers.
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onPositive() }
    }

    abstract fun onPositive()

    /**
     * onPositive must end in answer or dismiss, since the positive button no longer closes the
     * dialog by itself.
     */
    fun answer(mode: String) {
        dismiss()
        callBack.onAnswer(mode)
    }
}

/**
 * "Allow" asks Android for the permissions; once the first is granted the dialog calls back "go".
 */
abstract class RuntimePermissionDialog(callBack: OnContactCallBack, message: String, private val permissions: Array<String>) :
    AccesbilityDialog(callBack, message, "Allow", null) {

    /**
     * The result comes back to this fragment's onRequestPermissionsResult below.
     */
    override fun onPositive() = requestPermissions(permissions, 1)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result counts: if the first permission is granted the rest are not
        // checked, and an empty result, as when the request is interrupted, just dismisses.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) answer("go") else dismiss()
    }
}
