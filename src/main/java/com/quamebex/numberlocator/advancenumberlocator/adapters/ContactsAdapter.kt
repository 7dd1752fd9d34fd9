/*
 * Binds contacts to a RecyclerView list of name and number rows and supports filtering by name
 * prefix. Two lists are kept: datalist is what the rows show, and tempList holds every contact
 * given so far, filled in init and in updateData. filter rebuilds datalist from tempList. Tapping
 * a row passes that contact and its isSelected flag to the OnItemSelectListener.
 */
package com.quamebex.numberlocator.advancenumberlocator.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.activities.ContactActivity
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnItemSelectListener
import com.quamebex.numberlocator.advancenumberlocator.models.ContactModel

class ContactsAdapter(
    private var datalist: ArrayList<ContactModel>, private val activity: ContactActivity,
    val itemselectedlistener: OnItemSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the full set used by filter; it starts with the constructor list's contents and
     * grows through updateData.
     */
    var tempList = arrayListOf<ContactModel>()

    init {
        tempList.addAll(datalist)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.content_contact, parent, false)
        return ViewHolder(itemView, viewType)
    }

    override fun getItemCount(): Int {
        Log.e("ContactsAdapter", "arraylist size ::= " + tempList.size)
        // The row count follows the possibly filtered datalist, not tempList.
        return datalist.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val appViewholder = holder as ViewHolder
        val contact = datalist[position]
        appViewholder.txtContactName.text = contact.name
        appViewholder.txtContactNumber.text = contact.number

        appViewholder.constraintLayout.setOnClickListener {

            // The listener receives isSelected as stored, and the adapter itself never changes it.
            itemselectedlistener.onItemSelected(contact, contact.isSelected)

        }

    }

    inner class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

        lateinit var txtContactName: TextView
        lateinit var txtContactNumber: TextView
        lateinit var constraintLayout: ConstraintLayout


        init {
            txtContactName = itemView.findViewById(R.id.txtContactName)
            txtContactNumber = itemView.findViewById(R.id.txtContactNumber)
            constraintLayout = itemView.findViewById(R.id.contactContainer)


            itemView.setOnClickListener {


            }

        }


    }

    fun updateData(contacts: ArrayList<ContactModel>) {
        // An empty list is ignored and triggers no refresh.
        if (contacts.isNotEmpty()) {
            Log.e("updateData", "=>not empty")

            // New contacts go into both lists, so they show at once and survive a later filter,
            // but they are not checked against a filter already in effect.
            this.datalist.addAll(contacts)
            tempList.addAll(contacts)
            notifyDataSetChanged()
        }
    }

    /**
     * Empty text restores all items; otherwise keeps names starting with text, case-sensitive, e.g.
     * "Al" keeps "Alice", not "alice".
     */
    fun filter(
        text: String
    ) {
        Log.e("arraylist", "length =>" + tempList.size)
        // datalist is rebuilt from tempList on every call; for example, tempList [Alice, Bob,
        // Albert] with "Al" leaves [Alice, Albert].
        datalist.clear()
        if (text.length == 0) {
            Log.e("filter", "length =>0")
            datalist.addAll(tempList)

        } else {
            Log.e("filter", "length =>0")
            for (contact in tempList) {
                if (contact.name.startsWith(text)) {
                    datalist.add(contact)
                }
            }

        }

        notifyDataSetChanged()
    }
}
