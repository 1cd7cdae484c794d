/*
 * Shows each JSONObject of a JSONArray as a row inflated from query_layout, with labelled date,
 * student ID, STD, DIV, full name and message. Each row's reply button passes that row's position
 * to the queryInterface listener, so the caller looks the record up itself. Rows are reused
 * through convertView.
 */
package scanid2.swtya.swtyascanidapp2.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;

import scanid2.swtya.swtyascanidapp2.R;
import scanid2.swtya.swtyascanidapp2.interfaces.queryInterface;

public class QueryADPT extends BaseAdapter {

    Context context;
    JSONArray data;
    /**
     * Static, so every constructor call replaces the inflater shared by all instances of this
     * adapter.
     */
    private static LayoutInflater inflater = null;
    private queryInterface listener;

    public QueryADPT(Context context, JSONArray data, queryInterface listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the array length, so an empty array shows no rows.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Gives null instead of throwing when the entry at this position is missing or is not
            // an object.
            return data.getJSONObject(position);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The ID is only the position, so it changes when entries shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates only when there is no recycled row to reuse; a recycled row keeps its old text
        // until it is overwritten below.
        if (vi == null)
            vi = inflater.inflate(R.layout.query_layout, null);

        TextView dateTV = vi.findViewById(R.id.dateTV);
        TextView idTV = vi.findViewById(R.id.studentIDTV);
        TextView stdTV = vi.findViewById(R.id.stdTv);
        TextView divTV = vi.findViewById(R.id.divTv);
        TextView nameTv = vi.findViewById(R.id.studentName);
        TextView queryTV = vi.findViewById(R.id.queryTV);
        Button replyBT = vi.findViewById(R.id.replyBT);

        try{
            // Each field fetches the object at this position again. If a key is missing, getString
            // throws, and the remaining fields and the click listener are skipped, so a reused row
            // can keep stale values.
            dateTV.setText("Date : "+data.getJSONObject(position).getString("date"));
            idTV.setText("StudentID : "+data.getJSONObject(position).getString("studentid"));
            stdTV.setText("STD : "+data.getJSONObject(position).getString("std"));
            divTV.setText("DIV : "+data.getJSONObject(position).getString("div"));
            nameTv.setText("Name : "+data.getJSONObject(position).getString("fullname"));
            queryTV.setText("Query : "+data.getJSONObject(position).getString("message"));
            replyBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Captures the final position, so the listener gets this row's index rather
                    // than a record.
                    listener.getItem(position);
                }
            });
        }catch (Exception e){

        }

        return vi;
    }

}
