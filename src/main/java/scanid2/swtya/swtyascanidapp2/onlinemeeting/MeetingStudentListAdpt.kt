/*
 * Binds a JSON array of meetings to rows that show the subject, date and message, plus a status
 * badge. The badge compares the current time with a start moment built from lecdate and lectime.
 * Before the start it reads upcoming in green. In the two whole hours after the start it reads
 * ongoing in orange. After that it reads ended in red, and when the time cannot be parsed it stays
 * blank.
 */
package scanid2.swtya.swtyascanidapp2.onlinemeeting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.meeting_student_list_layout.view.*

import org.json.JSONArray

import scanid2.swtya.swtyascanidapp2.R

class MeetingStudentListAdpt(
    meetings: JSONArray,
    ctx : Context
) :
    RecyclerView.Adapter<MeetingStudentListAdpt.ViewHolder>() {
    var meetings = meetings
    lateinit var time:String
    /**
     * Used only to resolve the badge background colors.
     */
    var ctx = ctx
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subject = itemView.subTV
        val link = itemView.linkTV
        val msg = itemView.pressLinkTV
        val date = itemView.dateTV
        val badge = itemView.badge
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.meeting_student_list_layout,
            parent,
            false
        )
        // Refreshed each time a new row view is created.
        time = getDate()
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return meetings.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.subject.text = "SUBJECT - ${meetings.getJSONObject(position)?.getString("subject")}"
        // Keeps only the text before the first space, which drops a trailing time; a value with no
        // space is shown whole.
        holder.date.text = "DATE - ${meetings.getJSONObject(position)?.getString("date")?.substringBefore(" ")}"
        holder.msg.text = "${meetings.getJSONObject(position)?.getString("message")}"
        // Joined with a space to fit the pattern below, for example a lecdate in yyyy/MM/dd form
        // followed by a lectime such as "10:30 AM".
        val scheduledTime = meetings.getJSONObject(position).getString("lecdate") +" " +meetings.getJSONObject(position).getString("lectime")
        // hh is the 1 to 12 clock paired with an AM/PM marker, and Locale.ENGLISH lets those
        // markers parse whatever the device language is.
        val sdf = SimpleDateFormat("yyyy/MM/dd hh:mm a", Locale.ENGLISH)
        var d1 : Date? = null
        try {
            d1 = sdf.parse(scheduledTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // If parsing failed, d1 stays null and the row shows no badge.
        if (d1 == null) {
            // Holders are recycled, so the badge must be cleared here or it would keep an earlier
            // row's text and color.
            holder.badge.text = ""
            holder.badge.background = null
            return
        }
        // A start time strictly in the future means upcoming; the exact start moment falls through
        // with 0 hours and shows as ongoing.
        if(Date().before(d1)){
            holder.badge.text = "upcoming"
            holder.badge.background = ctx.getDrawable(R.color.swtyaGreenColor)
        }else{
            holder.badge.text = "Class has ended"
            holder.badge.background = ctx.getDrawable(R.color.swtyaRedColor)
            val diff = Date().getTime() - d1!!.getTime()
            // Integer division rounds down: 1 h 59 min gives 1 (ongoing), while 2 h 0 min gives 2
            // (ended).
            val Hours = diff / (60*60 * 1000)
            // less than two whole hours since the start counts as still running
            if(Hours == 0L || Hours == 1L){
                holder.badge.text = "Class Ongoing"
                holder.badge.background = ctx.getDrawable(R.color.orange)
            }
        }
    }
    /**
     * Returns the current moment formatted as dd/MM/yyyy HH:mm on the 24-hour clock in the default
     * locale.
     */
    fun getDate() : String{
        val c = Calendar.getInstance()
        val date = c.time
        val df = DateFormat.getTimeInstance()
        val df2 = SimpleDateFormat("dd/MM/yyyy HH:mm")
        val str = df.format(date)
        return df2.format(date)
    }

}
