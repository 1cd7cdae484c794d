/*
 * Shows a staff member's meetings in a list that can be filtered by class and by date. onCreate
 * reads the stored student and school ids and then starts two POST requests. One request fills
 * meetingListJson and the list adapter. The other loads class names and sets up the class popup
 * menu. The class filter stores its matches in stdFilteredJson, and the date filter narrows that
 * set, or the full list if it is empty. Each filter gives the list a new MeetingListADPT over a
 * new JSONArray, so the loaded meeting list itself never changes.
 */
package scanid2.swtya.swtyascanidapp2.onlinemeeting

import android.app.DatePickerDialog
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.android.synthetic.main.activity_meetling_list_staff.*
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import scanid2.swtya.swtyascanidapp2.R
import java.util.ArrayList
import java.util.Calendar

class MeetlingListStaff : AppCompatActivity() {
    lateinit var hud:KProgressHUD
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var swtyaStudentID:String
    lateinit var swtyaSchoolID:String
    /**
     * Starts empty, so filters run over no meetings until getList succeeds with a non-empty list.
     * It is replaced as a whole and never appended to.
     */
    var meetingListJson=JSONArray()
    /**
     * Filled by getStdDiv and passed to setupStdFilter by reference, so the popup reads whatever
     * this list holds when it is tapped.
     */
    lateinit var stdList:ArrayList<String>
    /**
     * Assigned only by stdFilter, which is why dateFilter checks isInitialized before reading it.
     */
    lateinit var stdFilteredJson:JSONArray
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meetling_list_staff)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Meeting List"
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FF851B")))
        // The indicator cannot be cancelled by the user, so the screen stays blocked until a
        // request's response or error dismisses it.
        hud= KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f)
        meetingListRV.layoutManager=LinearLayoutManager(this)
        pref=applicationContext.getSharedPreferences("SwtyaPref",MODE_PRIVATE)
        editor=pref.edit()
        swtyaStudentID="${pref.getString("swtyaStudentID","")}"
        // The school id key includes the student id, so each stored student id looks up its own
        // school entry.
        swtyaSchoolID=("${pref.getString("swtyaSchoolID_$swtyaStudentID","")}")
        stdList= ArrayList()
        // Both requests run at the same time and may finish in either order. A class chosen before
        // the meeting list arrives filters an empty array.
        getList()
        getStdDiv()
        dateFilter.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                datePicker()
            }

        })
    }
    /**
     * Posts the school and staff ids. Only a response whose msg is "Data Found" and whose
     * meetinglist is non-empty replaces meetingListJson and shows it.
     */
    fun getList(){
        var json= JSONObject()
        json.put("school_id",swtyaSchoolID)
        json.put("staffid",swtyaStudentID)
        hud.show()
        AndroidNetworking.post("https://www.portal.example/Android/DataServicewcf.svc/mobile/getStaffMeetingList")
            .setTag("test")
            .addJSONObjectBody(json)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build().getAsOkHttpResponseAndJSONObject(object:OkHttpResponseAndJSONObjectRequestListener{
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response", response.toString())
                    // A null body ends the handling after the indicator is hidden, leaving the
                    // list as it was.
                    if(response==null) return
                    try {
                        // If the result object or msg key is missing, a JSONException is thrown
                        // and handling ends silently after the stack trace, with no toast.
                        if(response!!.getJSONObject("getStaffMeetingListResult").get("msg")!="Data Found"){
                            Toast.makeText(this@MeetlingListStaff,"No Meetings Found",Toast.LENGTH_LONG).show()
                            return
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return
                    }
                    try {
                        if(response!!.getJSONObject("getStaffMeetingListResult").getJSONArray("meetinglist").length()>0){
                            meetingListJson=response!!.getJSONObject("getStaffMeetingListResult").getJSONArray("meetinglist")
                            meetingListRV.adapter=MeetingListADPT(meetingListJson)
                        }
                        else{
                            Toast.makeText(this@MeetlingListStaff,"No Meetings Found",Toast.LENGTH_LONG).show()
                            // An empty list closes the screen, while a msg other than "Data Found"
                            // only shows the toast and keeps the screen open.
                            onBackPressed()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        return
                    }

                }

                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    // Shows only the text between the first "[" and the next "]" of the error
                    // body. If the body has no brackets, the whole body is shown.
                    Toast.makeText(this@MeetlingListStaff,anError?.errorBody?.substringAfter("[")?.substringBefore("]"),Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The action bar's up arrow acts the same as the back button.
            android.R.id.home-> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens a date dialog preset to today and passes the chosen date on as zero-padded
     * day/month/year text.
     */
    fun datePicker(){
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

            var month = ""
            var day = ""
            // monthOfYear is zero-based. For example, monthOfYear 2 and dayOfMonth 5 give month
            // "03" and day "05", so the text is "05/03/" followed by the year.
            if((monthOfYear+1)<10) month="0${monthOfYear+1}" else month="${monthOfYear+1}"
            if((dayOfMonth)<10) day="0${dayOfMonth}" else day="${dayOfMonth}"
            dateFilter("$day/$month/$year")
        }, year, month, day)
        dpd.show()
    }
    /**
     * Keeps only the meetings whose date part matches the chosen date text and shows them, while
     * the stored source arrays stay unchanged.
     */
    fun dateFilter(date:String){
        var jsonToFilter:JSONArray
        // The date filter narrows the class-filtered list when one exists and is non-empty; if a
        // class matched nothing, the date filter falls back to the full meeting list instead of
        // showing nothing.
        if(::stdFilteredJson.isInitialized && stdFilteredJson.length()>0) jsonToFilter=stdFilteredJson else jsonToFilter=meetingListJson
        // The date button shows the active date, so the chosen date stays visible.
        dateFilter.text=date
        var newJsonArray=JSONArray()
        // only the day part before the time is compared
        for(i in 0..(jsonToFilter.length()-1)){
            // A date such as "05/03/<year> 10:00" is cut at the first space to "05/03/<year>". It
            // therefore matches only if the server uses the same day/month/year layout with zero
            // padding.
            if(jsonToFilter.getJSONObject(i).getString("date").substringBefore(" ").equals(date,true))
                newJsonArray.put(jsonToFilter.getJSONObject(i))
        }
        meetingListRV.adapter=null
        meetingListRV.adapter=MeetingListADPT(newJsonArray)

    }
    /**
     * Posts only the school id and adds each entry of the returned std array to stdList.
     */
    fun getStdDiv(){
        var json= JSONObject()
        json.put("school_id",swtyaSchoolID)
        hud.show()
        AndroidNetworking.post("https://www.portal.example/android/DataServicewcf.svc/mobile/getStdDivList")
            .setTag("test")
            .addJSONObjectBody(json)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build().getAsOkHttpResponseAndJSONObject(object: OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response", response.toString())
                    if(response==null) return
                    try {
                        val std=response!!.getJSONObject("getStdDivListResult").get("std") as JSONArray
                        for(i in 0..(std.length()-1)){
                            // Entries are appended and never cleared, so a name repeated in the
                            // response appears more than once in the popup.
                            stdList.add(std.getString(i))
                        }
                        // The class button only gets a click listener once this list arrives, so
                        // tapping it earlier does nothing.
                        setupStdFilter(stdList)

                    } catch (e: JSONException) {
                        // On a parse failure no listener is attached, so the class button stays
                        // inert for the rest of the screen's life.
                        e.printStackTrace()
                    }
                }

                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    Toast.makeText(this@MeetlingListStaff,anError?.errorBody?.substringAfter("[")?.substringBefore("]"),Toast.LENGTH_SHORT).show()
                }

            })
    }
    /**
     * Attaches the click handler to the class button. A new popup is built from stds on every tap,
     * so it reflects the list's contents at that moment.
     */
    fun setupStdFilter(stds:ArrayList<String>){
        stdFilter.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val popup = PopupMenu(this@MeetlingListStaff, v)
                for(i in 0..(stds.size-1)){
                    // The item id is the index into the list, which the click handler relies on.
                    popup.menu!!.add(Menu.NONE,i,Menu.NONE,stds[i])
                }
                //adding click listener
                popup.setOnMenuItemClickListener(object:PopupMenu.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem): Boolean {
                        // Maps the tapped item back to its class name through the index-based item
                        // id.
                        stdFilter(stds[item.itemId])
                        return true
                    }
                })
                popup.show()
            }
        })
    }
    /**
     * Keeps meetings whose std field equals the chosen class, ignoring case, and shows only those.
     */
    fun stdFilter(std:String){
        // The class button shows the active class name.
        stdFilter.text=std
        // Each class choice rebuilds the filter from the full list, so choosing a second class
        // replaces the first rather than narrowing it, and any date filter in place is dropped.
        stdFilteredJson= JSONArray()
        // This reads meetingListJson, which is only filled after the meeting list loads with at least
        // one entry; choosing a class before then shows no meetings.
        for(i in 0..(meetingListJson.length()-1)){
            if(meetingListJson.getJSONObject(i).getString("std").equals(std,true))
                stdFilteredJson.put(meetingListJson.getJSONObject(i))
        }
        meetingListRV.adapter=null
        meetingListRV.adapter=MeetingListADPT(stdFilteredJson)
    }
}
