/*
 * Shows the privacy layout and hands control back to the hosting activity once the user accepts.
 */
package com.quamebex.numberlocator.advancenumberlocator.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.activities.WelcomeAcitivity

/**
 * First onboarding step: the privacy text; accepting it moves on to WelcomeFragment.
 */
class PrivacyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_privacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast means this fragment works only inside WelcomeAcitivity; any other host throws
        // ClassCastException on the tap.
        view.findViewById<View>(R.id.btnAccept).setOnClickListener {
            (activity as WelcomeAcitivity).changeFragment("WelcomeFrag")
        }
    }
}
