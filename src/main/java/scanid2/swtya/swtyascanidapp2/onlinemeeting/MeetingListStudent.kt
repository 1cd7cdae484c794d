/*
 * Shows a student's meetings for today, fetched from a web service, with a subject filter and
 * links to demo videos. onCreate reads the student and school IDs from shared preferences, zeroes
 * the meeting notification count, builds today's date string, then starts two independent POST
 * requests, one for the meeting list and one for the subject list. The meeting result is kept in
 * meetingListJson and shown through MeetingStudentListAdpt, and the subject result fills
 * subjectList and wires the filter button. A chosen subject rebuilds the adapter from a filtered
 * copy of meetingListJson. Both requests share one progress HUD, and going back always opens
 * HomeActivity and finishes this screen.
 */
package scanid2.swtya.swtyascanidapp2.onlinemeeting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.recyclerview.widget.LinearLayoutManager

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.kaopiz.kprogresshud.KProgressHUD

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_meeting_list_student.*

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView

class MeetingListStudent : AppCompatActivity() {
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var swtyaStudentID: String
    lateinit var swtyaSchoolID: String
    /**
     * Set by getDate; getDate must run before getList, or reading this lateinit property throws.
     */
    lateinit var dateToSend: String
    lateinit var subjectList: ArrayList<String>
    lateinit var hud: KProgressHUD
    /**
     * Starts empty and is replaced only when the server returns a non-empty meeting list;
     * subjectFilter reads it.
     */
    var meetingListJson = JSONArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_list_student)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Today Classes"
        // The HUD cannot be cancelled by the user, so it stays up until a request callback
        // dismisses it.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        meetingListStudentRV.layoutManager = LinearLayoutManager(this)
        pref = applicationContext.getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit()

        // The template turns the nullable result into a String; a missing key gives the default
        // empty string.
        swtyaStudentID = "${pref.getString("swtyaStudentID", "")}"
        // The school ID key is scoped per student, so student "42" reads "swtyaSchoolID_42".
        swtyaSchoolID =
            "${pref.getString("swtyaSchoolID_${swtyaStudentID}", "")}"

        // Resets this student's meeting notification counter; commit writes it synchronously.
        editor.putInt("NotifyCountMeeting_${swtyaStudentID}", 0).commit()

        subjectList = ArrayList()

        // getDate has to come first because getList sends dateToSend. The two requests then run
        // concurrently and may finish in either order.
        getDate()
        getList()
        getSubject()
    }

    fun getDate() {
        val currentDate: Date = java.util.Calendar.getInstance().getTime()
        val df: DateFormat = SimpleDateFormat.getDateInstance()
        // Locale.US keeps the digits ASCII whatever the device locale, giving year/month/day with
        // zero-padded month and day.
        val df2: DateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val dateOutputString: String = df.format(currentDate)
        dateToSend = df2.format(currentDate)
    }

    fun getList() {
        val jsonObject = JSONObject()

        jsonObject.put("school_id", swtyaSchoolID)
        jsonObject.put("studentid", swtyaStudentID)
        jsonObject.put("currentdate", dateToSend)

        // Shown before the request and dismissed in both onResponse and onError.
        hud.show()

        AndroidNetworking.post("https://www.meetings-api.example/Android/DataServicewcf.svc/mobile/getStudentMeetingList")
            .setTag("test")
            .addJSONObjectBody(jsonObject)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    // The showcase is scheduled for any successful response, before its content is
                    // checked.
                    spotLight()
                    Log.d("Response", response.toString())
                    if (null != response) {
                        try {
                            // get returns Any, and == uses equals, so only the exact string "Data
                            // Found" passes.
                            if (response.getJSONObject("getStudentMeetingListResult")
                                    .get("msg") == "Data Found"
                            ) {
                                try {
                                    if (response.getJSONObject("getStudentMeetingListResult")
                                            .getJSONArray("meetinglist").length() > 0
                                    ) {
                                        // Stored so later subject filtering works on the full
                                        // list.
                                        meetingListJson = response.getJSONObject("getStudentMeetingListResult")
                                            .getJSONArray("meetinglist")
                                        meetingListStudentRV.adapter = (null)
                                        // The full list is being shown, so the filter label goes
                                        // back to its default text.
                                        subFilter.text = "SUBJECT FILTER"
                                        meetingListStudentRV.adapter =
                                            (MeetingStudentListAdpt(
                                                response.getJSONObject(
                                                    "getStudentMeetingListResult"
                                                ).getJSONArray("meetinglist"),
                                                this@MeetingListStudent
                                            ))
                                    } else {
                                        Toast.makeText(
                                            this@MeetingListStudent,
                                            "No Meetings Found",
                                            Toast.LENGTH_LONG
                                        ).show()
                                        // An empty list leaves the screen, because onBackPressed
                                        // opens HomeActivity.
                                        onBackPressed()
                                    }
                                } catch (e: JSONException) {
                                    // A missing key inside the result only logs, leaving the
                                    // current list on screen.
                                    e.printStackTrace()
                                }
                            } else {
                                Toast.makeText(
                                    this@MeetingListStudent,
                                    "No Meetings Found",
                                    Toast.LENGTH_LONG
                                ).show()
                                onBackPressed()
                            }
                        } catch (e: JSONException) {
                            // A result object without "msg" or the wrapper object only logs, with
                            // no message to the user.
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    // Takes the text between the first "[" and the next "]". For a body {"e":["Bad
                    // id"]} the toast shows "Bad id" with its quotes. With no "[" the whole body
                    // is kept.
                    val errorMsg = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@MeetingListStudent,errorMsg,Toast.LENGTH_SHORT).show()
                }

            })
    }

    fun getSubject() {
        val jsonObject = JSONObject()

        jsonObject.put("school_id", swtyaSchoolID)
        // Unlike the school ID, this key is not scoped by student.
        jsonObject.put("std", pref.getString("newStudentStd", ""))

        hud.show()

        AndroidNetworking.post("https://www.meetings-api.example/Android/DataServicewcf.svc/mobile/getSubjectlist")
            .setTag("test")
            .addJSONObjectBody(jsonObject)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response", response.toString())
                    if (null != response) {
                        try {
                            // Any message other than "OK" does nothing, so the filter button keeps
                            // no click listener.
                            if (response.getJSONObject("getSubjectlistResult")
                                    .get("message") == "OK"
                            ) {
                                try {
                                    val subjectsJSON = response.getJSONObject("getSubjectlistResult")
                                        .getJSONArray("subjects")
                                    // getJSONArray throws instead of returning null, so a missing
                                    // array goes to the catch below.
                                    if (subjectsJSON != null) {
                                        val len = subjectsJSON.length()
                                        // Subjects are appended in server order; each position
                                        // later becomes a popup item id.
                                        for (i in 0 until len) {
                                            subjectList.add(
                                                subjectsJSON.getString(i)
                                            )
                                        }

                                    }
                                    // Wires the filter only after the subjects are loaded.
                                    setupSubFilter(subjectList)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    val errorMsg = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@MeetingListStudent,errorMsg,Toast.LENGTH_SHORT).show()
                }
            })

    }

    fun setupSubFilter(subjects: ArrayList<String>) {
        subFilter.setOnClickListener {
            // The popup is rebuilt on each click, so it reflects the subject list as it is at that
            // moment.
            val popup = PopupMenu(this@MeetingListStudent, it)
            for (i in 0 until subjects.size) {
                // The item id is i, which onMenuItemClick uses to index back into subjects.
                popup.menu.add(Menu.NONE, i, Menu.NONE, subjects[i])
            }
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    // The menu item id is the index into subjects, since each subject was added
                    // with its position as id.
                    val subjectSelected = subjects[item.itemId]
                    subjectFilter(subjectSelected)
                    return true
                }
            })
            popup.show()
        }
    }

    fun subjectFilter(subject: String) {
        subFilter.text = subject
        val filteredJsonArray = JSONArray()
        // Uses meetingListJson, which getList only fills when the server returns a non-empty list;
        // choosing a subject before that shows no meetings.
        for (i in 0 until meetingListJson.length()) {
            // Matching ignores case, so choosing "maths" keeps a meeting whose subject is "Maths".
            if (meetingListJson.getJSONObject(i).getString("subject").equals(
                    subject, true
                )
            ) {
                filteredJsonArray.put(meetingListJson.getJSONObject(i))
            }
        }
        // The adapter is cleared before the filtered one is attached, in the same way getList does
        // it.
        meetingListStudentRV.adapter =
            null

        meetingListStudentRV.adapter =
            MeetingStudentListAdpt(
                filteredJsonArray,
                this@MeetingListStudent
            )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.meetinglist_student_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // This branch falls through to the super call and returns its result.
            R.id.action_demo -> {
                val demos = ArrayList<String>()
                demos.add("ZOOM DEMO")
                demos.add("GOOGLE-MEET DEMO")
                setupDemoFilter(demos)
            }
            R.id.reset -> {
                // Reset reloads the full meeting list and, on data found, restores the filter
                // label. The subject list is not fetched again.
                getList()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupDemoFilter(demos: ArrayList<String>) {
        // The popup is anchored to the action bar view of the demo item.
        val popup = PopupMenu(this@MeetingListStudent, findViewById<ActionMenuItemView>(R.id.action_demo))
        val inflater = popup.menuInflater
        // Items from R.menu.action come first. The demos get ids 0 and 1, which handleHelpClick
        // maps to the two videos.
        inflater.inflate(R.menu.action, popup.menu)
        for (i in 0 until demos.size) {
            popup.menu.add(Menu.NONE, i, Menu.NONE, demos[i])
        }
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                handleHelpClick(item.itemId)
                return true
            }
        })
        popup.show()
    }

    fun handleHelpClick(itemId: Int) {
        // The vnd.youtube scheme needs an app that handles it; without one a toast says so.
        try {
            // Only ids 0 and 1 start a video; any other id does nothing.
            when (itemId) {
                0 -> {
                    val zoomIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://Vl7hIJZsS2o"))
                    this@MeetingListStudent.startActivity(zoomIntent)
                }
                1 -> {
                    val meetIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://ApWxqxMZ5-0"))
                    this@MeetingListStudent.startActivity(meetIntent)
                }
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this@MeetingListStudent, "No app found to play the demo", Toast.LENGTH_SHORT).show()
        }
    }

    fun spotLight() {
        // Handler() uses the main thread's looper. The showcase appears about 2000 ms later, plus
        // its own 500 ms delay.
        Handler().postDelayed({
            MaterialShowcaseView.Builder(this@MeetingListStudent)
                .setTarget(findViewById<ActionMenuItemView>(R.id.action_demo))
                .setDismissText("GOT IT")
                .setContentText("Kindly View the Demo for using Zoom and Google Meet Here")
                .setDelay(500)
                .singleUse("12nkjjkjk2121") // provide a unique ID used to ensure it is only shown once
                .show()
        }, 2000)

    }

    /**
     * Both the system back key and the toolbar home button end up here, so neither returns to the
     * previous activity.
     */
    override fun onBackPressed() {
        swtyaBackPressed()
    }

    fun swtyaBackPressed() {
        val backHome = Intent(this@MeetingListStudent, HomeActivity::class.java)
        startActivity(backHome)
        // finish removes this screen, so pressing back in HomeActivity does not return to it.
        finish()
    }
}
