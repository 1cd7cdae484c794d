/*
 * Shows each JSONObject of a JSONArray as a row inflated from switch_layout_home, with labelled
 * student ID, STD, DIV, name and grno. Each row's button passes the row position to the
 * queryInterface listener. Rows are reused through convertView.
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

public class SwitchAdpt extends BaseAdapter {

    Context context;
    JSONArray data;
    /**
     * Static, so the most recently constructed adapter sets the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    private queryInterface listener;

    public SwitchAdpt(Context context, JSONArray data, queryInterface listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the array length; an empty array shows no rows.
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Gives null when the position holds no JSONObject, because the exception is
            // discarded.
            return data.getJSONObject(position);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable if the array changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses a recycled row when one is given; its earlier text stays until it is overwritten
        // below.
        if (vi == null)
            vi = inflater.inflate(R.layout.switch_layout_home, null);

        TextView dateTV = vi.findViewById(R.id.dateTV);
        TextView idTV = vi.findViewById(R.id.studentIDTV);
        TextView stdTV = vi.findViewById(R.id.stdTv);
        TextView divTV = vi.findViewById(R.id.divTv);
        TextView nameTv = vi.findViewById(R.id.studentName);
        TextView queryTV = vi.findViewById(R.id.queryTV);
        Button replyBT = vi.findViewById(R.id.replyBT);

        try{
            // The date field is hidden rather than filled.
            dateTV.setVisibility(View.INVISIBLE);
            idTV.setText("StudentID : "+data.getJSONObject(position).getString("studentid"));
            stdTV.setText("STD : "+data.getJSONObject(position).getString("std"));
            divTV.setText("DIV : "+data.getJSONObject(position).getString("div"));
            // Reads the "name" key, and the next line shows "grno" in the view that holds the
            // message in the query layout.
            nameTv.setText("Name : "+data.getJSONObject(position).getString("name"));
            queryTV.setText("Grno : "+data.getJSONObject(position).getString("grno"));
            // If any getString above throws, this listener is not set, and a recycled row keeps
            // its previous listener and position.
            replyBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.getItem(position);
                }
            });
        }catch (Exception e){

        }

        return vi;
    }

}
