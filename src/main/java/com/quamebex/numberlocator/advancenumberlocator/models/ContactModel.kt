/*
 * Mutable contact with name, number and selection flag. Every field has a default.
 */
package com.quamebex.numberlocator.advancenumberlocator.models

data class ContactModel(var name: String = "",
                        var number: String = "",
                        var isSelected: Boolean = false)
