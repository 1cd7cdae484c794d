/*
 * Shows a digital notebook screen with a subject spinner filled from a remote JSON service.
 * onCreate reads the student flag, the student id and a school id stored under a key built from
 * that student id. It then binds subList to the spinner through subApdt and calls getSubDiv.
 * getSubDiv posts the school id and standard while a progress overlay blocks the screen. A
 * successful reply rebuilds the list behind a "Select" entry, and a failure shows a toast cut from
 * the error body. Back and Up both return to HomeActivity.
 */
package scanid2.swtya.swtyascanidapp2.digitalbooks

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener
import com.kaopiz.kprogresshud.KProgressHUD
import kotlinx.android.synthetic.main.activity_digital_book.*
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R
import java.util.ArrayList

class DigitalBookActivity : AppCompatActivity() {
    lateinit var mISStudent: String
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var hud: KProgressHUD
    lateinit var swtyaStudentID: String
    lateinit var swtyaSchoolID: String
    lateinit var subList: ArrayList<String>
    lateinit var subApdt: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_book)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The networking library must be initialised before getSubDiv posts, which happens later
        // in this method.
        AndroidNetworking.initialize(applicationContext)
        // Because the overlay cannot be cancelled, it stays until onResponse or onError dismisses
        // it.
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        title = "Digital Notebook"

        pref = applicationContext.getSharedPreferences(
            "SwtyaPref",
            Context.MODE_PRIVATE)
        editor = pref.edit()
        mISStudent = pref.getString("is_Student", "").toString()

        if (!mISStudent.equals("True", ignoreCase = true)) {
            val color = Color.parseColor("#FF851B")
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(color))
        }

        swtyaStudentID = pref.getString("swtyaStudentID", "").toString()
        // The school id is stored per student. For student id "42", the key read is
        // "swtyaSchoolID_42".
        swtyaSchoolID = pref.getString("swtyaSchoolID_"+swtyaStudentID, "").toString()


        val transition: Transition = Slide(Gravity.BOTTOM)
        transition.duration = 600
        transition.addTarget(R.id.norecordTV)

        showBT.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                norecordTV.visibility = View.GONE

                TransitionManager.beginDelayedTransition(layoutParent, transition)

                norecordTV.visibility = View.VISIBLE
            }
        })

        // The adapter keeps this same list instance, so changing subList and then calling
        // notifyDataSetChanged refreshes the spinner.
        subList = ArrayList()
        subApdt = ArrayAdapter(this, android.R.layout.simple_spinner_item, subList)
        subApdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        subSpinner.adapter = subApdt

        getSubDiv("II")
    }

    /**
     * Sends a body shaped like {"school_id": ..., "std": ...} and fills subList from the reply.
     */
    public fun getSubDiv(std: String) {
        val jsonObject = JSONObject()

        jsonObject.put("school_id", swtyaSchoolID)
        jsonObject.put("std", std)

        // The overlay is shown before the request, and both callbacks dismiss it first.
        hud.show()
        AndroidNetworking.post("https://api.schoolapp.example/Android/DataServicewcf.svc/mobile/getSubjectlist")
            .setTag("test")
            .addJSONObjectBody(jsonObject) // posting json
            .addHeaders("Content-Type", "application/json; charset=utf-8")
            .addHeaders("Accept", "application/json; charset=utf-8")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsOkHttpResponseAndJSONObject(object : OkHttpResponseAndJSONObjectRequestListener {
                override fun onResponse(okHttpResponse: Response?, response: JSONObject?) {
                    hud.dismiss()
                    Log.d("Response", response.toString())
                    if (response != null) {
                        try {
                            // The reply is expected to look like
                            // {"getSubjectlistResult":{"message":"OK","subjects":[...]}}. Any
                            // other message leaves the list unchanged. A missing key throws
                            // JSONException, which is caught and only printed.
                            if (response.getJSONObject("getSubjectlistResult").get("message") == "OK") {
                                try {
                                    val jsonArray = response.getJSONObject("getSubjectlistResult").get("subjects") as JSONArray
                                    if (jsonArray != null) {
                                        // Clearing first stops repeated calls from stacking
                                        // entries. For example, subjects ["Math","English"] become
                                        // ["Select","Math","English"], with position 0 as a
                                        // placeholder.
                                        subList.clear()
                                        subList.add("Select")
                                        val len = jsonArray.length()
                                        for (i in 0 until len) {
                                            subList.add(jsonArray.getString(i))
                                        }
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

                override fun onError(error: ANError?) {
                    hud.dismiss()
                    // Keeps the text between the first "[" and the next "]". For example, an error
                    // body of {"error":"[Bad id]"} yields "Bad id". Without brackets, the whole
                    // body is shown. With no error or no body, the message is null.
                    val errorMsg = error?.errorBody?.substringAfter("[")?.substringBefore("]")
                    Toast.makeText(this@DigitalBookActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onBackPressed() {
        swtyaBackPressed()
    }

    /**
     * Opens a fresh HomeActivity and finishes this screen instead of returning to the previous
     * one.
     */
    fun swtyaBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The Up arrow is handled like the back key.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
