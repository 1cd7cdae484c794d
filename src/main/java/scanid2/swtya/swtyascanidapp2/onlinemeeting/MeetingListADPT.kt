/*
 * Binds each object of a JSON array of meetings to one row of meeting_list_layout. The row
 * position is used directly as the array index. Each label is prefixed with its field name, while
 * the link is shown as bare text.
 */
package scanid2.swtya.swtyascanidapp2.onlinemeeting

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.meeting_list_layout.view.*

import org.json.JSONArray

import scanid2.swtya.swtyascanidapp2.R

class MeetingListADPT(meetings: JSONArray) :
    RecyclerView.Adapter<MeetingListADPT.ViewHolder>() {
    /**
     * Read on every count and bind, so rows reflect whatever array this field holds at that
     * moment.
     */
    var meetings = meetings

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val std = itemView.stdTV
        val div = itemView.divTV
        val subject = itemView.subTV
        val date = itemView.dateTV
        val time = itemView.timeTV
        val link = itemView.linkTV

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.meeting_list_layout,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return meetings.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getString throws a JSONException when a key is missing, so each element needs std, div,
        // subject, lecdate, lectime and link.
        holder.std.text = "STD - ${meetings.getJSONObject(position).getString("std")}"
        holder.div.text = "DIV - ${meetings.getJSONObject(position).getString("div")}"
        holder.subject.text = "SUBJECT - ${meetings.getJSONObject(position).getString("subject")}"
        holder.date.text = "DATE - ${meetings.getJSONObject(position).getString("lecdate")}"
        holder.time.text = "TIME - ${meetings.getJSONObject(position).getString("lectime")}"
        holder.link.text = meetings.getJSONObject(position).getString("link")
    }
}
