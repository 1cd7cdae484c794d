/*
 * Shows one student's attendance for a chosen date, fetched from a remote service. onCreate builds
 * the progress HUD and list layout and wires the fetch button, then init loads the IDs from shared
 * preferences and sets up a date picker. Each picked date goes into myCalendar, and showDate turns
 * it into both the shown text and dateToSend. getStudents posts dateToSend with the IDs and class
 * details. A "Data Found" reply fills the list through AttendanceStudRepoAdpt, any other message
 * hides it and opens a dialog, and a failed request shows a toast.
 */
package scanid2.swtya.swtyascanidapp2.attendance

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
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
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_online_attendance_student.*

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

class OnlineAttendanceStudentActivity : AppCompatActivity() {
    lateinit var pref : SharedPreferences
    lateinit var editor : SharedPreferences.Editor
    lateinit var swtyaSchoolID : String
    lateinit var swtyaStudentID : String
    lateinit var studentList: JSONArray
    /**
     * Holds the picked date as yyyy/MM/dd for the request; init's showDate call fills it before
     * any date is chosen, so getStudents always has a value.
     */
    lateinit var dateToSend : String
    lateinit var hud : KProgressHUD
    lateinit var myCalendar : Calendar
    lateinit var date: android.app.DatePickerDialog.OnDateSetListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_attendance_student)
        // The library is set up here, before getStudents can post anything.
        AndroidNetworking.initialize(applicationContext)
        // The HUD cannot be cancelled by the user; getStudents shows it, and both onResponse and
        // onError dismiss it.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(false)
        .setAnimationSpeed(2)
        .setDimAmount(0.5f)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Attendance Report"
        val mLayoutManager2 =
            LinearLayoutManager(this)
        recyclerView.setLayoutManager(mLayoutManager2)
        getBT.setOnClickListener {
            getStudents()
        }
        init()
    }

    fun init()
    {
        pref = applicationContext.getSharedPreferences("SwtyaPref", MODE_PRIVATE)
        editor = pref.edit()
        swtyaStudentID = pref.getString("swtyaStudentID","").toString()
        // The school ID is stored per student, so student ID "42" reads the key
        // "swtyaSchoolID_42".
        swtyaSchoolID = pref.getString("swtyaSchoolID_"+swtyaStudentID,"").toString()
        // The list and its header stay hidden until a reply reports data.
        recyclerView.visibility  = View.GONE
        header.visibility = View.GONE
        myCalendar = Calendar.getInstance()

        // Copies the picked year, month and day into myCalendar, so later calls to showDate and
        // the picker read that date.
        date =
            android.app.DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                try {
                    showDate()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

            }
        dateET.setOnClickListener {
            // A new dialog is built on each tap and opens on the date held in myCalendar.
            var d = android.app.DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(
                Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
            // The latest selectable day is today, so future dates cannot be picked.
            d.datePicker.maxDate = Calendar.getInstance().timeInMillis
            d.show()
        }
        showDate()
    }


    fun showDate()
    {
        val date = myCalendar.time
        val formatter = DateFormat.getDateInstance()
        // Uses a fixed pattern and Locale.US so the server always gets four-digit years and
        // two-digit months and days, whatever the device locale; the shown text uses the device's
        // default style.
        val formatter2 = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val output = formatter.format(date)
        dateToSend = formatter2.format(date)
        dateET.setText(output)
    }

    override fun onBackPressed()
    {
        // Back goes to HomeActivity and finishes this screen, rather than returning to whatever
        // was under it.
        swtyaBackPressed()
    }

    fun swtyaBackPressed()
    {
        var intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId)
        {
            // The toolbar's up arrow follows the same path as the back button.
            android.R.id.home -> {onBackPressed()
                return true}
        }

        return super.onOptionsItemSelected(item)
    }

    fun getStudents()
    {
        var json = JSONObject()
        json.put("school_id", swtyaSchoolID)
        json.put("studentid", swtyaStudentID)
        // Class and division come from preferences, and an empty string is sent when none is
        // stored.
        json.put("std", pref.getString("newStudentStd","") )
        json.put("div", pref.getString("newStudentDiv",""))
        json.put("date", dateToSend)
        hud.show()
        AndroidNetworking.post("https://attendance-api.example/android/DataServicewcf.svc/mobile/getStudentOnlineAttendance")
            .setTag("test")
            .addJSONObjectBody(json) // posting json
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(
                    okHttpResponse: Response?,
                    responnse: JSONObject?
                ) {
                    hud.dismiss()
                    Log.d("Response",responnse.toString())
                    // A null body only dismisses the HUD and leaves the screen as it was.
                    if(responnse != null)
                    {
                        try{

                            // Only the exact message "Data Found" fills the list. If the result
                            // object or its msg key is missing, a JSONException is thrown and
                            // logged, and the list stays as it was.
                            if(responnse.getJSONObject("getStudentOnlineAttendanceResult").get("msg") == "Data Found")
                            {
                                val students = responnse.getJSONObject("getStudentOnlineAttendanceResult").get("students") as JSONArray
                                if(students != null)
                                {
                                    header.visibility = View.VISIBLE
                                    recyclerView.visibility  = View.VISIBLE
                                    // The old adapter is cleared before a new one is built from
                                    // the fresh array.
                                    recyclerView.adapter = null
                                    recyclerView.adapter = AttendanceStudRepoAdpt(students, this@OnlineAttendanceStudentActivity)

                                }
                            }
                            else
                            {
                                // Any other message clears the previous result before the dialog
                                // opens, so an earlier date's rows are not left on screen.
                                header.visibility = View.GONE
                                recyclerView.visibility  = View.GONE
                                recyclerView.adapter = null
                                var alert = AlertDialog.Builder(this@OnlineAttendanceStudentActivity).setMessage("No Attendance Available for this Date")
                                    .setPositiveButton("Ok", DialogInterface.OnClickListener { dialogInterface, i ->

                                    })
                                alert.show()
                            }

                        }catch (e: JSONException) {
                            e.printStackTrace()
                        }


                    }

                }

                override fun onError(error: ANError?) {
                    hud.dismiss()
                    // Keeps only the text between the first "[" and the next "]". A body
                    // {"e":["Bad date"]} gives "Bad date" with its quotes. A body without "[" is
                    // shown whole.
                    var err = error?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@OnlineAttendanceStudentActivity,err,Toast.LENGTH_SHORT).show()

                }
            })
    }

}
