/*
 * Binds fee or receipt rows: five getters of each DataObject fill five text views on every bind.
 * In modes 0 and 2, four extra lines are each shown with their text or hidden when the value is
 * exactly "SwtyaIgnoreThis". In any other mode those lines are left alone, and the row's container
 * is striped by position parity instead. The mode given to the constructor fixes both the inflated
 * layout and the bind path for the instance's life, so each layout must contain the ids its path
 * touches. Row taps report their position through the static listener, which has to be set before
 * the first tap.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Receipt-style list with three layouts chosen by swtyaMode: 0, 2, or any other value. Each instance
 * keeps its own dataset, context and mode; the click listener is static and shared.
 */
public class MyRecyclerViewAdapterFees extends RecyclerView.Adapter<MyRecyclerViewAdapterFees.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * The caller's list itself; addItem and deleteItem change it and notify RecyclerView, while
     * edits made straight on the list need the caller's own notify call.
     */
    private ArrayList<DataObject> mDataset;
    /**
     * Static: the last setOnItemClickListener call on any instance of this class sets the listener
     * for all of them.
     */
    private static MyClickListener myClickListener;
    private Context swtyaContext;
    private int swtyaMode;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView swtyaRecNo;
        TextView swtyaDate;
        TextView swtyaIssuedBy;
        TextView swtyaPayMode;
        TextView swtyaPaidAmt;
        TextView swtya1;
        TextView swtya2;
        TextView swtya3;
        TextView swtya4;
        LinearLayout swtyaLL;

        /**
         * findViewById leaves a field null when the inflated layout lacks that id; the bind
         * touches swtya1..swtya4 only in modes 0 and 2 and swtyaLL only otherwise, but it sets the
         * five receipt fields in every mode.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            swtyaRecNo = (TextView) itemView.findViewById(R.id.swtyaRecNo);
            swtyaDate = (TextView) itemView.findViewById(R.id.swtyaDate);
            swtyaIssuedBy = (TextView) itemView.findViewById(R.id.swtyaIssuedBy);
            swtyaPayMode = (TextView) itemView.findViewById(R.id.swtyaPayMode);
            swtyaPaidAmt = (TextView) itemView.findViewById(R.id.swtyaPaidAmt);
            swtya1 = (TextView) itemView.findViewById(R.id.swtya1);
            swtya2 = (TextView) itemView.findViewById(R.id.swtya2);
            swtya3 = (TextView) itemView.findViewById(R.id.swtya3);
            swtya4 = (TextView) itemView.findViewById(R.id.swtya4);
            swtyaLL = (LinearLayout) itemView.findViewById(R.id.swtyaLL);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, or NO_POSITION (-1) while a
            // removal is pending.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        // Assigns the static field, so the listener isn't per-instance despite the this prefix.
        this.myClickListener = myClickListener;
    }

    public MyRecyclerViewAdapterFees(ArrayList<DataObject> myDataset,Context context,int mode) {
        mDataset = myDataset;
        swtyaContext=context;
        swtyaMode=mode;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view;
        // Every view type gets the same layout, because the choice depends only on the mode
        // and ignores viewType.
        if(swtyaMode==0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.swtya_fees_card, parent, false);
        } else if( swtyaMode==2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.swtya_fees_card1, parent, false);
        }
        else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_ms, parent, false);

        }
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // getSwtyaDt goes to the receipt-number view, getSwtyaIn to the date, getSwtyaOe to
        // issued-by, getSwtyaOut to pay mode and getSwtyaPA to the paid amount.
        holder.swtyaRecNo.setText(mDataset.get(position).getSwtyaDt());
        holder.swtyaDate.setText(mDataset.get(position).getSwtyaIn());
        holder.swtyaIssuedBy.setText(mDataset.get(position).getSwtyaOe());
        holder.swtyaPayMode.setText(mDataset.get(position).getSwtyaOut());
        holder.swtyaPaidAmt.setText(mDataset.get(position).getSwtyaPA());
        if(swtyaMode==0) {
            // The sentinel test is an exact, case-sensitive match: "SwtyaIgnoreThis" hides the
            // line, while "swtyaignorethis" or "" is shown as text. A null getter result throws
            // here.
            if (mDataset.get(position).getSwtya1().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya1.setVisibility(View.GONE);
            } else {
                // VISIBLE is set again on every show because a recycled holder may have had this
                // line hidden by its previous row.
                holder.swtya1.setVisibility(View.VISIBLE);
                holder.swtya1.setText(mDataset.get(position).getSwtya1().toString());
            }
            if (mDataset.get(position).getSwtya2().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya2.setVisibility(View.GONE);
            } else {
                holder.swtya2.setVisibility(View.VISIBLE);
                holder.swtya2.setText(mDataset.get(position).getSwtya2().toString());
            }
            if (mDataset.get(position).getSwtya3().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya3.setVisibility(View.GONE);
            } else {
                holder.swtya3.setVisibility(View.VISIBLE);
                holder.swtya3.setText(mDataset.get(position).getSwtya3().toString());
            }
            if (mDataset.get(position).getSwtya4().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya4.setVisibility(View.GONE);
            } else {
                holder.swtya4.setVisibility(View.VISIBLE);
                holder.swtya4.setText(mDataset.get(position).getSwtya4().toString());
            }
        }else if(swtyaMode==2){
            // Runs the same four checks as mode 0; only the layout inflated in onCreateViewHolder
            // differs.
            if (mDataset.get(position).getSwtya1().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya1.setVisibility(View.GONE);
            } else {
                holder.swtya1.setVisibility(View.VISIBLE);
                holder.swtya1.setText(mDataset.get(position).getSwtya1().toString());
            }
            if (mDataset.get(position).getSwtya2().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya2.setVisibility(View.GONE);
            } else {
                holder.swtya2.setVisibility(View.VISIBLE);
                holder.swtya2.setText(mDataset.get(position).getSwtya2().toString());
            }
            if (mDataset.get(position).getSwtya3().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya3.setVisibility(View.GONE);
            } else {
                holder.swtya3.setVisibility(View.VISIBLE);
                holder.swtya3.setText(mDataset.get(position).getSwtya3().toString());
            }
            if (mDataset.get(position).getSwtya4().toString().equals("SwtyaIgnoreThis")) {
                holder.swtya4.setVisibility(View.GONE);
            } else {
                holder.swtya4.setVisibility(View.VISIBLE);
                holder.swtya4.setText(mDataset.get(position).getSwtya4().toString());
            }
        }else {
            // Position 0 is pink, 1 blue, 2 pink, and so on; the color comes from the position
            // passed to this bind.
            if (position % 2 == 0) {
                holder.swtyaLL.setBackgroundColor(swtyaContext.getResources().getColor(R.color.swtyaPinkColor));
            } else {
                holder.swtyaLL.setBackgroundColor(swtyaContext.getResources().getColor(R.color.swtyablue));
            }
        }
    }

    /**
     * index must be in 0..size(), or add throws IndexOutOfBoundsException before anything is
     * announced.
     */
    public void addItem(DataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be in 0..size()-1, or remove throws IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Gets the tapped row's adapter position and its item view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


}
