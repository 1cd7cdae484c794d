/*
 * Shows a list of students in which each row has a checkbox for marking attendance, backed by a
 * shared `JSONArray` of objects with `rollno`, `studentname` and `status` keys. A checked box
 * means absent and an unchecked box means present. Each click rewrites that student's `status` in
 * the array, so later rebinds show it. It also sends "rollno-A" or "rollno-P" to the `itemclick`
 * callback so the caller can track the change.
 */
package scanid2.swtya.swtyascanidapp2.attendance

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import scanid2.swtya.swtyascanidapp2.R

class AttendanceMarkAdpt(var students: JSONArray,val itemclick:(rollNoAndStatus:String)->Unit):
    RecyclerView.Adapter<AttendanceMarkAdpt.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.attendance_mark_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return students.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any status other than "P" shows as checked (absent), so an unexpected value also reads
        // as absent.
        holder.checkMark.isChecked = students.getJSONObject(position).getString("status")!="P"
        // The listener is replaced on every bind, so a recycled holder never keeps the previous
        // row's listener.
        holder.checkMark.setOnClickListener{

            // By the time the click listener runs, `isChecked` already holds the new state, so
            // checked here means the user just marked the student absent.
            if(holder.checkMark.isChecked){
                // `adapterPosition` gives the row's position at click time, not the `position`
                // captured at bind. For example, roll "12" sends "12-A".
                itemclick(students.getJSONObject(holder.adapterPosition).getString("rollno")+"-A")

                // Writing the new status into `students` lets a later bind of this row match the
                // click.
                students.getJSONObject(holder.adapterPosition).remove("status")
                students.getJSONObject(holder.adapterPosition).put("status","A")
            }
            else{
                itemclick(students.getJSONObject(holder.adapterPosition).getString("rollno")+"-P")

                students.getJSONObject(holder.adapterPosition).remove("status")
                students.getJSONObject(holder.adapterPosition).put("status","P")
            }
        }
        holder.rollno.text = students.getJSONObject(position).getString("rollno")
        holder.name.text = students.getJSONObject(position).getString("studentname")
    }


    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        var checkMark = itemView.findViewById<CheckBox>(R.id.checkedTextView)
        var rollno = itemView.findViewById<TextView>(R.id.rollNo)
        var name = itemView.findViewById<TextView>(R.id.nameTV)
    }
}
