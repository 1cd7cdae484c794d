/*
 * Lets a staff member pick a standard, division and subject from three spinners, load the matching
 * students, mark each one and post the marks to a web service. onCreate sets up the progress HUD
 * and action bar, then init reads the stored IDs, binds each spinner to a list that starts with a
 * "Select" placeholder, and requests the standards and divisions. Spinner selections drive
 * getSubDiv and getStudents. getStudents stores the fetched array in studentList, the row callback
 * edits it in place, and setStudents sends it. Every request shows the shared HUD and dismisses it
 * in both of its callbacks.
 */
package scanid2.swtya.swtyascanidapp2.attendance

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.kaopiz.kprogresshud.KProgressHUD

import kotlinx.android.synthetic.main.activity_attendance_main.*

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

/**
 * Serves as the selection listener for all three spinners and tells them apart by view id in
 * onItemSelected.
 */
class AttendanceMainActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Private preferences file holding the logged-in IDs, read once in init.
     */
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Sent as staff_id when attendance is saved. Becomes an empty string when the key is absent.
     */
    lateinit var swtyaStudentID: String
    /**
     * Read from a key built from swtyaStudentID and sent as school_id in every request.
     */
    lateinit var swtyaSchoolID: String
    /**
     * One HUD is shared by all four requests. It cannot be cancelled, so the screen stays blocked
     * until a response or error callback dismisses it.
     */
    lateinit var hud: KProgressHUD
    /**
     * Each list below starts with "Select" at index 0, so spinner position 0 means nothing is
     * chosen. The adapters wrap these same lists, so a list change shows only after
     * notifyDataSetChanged.
     */
    lateinit var divApdt: ArrayAdapter<String>
    lateinit var divList: ArrayList<String>
    lateinit var stdApdt: ArrayAdapter<String>
    lateinit var stdList: ArrayList<String>
    lateinit var subApdt: ArrayAdapter<String>
    lateinit var subList: ArrayList<String>
    /**
     * Assigned only when getStudents receives DataFound. Every entry carries a "status" field that
     * the rows update and setStudents posts.
     */
    lateinit var studentList :JSONArray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_main)

        // The networking library is initialised here, before init triggers the first request.
        AndroidNetworking.initialize(applicationContext)

        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        // Relies on the theme supplying an action bar; each !! throws if it does not.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Attendance"
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FF851B")))


        // The layout manager is set before getStudents attaches an adapter, so rows can be laid
        // out.
        val recyclerView=findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager=LinearLayoutManager(this)

        // Spinners must be bound before their selection callbacks can fire.
        init()

        val saveBT=findViewById<Button>(R.id.saveBT)
        // Posts whatever statuses studentList currently holds.
        saveBT.setOnClickListener {
            setStudents()
        }
    }

    /**
     * Reads the IDs, binds the spinners, starts the standard/division request, and hides the
     * student area until every spinner is off its placeholder.
     */
    fun init(){
        pref = applicationContext.getSharedPreferences("SwtyaPref", MODE_PRIVATE)
        editor = pref!!.edit()

        // A missing key yields the empty default.
        swtyaStudentID = pref?.getString("swtyaStudentID", "").toString()
        // For example, a stored student ID of S1 reads the key "swtyaSchoolID_S1".
        swtyaSchoolID =
            pref?.getString("swtyaSchoolID_" + swtyaStudentID, "").toString()

        divList = ArrayList()
        divList?.add("Select")
        stdList = ArrayList()
        stdList?.add("Select")
        subList = ArrayList()
        subList.add("Select")
        //SUBJECT LIST SPINNER
        subApdt = ArrayAdapter(this@AttendanceMainActivity, android.R.layout.simple_spinner_item, subList)
        subApdt!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        subSpinner.adapter = subApdt

        //DIVISION LIST SPINNER
        divApdt =
            ArrayAdapter(this@AttendanceMainActivity, android.R.layout.simple_spinner_item, divList!!)
        divApdt!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        divSpinner.adapter = divApdt

        //STANDARD LIST SPINNER
        stdApdt = ArrayAdapter(this@AttendanceMainActivity, android.R.layout.simple_spinner_item, stdList!!)
        stdApdt!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stdSpinner.adapter = stdApdt

        // The activity handles all three spinners. A selection on stdSpinner, even of "Select",
        // calls getSubDiv with the selected text.
        stdSpinner.onItemSelectedListener = this
        divSpinner.onItemSelectedListener = this
        subSpinner.onItemSelectedListener = this

        // Runs asynchronously. The spinners show only "Select" until the response arrives.
        getStdDiv()

        //---- Hide list, save button and header until all selections are made ----
        recyclerView.visibility=View.GONE
        saveBT.visibility=View.GONE
        header.visibility=View.GONE
    }

    /**
     * Posts the school id and, on message "OK", appends the returned division and standard names
     * to their lists.
     */
    fun getStdDiv(){
        val obj = JSONObject()
        obj.put("school_id",swtyaSchoolID)
        hud.show()
        AndroidNetworking.post("https://www.school-service.example/android/DataServicewcf.svc/mobile/getStdDivList")
            .setTag("test")
            .addJSONObjectBody(obj)
            .addHeaders("Content-Type","application/json; charset=utf-8")
            .addHeaders("Accept","application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    // Any message other than "OK" leaves both spinners with only the placeholder.
                    Log.d("Response", response.toString())
                    if(response!=null){
                        try {
                            val msg =
                                response.getJSONObject("getStdDivListResult").get("message")
                            if(msg=="OK"){
                                try {
                                    val div = response.getJSONObject("getStdDivListResult")
                                        .get("div") as JSONArray
                                    if (div != null) {
                                        val len = div.length()
                                        // Items are appended after the existing entries. For
                                        // example, div ["A","B"] turns divList into
                                        // ["Select","A","B"].
                                        for (pos in 0 until len) {
                                            divList.add(
                                                div.getString(pos)
                                            )
                                        }
                                    }
                                    divApdt!!.notifyDataSetChanged()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                                try {
                                    val std = response.getJSONObject("getStdDivListResult")
                                        .get("std") as JSONArray
                                    if (std != null) {
                                        val len = std.length()
                                        for (pos in 0 until len) {
                                            stdList.add(
                                                std.getString(pos)
                                            )
                                        }
                                    }
                                    stdApdt!!.notifyDataSetChanged()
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
                    // Shows the text between the first "[" and the next "]" of the error body. For
                    // example, "err [timeout] x" gives "timeout". A body without brackets is shown
                    // whole.
                    var msg = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@AttendanceMainActivity,msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Only a standard change reloads subjects. Each branch loads students once all three spinners
     * are past index 0. For example, positions std 2, div 1, sub 0 load nothing.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        when(parent?.id) {

            R.id.stdSpinner -> {
                // The position indexes stdList directly because the adapter displays that list.
                val std = stdList!!.get(position)
                //---- Get Subjects List ----
                getSubDiv(std)

                // getStudents sends only std and div, so the subject choice only gates this step.
                // Subjects requested just above may still be in flight.
                if (divSpinner.selectedItemPosition != 0 && stdSpinner.selectedItemPosition != 0 && subSpinner.selectedItemPosition != 0) {
                    getStudents()
                    // The area is shown immediately, before the student response arrives.
                    recyclerView.visibility=View.VISIBLE
                    saveBT.visibility=View.VISIBLE
                    header.visibility=View.VISIBLE
                }

            }

            R.id.divSpinner -> {
                if (divSpinner.selectedItemPosition != 0 && stdSpinner.selectedItemPosition != 0 && subSpinner.selectedItemPosition != 0) {
                    getStudents()
                    recyclerView.visibility=View.VISIBLE
                    saveBT.visibility=View.VISIBLE
                    header.visibility=View.VISIBLE
                }
            }

            R.id.subSpinner -> {
                if (divSpinner.selectedItemPosition != 0 && stdSpinner.selectedItemPosition != 0 && subSpinner.selectedItemPosition != 0) {
                    getStudents()
                    recyclerView.visibility=View.VISIBLE
                    saveBT.visibility=View.VISIBLE
                    header.visibility=View.VISIBLE
                }
            }
        }
    }

    /**
     * Posts the school, standard and division texts. On "DataFound" it defaults every student to
     * "P", stores the array and attaches a fresh row adapter.
     */
    fun getStudents(){
        val obj = JSONObject()
        obj.put("school_id",swtyaSchoolID)
        obj.put("std",stdList!!.get(stdSpinner.selectedItemPosition))
        obj.put("div",divList!!.get(divSpinner.selectedItemPosition))

        hud.show()
        AndroidNetworking.post("https://www.school-service.example/android/DataServicewcf.svc/mobile/getStudentList")
            .setTag("test")
            .addJSONObjectBody(obj)
            .addHeaders("Content-Type","application/json; charset=utf-8")
            .addHeaders("Accept","application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    // The save button stays hidden unless this response carries students.
                    saveBT.visibility=View.GONE
                    Log.d("Response", response.toString())
                    if(response!=null){
                        try {
                            val msg =
                                response.getJSONObject("getStudentListResult").get("msg")
                            if(msg=="DataFound"){
                                try {
                                    val students = response.getJSONObject("getStudentListResult")
                                        .get("students") as JSONArray
                                    if (students != null) {
                                        val len = students.length()
                                        for (pos in 0 until len) {
                                            // Gives each student a present status before any row
                                            // is shown.
                                            students.getJSONObject(pos).put("status","P")
                                        }
                                        // studentList and the adapter share this array, so edits
                                        // from the callback below are what setStudents sends.
                                        studentList=students
                                        saveBT.visibility=View.VISIBLE


                                        // Clears the old adapter before the new student list is
                                        // attached.
                                        recyclerView.adapter = null

                                        recyclerView.adapter = AttendanceMarkAdpt(students) { rollNoAndStatus ->
                                            // arrives as "rollno-status"
                                            var rollNo = rollNoAndStatus.substringBefore("-")
                                            // The split happens at the first hyphen. For example,
                                            // "12-A" gives rollNo "12" and sts "A", so a roll
                                            // number containing a hyphen would be split inside
                                            // itself.
                                            var sts = rollNoAndStatus.substringAfter("-")

                                           for (pos in  0 until studentList.length()){
                                                // Compares roll numbers case-insensitively and
                                                // updates every entry that matches.
                                                if(studentList!!.getJSONObject(pos).getString("rollno").equals(rollNo,true)){
                                                    studentList!!.getJSONObject(pos).remove("status")
                                                    studentList!!.getJSONObject(pos).put("status",sts)
                                                }
                                            }
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                // On failure the save button is hidden again, even if earlier students are still
                // listed.
                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    saveBT.visibility=View.GONE
                    var msg = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@AttendanceMainActivity,msg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Sends the current selections plus the marked students. The students go as a JSON string in
     * "attendancedata", not as a nested object, e.g. the text
     * {"students":[{"rollno":"12","status":"P"}]}.
     */
    fun setStudents(){
        val params = JSONObject()
        params.put("school_id",swtyaSchoolID)
        params.put("staff_id",swtyaStudentID)
        // Reads the current spinner positions. A spinner left at position 0 sends the text
        // "Select".
        params.put("std",stdList!!.get(stdSpinner.selectedItemPosition))
        params.put("div",divList!!.get(divSpinner.selectedItemPosition))
        params.put("subject",subList!!.get(subSpinner.selectedItemPosition))
        val obj = JSONObject()
        obj.put("students",studentList!!)
        // toString turns the wrapper into text, so the service receives an escaped string field.
        val test = obj.toString()
        params.put("attendancedata",test)

        hud.show()
        AndroidNetworking.post("https://www.school-service.example/android/DataServicewcf.svc/mobile/saveStudentAttendance")
            .setTag("test")
            .addJSONObjectBody(params)
            .addHeaders("Content-Type","application/json; charset=utf-8")
            .addHeaders("Accept","application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response", response.toString())
                    if(response!=null){
                        try {
                            val msg =
                                response.get("saveStudentAttendanceResult")
                            // Unlike the other responses, the result is the top-level value itself
                            // and is compared directly with "NoError".
                            if(msg=="NoError"){
                                try {
                                    // Pressing Ok restarts this activity and finishes the current
                                    // one, so every selection and mark starts over.
                                    AlertDialog.Builder(this@AttendanceMainActivity)
                                        .setMessage("Attendance Saved Successfully")
                                        .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, which ->

                                            val intent =
                                                Intent(this@AttendanceMainActivity, AttendanceMainActivity::class.java)
                                            startActivity(intent)
                                            finish()

                                        })
                                        .show()

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            } else {
                                // Any other result only shows a toast, leaving the marks in place
                                // so the save can be tried again.
                                Toast.makeText(this@AttendanceMainActivity,"Attendance not saved", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                // The toast text is extracted from the error body the same way as in getStdDiv.
                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    var msg = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@AttendanceMainActivity,msg, Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * Back always opens HomeActivity and finishes this one instead of returning to the previous
     * screen.
     */
    override fun onBackPressed() {
        swtyaBackPressed()
    }

    fun swtyaBackPressed() {
        startActivity(Intent(this@AttendanceMainActivity,HomeActivity::class.java))
        finish()
    }

    /**
     * The staff menu supplies the action_logout item handled below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.staff_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.getItemId()) {
            // The up arrow behaves exactly like Back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // This item opens AttendanceReportActivity and then falls through to the superclass
            // result.
            R.id.action_logout ->{
                startActivity(Intent(this@AttendanceMainActivity, AttendanceReportActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts the school and standard. On "OK" it replaces the subject list with the placeholder
     * plus the returned names.
     */
    fun getSubDiv(std:String){
        val obj = JSONObject()
        obj.put("school_id",swtyaSchoolID)
        obj.put("std",std)


        hud.show()
        AndroidNetworking.post("https://www.school-service.example/Android/DataServicewcf.svc/mobile/getSubjectlist")
            .setTag("test")
            .addJSONObjectBody(obj)
            .addHeaders("Content-Type","application/json; charset=utf-8")
            .addHeaders("Accept","application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response", response.toString())
                    if(response!=null){
                        try {
                            val msg =
                                response.getJSONObject("getSubjectlistResult").get("message")
                            // Any message other than "OK" keeps the previous subjects.
                            if(msg=="OK"){
                                try {
                                    val sub = response.getJSONObject("getSubjectlistResult")
                                        .get("subjects") as JSONArray
                                    if (sub != null) {
                                        // Clearing and re-adding "Select" keeps index 0 as the
                                        // placeholder. For example, ["Math","Art"] gives
                                        // ["Select","Math","Art"].
                                        subList.clear()
                                        subList.add("Select")
                                        val len = sub.length()
                                        for (pos in 0 until len) {
                                            subList.add(
                                                sub.getString(pos)
                                            )
                                        }

                                    }
                                    subApdt!!.notifyDataSetChanged()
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
                    // A null error body makes msg null, so the toast has no text to show.
                    var msg = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@AttendanceMainActivity,msg, Toast.LENGTH_SHORT).show()
                }
            })

    }
}
