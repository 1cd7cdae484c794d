package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Attendance day rows: date, first in, other punches, last out, present/absent. The listener is
 * static, so it carries over to adapters built after it was set.
 */
public class MyRecyclerViewAdapter1 extends RecyclerView.Adapter<MyRecyclerViewAdapter1.DataObjectHolder> {
    private static MyClickListener myClickListener;
    private ArrayList<DataObject> mDataset;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView swtyaAttDate, swtyaAttIn, swtyaAttOther, swtyaAttOut, swtyaAttPA;

        public DataObjectHolder(View itemView) {
            super(itemView);
            swtyaAttDate = (TextView) itemView.findViewById(R.id.swtyaAttDate);
            swtyaAttIn = (TextView) itemView.findViewById(R.id.swtyaAttIn);
            swtyaAttOther = (TextView) itemView.findViewById(R.id.swtyaAttOther);
            swtyaAttOut = (TextView) itemView.findViewById(R.id.swtyaAttOut);
            swtyaAttPA = (TextView) itemView.findViewById(R.id.swtyaAttPA);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public MyRecyclerViewAdapter1(ArrayList<DataObject> myDataset, Context context) {
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_card_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataObject obj = mDataset.get(position);
        holder.swtyaAttDate.setText(obj.getSwtyaDt());
        holder.swtyaAttIn.setText("First In : " + obj.getSwtyaIn());
        holder.swtyaAttOther.setText("Other : " + obj.getSwtyaOe());
        holder.swtyaAttOut.setText("Last Out : " + obj.getSwtyaOut());
        holder.swtyaAttPA.setText(obj.getSwtyaPA());
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
