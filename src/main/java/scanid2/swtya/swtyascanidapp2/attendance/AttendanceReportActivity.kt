/*
 * Lets a user pick a standard, division, subject and date, then fetches attendance records for
 * that choice from a web service and shows them in a list. onCreate sets up the progress HUD and
 * action bar, and init loads the school and user IDs from shared preferences and fills the
 * spinners, each starting with a "Select" placeholder. init then requests the standard and
 * division lists, and picking a standard triggers a request for that standard's subjects. The
 * button checks that every choice is made and posts them with the date held in dateToSend. A
 * successful result is handed to AttendanceReportAdpt and the selection controls are hidden; each
 * request shows the HUD and both callbacks dismiss it.
 */
package scanid2.swtya.swtyascanidapp2.attendance

import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.kaopiz.kprogresshud.KProgressHUD

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_attendance_report.*

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

class AttendanceReportActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {
    /**
     * One HUD instance is shared by all three requests; each request shows it before posting, and
     * its onResponse and onError dismiss it.
     */
    lateinit var hud: KProgressHUD
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Read from preferences in init and also sent as staff_id in getStudents.
     */
    lateinit var swtyaStudentID:String
    /**
     * Loaded from a preference key built from the student ID, so it is only correct after
     * swtyaStudentID has been read.
     */
    lateinit var swtyaSchoolID:String
    /**
     * Index 0 of each list is the "Select" placeholder, so a spinner position maps straight to a
     * list index and position 0 means nothing chosen.
     */
    lateinit var divList:ArrayList<String>
    lateinit var stdList:ArrayList<String>
    lateinit var divApdt: ArrayAdapter<String>
    lateinit var stdApdt: ArrayAdapter<String>
    lateinit var subList:ArrayList<String>
    lateinit var subApdt: ArrayAdapter<String>
    /**
     * Holds the chosen date, starting at the current time; the picker listener writes into it and
     * showDate reads from it.
     */
    lateinit var myCalendar:Calendar
    lateinit var date: DatePickerDialog.OnDateSetListener
    /**
     * Server-format date, which showDate sets; init calls showDate, so this is set before the
     * button can be pressed.
     */
    lateinit var dateToSend:String
    lateinit var studentList:JSONArray




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_report)
        // The networking library must be initialised before init fires its first request.
        AndroidNetworking.initialize(applicationContext)

        // Not cancellable, so the user cannot dismiss the spinner while a request is still
        // pending.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Attendance Report"
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FF851B")))

        recyclerView.layoutManager = LinearLayoutManager(this)
        // init touches the layout views, so it must run after setContentView.
        init()

        getBT.setOnClickListener {
            // Position 0 is the placeholder, so any spinner still on "Select" blocks the request,
            // as does an empty date field.
            if ((stdSpinner.selectedItemPosition == 0) || (divSpinner.selectedItemPosition == 0)
                    || (dateET.text.isEmpty()) || (subSpinner.selectedItemPosition == 0)) {
                Toast.makeText(this, "Select All options",Toast.LENGTH_SHORT).show()
            } else {
                getStudents()
            }
        }
    }

    fun init(){
        pref = applicationContext.getSharedPreferences("SwtyaPref", MODE_PRIVATE)
        editor = pref.edit()
        swtyaStudentID = pref.getString("swtyaStudentID","").toString()
        // For example, a stored student ID of "42" reads the key "swtyaSchoolID_42"; a missing key
        // yields an empty string.
        swtyaSchoolID = pref.getString("swtyaSchoolID_$swtyaStudentID","").toString()

        divList = ArrayList()
        divList.add("Select")
        stdList = ArrayList()
        stdList.add("Select")
        subList = ArrayList()
        subList.add("Select")
        // Each adapter wraps its list directly, so changing the list and calling
        // notifyDataSetChanged updates the spinner.
        subApdt = ArrayAdapter(this, android.R.layout.simple_spinner_item, subList)
        subApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        subSpinner.adapter = subApdt
        divApdt = ArrayAdapter(this, android.R.layout.simple_spinner_item, divList)
        divApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        divSpinner.adapter = divApdt
        stdApdt = ArrayAdapter(this, android.R.layout.simple_spinner_item, stdList)
        stdApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stdSpinner.adapter = stdApdt
        // The response is appended after the placeholder in divList and stdList; this list is not
        // cleared first.
        getStdDiv()
        // The results list and its header stay hidden until a report is returned.
        recyclerView.visibility=View.GONE
        header.visibility=View.GONE
        myCalendar = Calendar.getInstance()
        // Receives the picked date, copies its parts into myCalendar and refreshes both the shown
        // and the server date through showDate.
        date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            showDate()
        }

        dateET.setOnClickListener {
            val datePickerDialog = DatePickerDialog(this, date,
                    myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH))
            // Caps the picker at the present moment, so no future date can be chosen.
            datePickerDialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
            datePickerDialog.show()
        }
        // Only the standard spinner has a listener; the division and subject choices are read when
        // the button is pressed.
        stdSpinner.onItemSelectedListener = this
        // Fills the date field and dateToSend with the current date before any pick is made.
        showDate()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Matches on the view ID, so only the standard spinner triggers a subject reload.
        when(parent?.id){
            R.id.stdSpinner->{
                // The position indexes stdList, because that list backs the spinner's adapter.
                getSubDiv(stdList[position])

            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        //Another interface callback
    }

    /**
     * Posts school_id and the chosen std, and on a message of "OK" replaces the subject list with
     * the returned "subjects" array. Any other message leaves the list unchanged. JSON errors are
     * printed and ignored.
     */
    fun getSubDiv(std:String){
        val body = JSONObject()
        body.put("school_id", swtyaSchoolID)
        body.put("std",std)
        hud.show()
        AndroidNetworking.post("https://www.attendance-host.example/Android/DataServicewcf.svc/mobile/getSubjectlist")
                .setTag("test")
                .addJSONObjectBody(body)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Accept", "application/json; charset=utf-8")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                    override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                        hud.dismiss()
                        Log.d("Response", response.toString())
                        if(response!=null){
                            try{
                                // The when block compares with equals, so only the exact string
                                // "OK" fills the list.
                                var responseM = response.getJSONObject("getSubjectlistResult").get("message")
                                when(responseM){
                                    "OK"->{
                                        var subJA:JSONArray?=null
                                        try {
                                            subJA = response.getJSONObject("getSubjectlistResult").get("subjects") as JSONArray
                                            if(subJA!=null){
                                                // Clearing and re-adding the placeholder replaces
                                                // the previous standard's subjects and keeps index 0
                                                // as "Select".
                                                subList.clear()
                                                subList.add("Select")
                                                for(i in 0 until subJA.length()){
                                                    subList.add(subJA.getString(i))
                                                }
                                            }
                                            subApdt.notifyDataSetChanged()
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }

                            }catch (je:JSONException){
                                je.printStackTrace()
                            }
                        }
                    }
                    override fun onError(anError: ANError?) {
                        hud.dismiss()
                        // Shows the text between the first "[" and the following "]" of the error
                        // body. For example, {"error":["Bad id"]} gives "Bad id" with its quotes;
                        // substringAfter returns the whole string when no "[" is present.
                        var subEB = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                        Toast.makeText(this@AttendanceReportActivity,subEB,Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Posts school_id and, on a message of "OK", appends the returned "div" and "std" arrays to
     * their lists. Each array is parsed in its own try block, so a failure in one still fills the
     * other.
     */
    fun getStdDiv(){
        val body=JSONObject()
        body.put("school_id",swtyaSchoolID)
        hud.show()
        AndroidNetworking.post("https://www.attendance-host.example/android/DataServicewcf.svc/mobile/getStdDivList")
                .setTag("test")
                .addJSONObjectBody(body)
                .addHeaders("Content-Type","application/json; charset=utf-8")
                .addHeaders("Accept","application/json; charset=utf-8")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                    override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                        hud.dismiss()
                        Log.d("Response",response.toString())
                        if(response!=null){
                            try{
                                var msg=response.getJSONObject("getStdDivListResult")["message"]
                                when(msg){
                                    "OK"->{
                                        var div:JSONArray?=null
                                        try {
                                            div = response.getJSONObject("getStdDivListResult")["div"] as JSONArray
                                            div?.let { div ->
                                                for (i in 0 until div.length()) {
                                                    divList.add(div.getString(i))
                                                }
                                            }
                                            divApdt.notifyDataSetChanged()
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                        var std :JSONArray?=null
                                        try {
                                            std = response.getJSONObject("getStdDivListResult")["std"] as JSONArray
                                            std?.let { std ->
                                                for (i in 0 until std.length()) {
                                                    stdList.add(std.getString(i))
                                                }
                                            }
                                            stdApdt.notifyDataSetChanged()
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }
                                }


                            }catch (je:JSONException){
                                je.printStackTrace()
                            }
                        }
                    }
                    override fun onError(anError: ANError?) {
                        hud.dismiss()
                        var subEB = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                        Toast.makeText(this@AttendanceReportActivity,subEB,Toast.LENGTH_SHORT).show()
                    }
                })
    }
    
    /**
     * Sends the chosen std, div and subject by looking up each spinner's position in its backing
     * list, together with the school ID, the user ID as staff_id, and dateToSend.
     */
    fun getStudents(){
        val body=JSONObject()
        body.put("school_id",swtyaSchoolID)
        body.put("staff_id",swtyaStudentID)
        body.put("std",stdList.get(stdSpinner.selectedItemPosition))
        body.put("div",divList.get(divSpinner.selectedItemPosition))
        body.put("date",dateToSend)
        body.put("subject",subList.get(subSpinner.selectedItemPosition))

        hud.show()
        AndroidNetworking.post("https://www.attendance-host.example/android/DataServicewcf.svc/mobile/getAttendanceData")
                .setTag("test")
                .addJSONObjectBody(body)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Accept", "application/json; charset=utf-8")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                    override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                        hud.dismiss()
                        Log.d("Response",response.toString())
                        if(response!=null){
                            try{
                                var msg = response.getJSONObject("getAttendanceDataResult").get("msg")
                                // Only the exact message "Data Found" shows results; any other
                                // message hides the list and opens a dialog.
                                if(msg == "Data Found") {
                                    var students:JSONArray?
                                    try {
                                        students = response.getJSONObject("getAttendanceDataResult").get("students") as JSONArray
                                        if(students!=null) {
                                            header.visibility=View.VISIBLE
                                            recyclerView.visibility=View.VISIBLE
                                            // Clearing the adapter first drops the old report
                                            // before the new adapter is built from the returned
                                            // students array.
                                            recyclerView.adapter=null
                                            recyclerView.adapter=AttendanceReportAdpt(students,this@AttendanceReportActivity)
                                            // Hides the selection controls after results arrive,
                                            // so the filters cannot be changed again on this
                                            // screen; leaving goes back to HomeActivity.
                                            hideViews()
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                }else{
                                    // Hides any earlier report so stale rows are not shown next to
                                    // the "no attendance" dialog.
                                    header.visibility=View.GONE
                                    recyclerView.visibility=View.GONE
                                    recyclerView.adapter=null
                                    var adb = AlertDialog.Builder(this@AttendanceReportActivity)
                                    adb.setMessage("No Attendance Available for this STD / DIV")
                                            .setPositiveButton("Ok"){_,_->
                                            }.show()
                                }
                            }catch (je:JSONException){
                                je.printStackTrace()
                            }
                        }
                    }
                    override fun onError(anError: ANError?) {
                        hud.dismiss()
                        var subEB = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                        Toast.makeText(this@AttendanceReportActivity,subEB,Toast.LENGTH_SHORT).show()
                    }
                })
    }
    
    /**
     * Formats one calendar value twice: in the device's default date style for display, and as
     * yyyy/MM/dd for the server. Months and days are zero-padded to two digits, and Locale.US
     * keeps the digits and separators the same on every device locale.
     */
    fun showDate(){
        var dateC = myCalendar.getTime()
        val dateLocal: DateFormat = SimpleDateFormat.getDateInstance()
        val dateHi = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val dateString = dateLocal.format(dateC)
        dateToSend=dateHi.format(dateC)
        dateET.setText(dateString)

    }

    /**
     * Back opens HomeActivity and finishes this one, instead of returning to whatever screen came
     * before.
     */
    override fun onBackPressed() {
        swtyaBackPressed()
    }

    fun swtyaBackPressed(){
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's up arrow goes through onBackPressed, so it behaves exactly like the
        // back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the date, standard, division and subject controls and the button once a report is
     * shown.
     */
    fun hideViews(){
        dateTV.visibility=View.GONE
        dateET.visibility = View.GONE
        stddivLL.visibility= View.GONE
        stddivSpinLL.visibility= View.GONE
        subjectLayout.visibility= View.GONE
        getBT.visibility= View.GONE
    }


}
