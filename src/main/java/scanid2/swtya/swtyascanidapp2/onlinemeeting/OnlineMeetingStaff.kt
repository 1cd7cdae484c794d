/*
 * An Android screen where staff choose a standard, division, subject, meeting tool, link and time,
 * then post a meeting invitation to a school web service. onCreate sets up the progress dialog and
 * action bar, then init reads the stored IDs, binds four spinners to their backing lists, fills
 * the date, arms the time picker and buttons, and loads the standard and division names. Picking a
 * standard calls getSubDiv, which rebuilds the subject list, and setMeeting sends the selected
 * values and returns to HomeActivity when the service reports success. Every request shows the
 * shared hud and dismisses it in both callbacks, and each list is changed in place before its
 * adapter is notified.
 */
package scanid2.swtya.swtyascanidapp2.onlinemeeting

import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.Spinner
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.google.android.material.textfield.TextInputEditText
import com.kaopiz.kprogresshud.KProgressHUD

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView


/**
 * Acts as the item-selected listener for the standard spinner only, because that is the only
 * spinner it is registered on.
 */
class OnlineMeetingStaff : AppCompatActivity(), AdapterView.OnItemSelectedListener {


    /**
     * One shared, non-cancellable progress dialog. Each request shows it and both the response and
     * error callbacks dismiss it.
     */
    lateinit var hud: KProgressHUD
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    /**
     * Read from preferences in init. It forms part of the school ID key and is sent as "staffid"
     * in setMeeting.
     */
    lateinit var swtyaStudentID: String
    lateinit var swtyaSchoolID: String
    /**
     * Starts with "Select" as a placeholder, so allFieldsFilled treats position 0 as nothing
     * chosen. The same holds for stdList.
     */
    lateinit var divList: ArrayList<String>
    lateinit var divApdt: ArrayAdapter<String>
    lateinit var stdList: ArrayList<String>
    lateinit var stdApdt: ArrayAdapter<String>
    /**
     * Starts empty. getSubDiv clears it and adds "Select" before the subjects, so position 0 is a
     * placeholder only after a successful load.
     */
    lateinit var subList: ArrayList<String>
    lateinit var subApdt: ArrayAdapter<String>
    /**
     * The order matters: the start button maps position 1 to Zoom and position 2 to Google Meet.
     */
    lateinit var toolList: ArrayList<String>
    lateinit var toolApdt: ArrayAdapter<String>
    /**
     * Set by getDate in a fixed yyyy/MM/dd form, using US locale, and sent as "lecdate". init must
     * run getDate before setMeeting can use it.
     */
    lateinit var dateToSend: String
    lateinit var _menu: Menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_meeting_staff)

        AndroidNetworking.initialize(getApplicationContext())
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // The !! throws if the activity theme provides no action bar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Online MEETING"
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FF851B")))

        val stdSpinner = findViewById<Spinner>(R.id.stdSpinner)
        // This listener is set before init attaches the adapter, so selection events reach
        // onItemSelected as soon as the spinner is populated.
        stdSpinner.setOnItemSelectedListener(this)
        init()
    }
    /**
     * Posts the showcase 2000 ms after being called, and the builder adds its own 500 ms delay.
     * This gives the action_demo menu view time to exist before it is used as the target. It is
     * called from the getStdDiv response.
     */
    fun spotLight(){
        Handler().postDelayed({
            // Initializing a showcase view
            MaterialShowcaseView.Builder(this)
                .setTarget(findViewById<ActionMenuItemView>(R.id.action_demo))
                .setDismissText("GOT IT")
                .setContentText("Kindly View the Demo for using Zoom and Google Meet Here")
                .setDelay(500)
                .singleUse("1a2d3f") // unique ID so it is only shown once
                .show()
        }, 2000)

    }
    /**
     * The order of steps matters. Preferences are read first so the IDs are available, and lists
     * and adapters are created before getStdDiv because its callback appends to divList and
     * stdList.
     */
    fun init(){
        pref = getApplicationContext().getSharedPreferences("SwtyaPref",MODE_PRIVATE)
        editor = pref.edit()
        swtyaStudentID = pref.getString("swtyaStudentID","").toString()
        // The school ID key is built per stored ID, for example "swtyaSchoolID_42" for ID "42". A
        // missing value falls back to the given default.
        swtyaSchoolID = pref.getString("swtyaSchoolID_$swtyaStudentID","").toString()

        divList = ArrayList()
        divList.add("Select")
        stdList = ArrayList()
        stdList.add("Select")
        subList = ArrayList()
        toolList = ArrayList()
        toolList.add("Select")
        toolList.add("ZOOM")
        toolList.add("Google Meet")

        divApdt = ArrayAdapter(this,android.R.layout.simple_spinner_item,divList)
        divApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.divSpinner).adapter = divApdt

        stdApdt = ArrayAdapter(this,android.R.layout.simple_spinner_item,stdList)
        stdApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.stdSpinner).adapter =  stdApdt

        subApdt = ArrayAdapter(this,android.R.layout.simple_spinner_item,subList)
        subApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.subSpinner).adapter = subApdt

        toolApdt = ArrayAdapter(this,android.R.layout.simple_spinner_item,toolList)
        toolApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.toolSpinner).adapter = toolApdt

        // The start button reads the tool spinner position: 1 launches Zoom, 2 launches Google
        // Meet, and 0 ("Select") does nothing.
        findViewById<Button>(R.id.startMeetingBT).setOnClickListener {
            if(findViewById<Spinner>(R.id.toolSpinner).selectedItemPosition==1){
                launchZoomUrl()
            } else if(findViewById<Spinner>(R.id.toolSpinner).selectedItemPosition==2){
                launchMeetUrl()
            }

        }

        // getDate fills the date field at once. getTime only installs a click listener, so the
        // time field stays empty until the user picks a time.
        getDate()
        getTime(findViewById<EditText>(R.id.timeET), this)
        // The invite is sent only after every required field passes allFieldsFilled. Otherwise a
        // toast is shown.
        findViewById<Button>(R.id.inviteMeetingBT).setOnClickListener {
            if(allFieldsFilled()){
                setMeeting()
            }else{
                Toast.makeText(this,"Please Fill all details to continue",Toast.LENGTH_SHORT).show()
            }

        }
        getStdDiv()
    }

    private fun launchZoomUrl() {
        val zoomPackageName = "us.zoom.videomeetings"
        val launchIntent = Intent(Intent.ACTION_VIEW, Uri.parse("zoomus://"))
        if (launchIntent.resolveActivity(packageManager) != null) {
            startActivity(launchIntent)
        } else {
            AlertDialog.Builder(this)
                .setMessage("Please install Zoom")
                .setPositiveButton("Continue", DialogInterface.OnClickListener { dialog, which ->
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$zoomPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        //if Google Play Store app isn't installed
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$zoomPackageName")
                            )
                        )
                    }
                })
                .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> })
                .show()
        }

    }

    /**
     * Unlike the Zoom path, this checks that the package is installed and then starts its launch
     * intent. If the package has no launch intent, nothing happens.
     */
    private fun launchMeetUrl() {
        val meetPackageName = "com.google.android.apps.meetings"
        val packageManager: PackageManager = getPackageManager()
        if (isPackageInstalled(meetPackageName, packageManager)) {

            val i: Intent? = packageManager.getLaunchIntentForPackage(meetPackageName)
            if (i != null) {
                startActivity(i)
            }
        } else {

            AlertDialog.Builder(this)
                .setMessage("Please install Google Meet")
                .setPositiveButton("Continue", DialogInterface.OnClickListener { _, _ ->
                    try {

                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$meetPackageName")
                            )
                        )
                    } catch (anfe: ActivityNotFoundException) {
                        //if Google Play Store app isn't installed
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$meetPackageName")
                            )
                        )
                    }
                })
                .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which -> })
                .show()

        }
    }


    /**
     * Posts school_id and, when message is "OK", appends the "div" and "std" arrays after the
     * "Select" entries. It does not clear the lists first, unlike getSubDiv.
     */
    fun getStdDiv(){
        var data = JSONObject()
        data.put("school_id",swtyaSchoolID)
        hud.show()
        AndroidNetworking.post("https://www.school-app.example/android/DataServicewcf.svc/mobile/getStdDivList")
            .setTag("test")
            .addJSONObjectBody(data)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener{
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    // The showcase is only scheduled once this first response arrives, whatever
                    // its content.
                    spotLight()
                    Log.d("Response",response.toString())
                    if (response != null) {
                        try {
                            val resobj = response.getJSONObject("getStdDivListResult")
                            // == on the Any from get uses equals, so this is true only for the
                            // exact String "OK".
                            if (resobj.get("message") == "OK") {
                                // The two arrays are parsed in separate try blocks, so a missing
                                // "div" key still lets the "std" list load.
                                try {
                                    val jsobj = resobj.get("div") as JSONArray
                                    for (i in 0 until jsobj.length()) {
                                        divList.add(jsobj.getString(i))
                                    }
                                    divApdt.notifyDataSetChanged()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                try {
                                    val jsobj = resobj.get("std") as JSONArray
                                    for (i in 0 until jsobj.length()) {
                                        stdList.add(jsobj.getString(i))
                                    }
                                    stdApdt.notifyDataSetChanged()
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
                    // Keeps the text between the first '[' and the next ']' of the error body. For
                    // example, {"e":["Bad id"]} gives "Bad id" with its quotes. With no brackets,
                    // the whole body is kept.
                    val error = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@OnlineMeetingStaff, error, Toast.LENGTH_SHORT).show()
                }

            })

    }

    /**
     * Posts school_id plus the chosen standard and, when message is "OK", replaces the subject
     * list with "Select" followed by the returned subjects.
     */
    fun getSubDiv(std:String){
        var data = JSONObject()
        data.put("school_id",swtyaSchoolID)
        data.put("std",std)
        hud.show()
        AndroidNetworking.post("https://www.school-app.example/Android/DataServicewcf.svc/mobile/getSubjectlist")
            .setTag("test")
            .addJSONObjectBody(data)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener{
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response",response.toString())
                    if (response != null) {
                        try {
                            val resobj = response.getJSONObject("getSubjectlistResult")
                            if (resobj.get("message") == "OK") {
                                try {
                                    val jsobj = resobj.get("subjects") as JSONArray
                                    // Clearing happens only after "subjects" has parsed, so a
                                    // failed parse leaves the previous subjects in place.
                                    subList.clear()
                                    subList.add("Select")
                                    for (i in 0 until jsobj.length()) {
                                        subList.add(jsobj.getString(i))
                                    }
                                    subApdt.notifyDataSetChanged()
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
                    val error = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@OnlineMeetingStaff, error, Toast.LENGTH_SHORT).show()
                }

            })
    }
    /**
     * The position indexes stdList directly because the spinner's adapter is backed by that same
     * list. Position 0 yields the "Select" text.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(parent?.id){

            R.id.stdSpinner->{
                val std = stdList[position]
                getSubDiv(std)
            }

        }
    }
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, and that is
     * turned into false.
     */
    private fun isPackageInstalled(
        packageName: String,
        packageManager: PackageManager
    ): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Builds two strings from the current moment. The field shows the device's default date style,
     * while dateToSend always uses year/month/day with zero-padded, slash-separated parts.
     */
    fun getDate() {
        val calendar = Calendar.getInstance()
        val date = calendar.time
        val format1 = SimpleDateFormat.getDateInstance()
        val format2 = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val formatted = format1.format(date)
        dateToSend = format2.format(date)
        findViewById<EditText>(R.id.dateET).setText(formatted)


    }

    /**
     * The calendar is captured by both lambdas. It starts at the current time and is updated on
     * each pick, so reopening the picker shows the last chosen time. The false flag asks for a
     * 12-hour picker.
     */
    fun getTime(textView: EditText, context: Context) {
        val calendar = Calendar.getInstance()
        val timeSetListener = object : TimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                // hh yields 12 for hours 0 and 12. For example, hour 0 minute 5 gives "12:05 AM"
                // and hour 14 minute 5 gives "02:05 PM". The else branch covers hours 12 to 23.
                if (hourOfDay < 12) {
                    textView.setText(SimpleDateFormat("hh:mm", Locale.US).format(calendar.time) + " AM")
                } else if (hourOfDay >= 12) {
                    textView.setText(SimpleDateFormat("hh:mm", Locale.US).format(calendar.time) + " PM")
                }

            }
        }
        textView.setOnClickListener {
            TimePickerDialog(
                context,
                timeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false
            ).show()
        }

    }

    /**
     * Returns false at the first unset field. Spinner position 0 is the "Select" placeholder for
     * the tool, standard, division and subject. The date is not checked because getDate always
     * fills it.
     */
    fun allFieldsFilled():Boolean{
        if(findViewById<Spinner>(R.id.toolSpinner).selectedItemPosition==0){
            return false
        }
        // The !! throws if the text field's text is null.
        if(findViewById<TextInputEditText>(R.id.linkET).text!!.toString().isBlank()){
            return false
        }
        if(findViewById<Spinner>(R.id.stdSpinner).selectedItemPosition==0){
            return false
        }
        if(findViewById<Spinner>(R.id.divSpinner).selectedItemPosition==0){
            return false
        }
        if(findViewById<Spinner>(R.id.subSpinner).selectedItemPosition==0){
            return false
        }
        if(findViewById<EditText>(R.id.timeET).text.isNullOrBlank()){
            return false
        }

        return true
    }

    /**
     * Sends the selected item texts and raw field texts. "lectime" is the displayed text such as
     * "02:05 PM", and "title" is the fixed value "MeetingNotification".
     */
    fun setMeeting(){
        var data = JSONObject()
        data.put("school_id",swtyaSchoolID)
        data.put("std",findViewById<Spinner>(R.id.stdSpinner).selectedItem.toString())
        data.put("div",findViewById<Spinner>(R.id.divSpinner).selectedItem.toString())
        data.put("link",findViewById<TextInputEditText>(R.id.linkET).text.toString())
        data.put("subject",findViewById<Spinner>(R.id.subSpinner).selectedItem.toString())
        data.put("lecdate",dateToSend)
        data.put("lectime",findViewById<EditText>(R.id.timeET).text.toString())
        data.put("staffid",swtyaStudentID)
        data.put("title","MeetingNotification")
        data.put("tool",findViewById<Spinner>(R.id.toolSpinner).selectedItem.toString())
        hud.show()
        AndroidNetworking.post("https://www.school-app.example/Android/DataServicewcf.svc/mobile/sendMeetingNotification")
            .setTag("test")
            .addJSONObjectBody(data)
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener{
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response",response.toString())
                    if (response != null) {
                        try {
                            // Success requires the result value to equal the exact string "No
                            // error". Any other value shows "Invite not sent", and a missing key
                            // throws, is caught, and shows nothing.
                            if (response.get("sendMeetingNotificationResult")  == "No error") {
                                try {
                                  Toast.makeText(this@OnlineMeetingStaff,"Invite Sent Successfully",Toast.LENGTH_LONG).show()
                                    // After a successful invite, the screen returns to
                                    // HomeActivity the same way Back does.
                                    swtyaBackPressed()
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else {
                                Toast.makeText(this@OnlineMeetingStaff,"Invite not sent",Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }

                override fun onError(anError: ANError?) {
                    hud.dismiss()
                    val error = anError?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@OnlineMeetingStaff, error, Toast.LENGTH_SHORT).show()
                }

            })


    }

    /**
     * Back does not simply pop this activity. It starts HomeActivity and finishes this one.
     */
    override fun onBackPressed() {
        swtyaBackPressed()
    }

    fun swtyaBackPressed() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    /**
     * Only the Up button returns true directly. The list and demo items run their action and then
     * return whatever the superclass returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.action_list -> {
                // Opens MeetlingListStaff on top without finishing this screen.
                startActivity(Intent(this, MeetlingListStaff::class.java))
            }
            R.id.action_demo -> {

                var help = arrayListOf<String>()
                help.add("ZOOM DEMO")
                help.add("GOOGLE-MEET DEMO")
                setupDemoFilter(help)
            }

        }

        return super.onOptionsItemSelected(item)
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.meetinglist_menu, menu)
        if (menu != null) {
            // The inflated menu is stored only when the platform passes a non-null menu.
            _menu = menu
        }
        return true
    }
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }
    /**
     * Anchors a popup to the demo action view, inflates R.menu.action into it, then adds each demo
     * label with an item ID equal to its list index. Those IDs are what handleHelpClick switches
     * on.
     */
    fun setupDemoFilter(demos: ArrayList<String>) {
        val help = PopupMenu(this, findViewById<ActionMenuItemView>(R.id.action_demo))
        help.getMenuInflater().inflate(R.menu.action, help.getMenu())
        for (i in 0 until demos.size) {
            help.getMenu().add(Menu.NONE, i, Menu.NONE, demos[i])
        }
        help.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                handleHelpClick(item.getItemId())
                return true
            }
        })
        help.show()

    }
    /**
     * ID 0 opens the Zoom demo video and ID 1 the Google Meet demo, through the vnd.youtube
     * scheme. Any other ID does nothing.
     */
    fun handleHelpClick(position: Int) {
        when (position) {
            0 -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube://KZlENzKx-2s")
                    )
                )
            }
            1 -> {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube://Hs44XyrNfzo")
                    )
                )
            }
        }
    }
}
