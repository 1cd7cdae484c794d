/*
 * Shows per-subject attendance records from a `JSONArray` whose objects carry `studentname`,
 * `subject` and `status`. It reuses the report row layout, so the `rollno` view holds the student
 * name and the `name` view holds the subject. Rows with status "A" get a red status background, as
 * in the class report.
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

class AttendanceStudRepoAdpt(var students: JSONArray, var ctx: Context):RecyclerView.Adapter<AttendanceStudRepoAdpt.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.attendance_report_adptlayout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return students.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The roll-number view now carries a name, which can be long. It is capped at one line and
        // 10 ems on every bind.
        holder.rollno.maxEms=10
        holder.rollno.maxLines=1
        // The `rollno` view holds the student name, not a roll number.
        holder.rollno.text = students.getJSONObject(position).getString("studentname")
        holder.name.text = students.getJSONObject(position).getString("subject")
        holder.present.text = students.getJSONObject(position).getString("status")
        if(students.getJSONObject(position).getString("status")=="A"){
            holder.present.background = ctx.getDrawable(R.color.swtyaRedColor)
        }
        else{
            // Clearing the background stops a recycled holder from keeping the red of an earlier
            // absent row.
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
