/*
 * Shows a date field and a button on a screen whose action bar is tinted from a stored preference.
 * Tapping the field opens a date picker. The picked day is written into the shared myCalendar, and
 * showDate formats it back into the field. The show button replays a slide-in of the no-record
 * message on each press. The system back key and the up arrow both start HomeActivity and close
 * this screen.
 */
package scanid2.swtya.swtyascanidapp2.digitaluniform

import android.app.DatePickerDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_digital_uniform.*

import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

class DigitalUniformActivity : AppCompatActivity() {
    /**
     * Holds the single date that both the picker's starting values and showDate read; the picker
     * listener changes it in place.
     */
    lateinit var myCalendar: Calendar
    lateinit var date: DatePickerDialog.OnDateSetListener
    lateinit var pref : SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var mISStudent:String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digital_uniform)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "Digital Uniform"
        pref = applicationContext.getSharedPreferences("SwtyaPref", MODE_PRIVATE)
        editor = pref.edit()
        // A missing key gives an empty string, which takes the non-student path below.
        mISStudent=pref.getString("is_Student","").toString()
        // Any value other than "True" (case ignored), including an absent key, recolors the action
        // bar.
        if(!mISStudent.equals("True",true)){
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FF851B")))
        }

        myCalendar = Calendar.getInstance()
        // Only year, month and day are overwritten, so the time of day from when the screen opened
        // is kept.
        date = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            try {
                showDate()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dateET.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The dialog opens on the date last stored in myCalendar, so reopening it shows
                // the previous pick.
                val datepickerdialog =
                    DatePickerDialog(
                        this@DigitalUniformActivity,
                        date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                    )
                // no dates in the future can be picked
                datepickerdialog.datePicker.maxDate = Calendar.getInstance().timeInMillis
                datepickerdialog.show()
            }
        })
        // myCalendar starts at the current moment, so the field shows today's date before any
        // pick.
        showDate()

        // Slides in from the bottom over 600 ms, and is applied only to the resultID view.
        val transition: Transition = Slide(Gravity.BOTTOM)
        transition.duration = 600
        transition.addTarget(R.id.resultID)
        showBT.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The view is hidden before beginDelayedTransition records its start state, so
                // making it visible afterward animates it in on every press, even when it was
                // already showing.
                norecordTV.visibility = View.GONE
                TransitionManager.beginDelayedTransition(layoutParent,transition)
                norecordTV.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Uses the default-locale medium date style, so the text follows the device's language and
     * region.
     */
    fun showDate() {

        val selectedDate: Date = myCalendar.getTime()
        val df: DateFormat = SimpleDateFormat.getDateInstance()
        val df2 = SimpleDateFormat("yyyy/MM/dd")
        val str = df.format(selectedDate)
        dateET.setText(str)

    }




    /**
     * The home screen is started as a new activity rather than by popping the back stack, and this
     * screen is then finished.
     */
    override fun onBackPressed() {
        swtyaBackPressed()
    }

    fun swtyaBackPressed(){
        startActivity(
            Intent(
                this@DigitalUniformActivity,
                HomeActivity::class.java
            )
        )
        finish()
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // The up arrow is sent through onBackPressed, so it behaves the same as the system
            // back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
