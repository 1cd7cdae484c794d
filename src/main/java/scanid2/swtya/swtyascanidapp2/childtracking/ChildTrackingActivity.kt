/*
 * Shows a GPS tracking screen whose action bar is recoloured unless the stored "is_Student"
 * preference equals "True" in any letter case, and whose button slides a no-record message up from
 * the bottom. The system back key and the action bar Up arrow both go through swtyaBackPressed,
 * which opens HomeActivity and finishes this screen.
 */
package scanid2.swtya.swtyascanidapp2.childtracking

import android.content.Context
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
import kotlinx.android.synthetic.main.activity_child_tracking.*
import scanid2.swtya.swtyascanidapp2.HomeActivity
import scanid2.swtya.swtyascanidapp2.R

class ChildTrackingActivity : AppCompatActivity() {
    lateinit var mISStudent: String
    lateinit var pref: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_tracking)

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = "GPS Tracking"

        pref = applicationContext.getSharedPreferences(
            "SwtyaPref",
            Context.MODE_PRIVATE
        )
        editor = pref.edit()
        // If the key is missing, getString returns the empty default, so the check below treats
        // that as not a student.
        mISStudent = pref.getString("is_Student", "").toString()

        // Only "True" in any case skips the colour. A missing or different value gets the custom
        // bar colour.
        if (!mISStudent.equals("True", ignoreCase = true))
        {
            var color = Color.parseColor("#FF851B")
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(color))
        }

        val transition: Transition = Slide(Gravity.BOTTOM)
        transition.duration = 600
        // Limiting the transition to norecordTV keeps other children of layoutParent from sliding.
        transition.addTarget(R.id.norecordTV)

        showBT.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Hiding the view before beginDelayedTransition records GONE as the start state,
                // so the change to VISIBLE animates on every tap. If the view were already
                // visible, there would be no change to animate.
                norecordTV.visibility = View.GONE

                TransitionManager.beginDelayedTransition(layoutParent, transition)

                norecordTV.visibility = View.VISIBLE
            }
        })
    }

    override fun onBackPressed() {
        swtyaBackPressed()
    }

    /**
     * Starting HomeActivity and then finishing removes this screen, so going back never returns
     * here.
     */
    fun swtyaBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The Up arrow reuses the back path, so both leave the same way.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
