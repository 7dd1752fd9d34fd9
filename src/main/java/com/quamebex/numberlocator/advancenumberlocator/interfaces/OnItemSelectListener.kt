/*
 * Tells a listener that a ContactModel was selected or deselected, and gives the new state.
 */
package com.quamebex.numberlocator.advancenumberlocator.interfaces

import com.quamebex.numberlocator.advancenumberlocator.models.ContactModel

public interface OnItemSelectListener {

    fun onItemSelected(obj: ContactModel, isSelected: Boolean)

}
