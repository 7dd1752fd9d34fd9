/*
 * Loads the phone's contacts off the main thread, drops repeated numbers, sorts by name and shows
 * them in a RecyclerView with a search box and an alphabetical fast scroller. The adapter and the
 * scroller's indicator callback both read filterdContacts, the list the adapter is given when it
 * is built. Typing passes the whole query to the adapter's filter. Tapping a contact asks AppAdd
 * for an interstitial, and once it closes, SearchNumberActivity opens with that number.
 */
package com.quamebex.numberlocator.advancenumberlocator.activities

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.reddit.indicatorfastscroll.FastScrollItemIndicator
import com.reddit.indicatorfastscroll.FastScrollerThumbView
import com.reddit.indicatorfastscroll.FastScrollerView
import com.quamebex.numberlocator.advancenumberlocator.R
import com.quamebex.numberlocator.advancenumberlocator.adapters.ContactsAdapter
import com.quamebex.numberlocator.advancenumberlocator.adds.AdsListener
import com.quamebex.numberlocator.advancenumberlocator.adds.AppAdd
import com.quamebex.numberlocator.advancenumberlocator.databases.TinyDB
import com.quamebex.numberlocator.advancenumberlocator.interfaces.OnItemSelectListener
import com.quamebex.numberlocator.advancenumberlocator.models.ContactModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ContactActivity : AppCompatActivity() , OnItemSelectListener{
    /**
     * getContacts appends every queried row to this list and returns this same list, and nothing
     * in this class clears it.
     */
    var contactList: ArrayList<ContactModel> = arrayListOf()
    lateinit var edtSearch: EditText
    private lateinit var recyclerView: RecyclerView

    lateinit var adapter : ContactsAdapter
    lateinit var fastScroller: FastScrollerView
    lateinit var fastScrollerThumbView: FastScrollerThumbView
    // The list the adapter shows: filter() clears and refills it.
    var filterdContacts:ArrayList<ContactModel> = arrayListOf()
    lateinit var bckImg:ImageView
    lateinit var backViewContact :View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        supportActionBar?.hide()
        TinyDB.getInstance(this.applicationContext).putBoolean("showBar", false)
        bckImg = findViewById<ImageView>(R.id.back)
        backViewContact = findViewById<View>(R.id.backViewContact)

        edtSearch =  findViewById<EditText>(R.id.user_profile_name)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerContact)
        fastScroller = findViewById(R.id.fastscroller)
        fastScrollerThumbView=findViewById(R.id.fastscroller_thumb)
        // The adapter is handed the filterdContacts object itself, so the field must keep pointing
        // at that list; assigning a new list to it would leave the adapter and setScroller reading
        // different data.
        adapter = ContactsAdapter(filterdContacts, this, this)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter
       // The load starts before setScroller runs and the list is still empty then, which does no
       // harm because the indicator lambda reads filterdContacts only when asked for a position.
       getContactsInBackground()

        setScroller(fastScroller)


        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Runs on every edit with the full current text, not just the changed characters.
                adapter.filter(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        bckImg.setOnClickListener {
            this.onBackPressed()
        }

        backViewContact.setOnClickListener {
            this.onBackPressed()
        }
    }

    /**
     * The indicator for a row is the upper-cased first character of filterdContacts[position], the
     * row shown there, so names must be non-empty.
     */
    fun setScroller(fastScrollerView:FastScrollerView) {
        fastScrollerView.setupWithRecyclerView(
            recyclerView,
            { position ->
                val contactModel = filterdContacts[position]
                Log.e("SelectedText", contactModel.name)
                FastScrollItemIndicator.Text(
                    contactModel.name.substring(0, 1).toUpperCase()
                )
            }
        )
        fastScrollerThumbView.setupWithFastScroller(fastScrollerView)
    }
    fun getContactsInBackground(){
        // doAsync runs the content query on a background thread, and uiThread moves deduping,
        // sorting and the adapter update back onto the main thread.
        doAsync {
            val contacts = getContacts()
            uiThread {
                val contactslist = getFilteredContacts(contacts)
                // String.compareTo is case-sensitive and compares char codes, so "Zoe" sorts
                // before "adam" and lower-case names come after all capitalised ones.
                contactslist.sortWith(Comparator { model1, model2 -> model1.name.compareTo(model2.name) })
                // Added to filterdContacts, the list that setScroller's indicator callback reads.
                adapter.updateData(contactslist)
            }
        }
    }
    // Drops contacts whose trimmed number is already in the list
    fun getFilteredContacts(contactdata:ArrayList<ContactModel>): ArrayList<ContactModel> {
        val filteredList=ArrayList<ContactModel>()
        Log.e("ArrayList", "filteredList=>${filteredList.size}")
        Log.e("ContactFilter", "loadedcontactSize=>${contactdata.size}")
        for (contact in contactdata) {

            Log.e("ContactFilter", "listSize=>${contactdata.size}")
            var isDuplicate=false
            // This is a linear scan of the kept list, so n contacts cost up to about n²/2
            // comparisons, and the first contact with a given number is the one kept. For example,
            // "0301 111" followed by " 0301 111 " drops the second, but "0301111" is kept because
            // trim only strips the ends.
            for (existing in filteredList) {
                if(existing.number.trim()==contact.number.trim()){
                    isDuplicate=true
                    break
                }
            }
            if(!isDuplicate){
                filteredList.add(contact)
            }
        }
        return filteredList
    }
    /**
     * Queries the phone-number rows, so a contact with two numbers gives two entries.
     * getColumnIndex can return -1, which lint's Range check flags, and the annotation silences
     * that check. Without read-contacts permission the query throws a SecurityException.
     */
    @SuppressLint("Range")
    fun getContacts(): ArrayList<ContactModel> {
        val cr: ContentResolver = contentResolver
        val cur: Cursor? = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            null,
            null,
            null,
            null)
        // If the cursor is null, the loop is skipped and contactList comes back unchanged.
        if (cur != null) {
            while (cur.moveToNext()) {
                val name: String = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val phoneNo: String =
                    cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))

                Log.e("info ", "name${name} :   " + "number $phoneNo")
                val contact = ContactModel(name, phoneNo, false)
                contactList.add(contact)

            }
        }
        cur?.close()
        return contactList
    }

    override fun onItemSelected(obj: ContactModel, isSelected: Boolean) {

        // Navigation happens only inside onAdClosed, so the search screen opens after the ad
        // listener reports the ad closed. If getInstance() returns null, the safe call skips
        // everything and nothing opens.
        AppAdd.getInstance()?.showInterstitial(object : AdsListener {
            override fun onAdClosed() {
                Log.e("onItemSelected", "=>${obj.number}")
                val selectednumber=obj.number
                val intent=Intent(this@ContactActivity,SearchNumberActivity::class.java)
                intent.putExtra("keynumberselected",selectednumber)
                startActivity(intent)
            }
        })
    }
}
