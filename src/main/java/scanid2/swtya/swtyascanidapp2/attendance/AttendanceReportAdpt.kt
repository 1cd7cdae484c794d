/*
 * Shows a read-only attendance report from a `JSONArray` of objects with `rollno`, `studentname`
 * and `status`. Each row displays those three values as text. A row whose status is exactly "A"
 * gets a red background on its status view.
 */
package scanid2.swtya.swtyascanidapp2.attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import scanid2.swtya.swtyascanidapp2.R

class AttendanceReportAdpt(var students: JSONArray, var ctx:Context):RecyclerView.Adapter<AttendanceReportAdpt.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.attendance_report_adptlayout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return students.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rollno.text = students.getJSONObject(position).getString("rollno")
        holder.name.text = students.getJSONObject(position).getString("studentname")
        holder.present.text = students.getJSONObject(position).getString("status")
        // Only the exact string "A" turns the row red; any other status, including lowercase "a",
        // does not.
        if(students.getJSONObject(position).getString("status")=="A"){
            // `ctx` is needed here to turn the colour resource into a drawable.
            holder.present.background = ctx.getDrawable(R.color.swtyaRedColor)
        }
        else{
            // The background must be cleared because a recycled holder may still be red from an
            // earlier absent row.
            holder.present.background = null
        }


    }


    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var present = itemView.findViewById<TextView>(R.id.presentTV)
        var rollno  = itemView.findViewById<TextView>(R.id.rollNo)
        var name    = itemView.findViewById<TextView>(R.id.nameTV)
        var card    = itemView.findViewById<CardView>(R.id.cardViewreport)
    }
}
