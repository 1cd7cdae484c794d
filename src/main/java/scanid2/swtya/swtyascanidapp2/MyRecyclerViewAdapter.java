package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import scanid2.swtya.swtyascanidapp2.models.Model;

/**
 * Notice rows. For "Staff" (sent homework) a row holds date, message, div, std and subject; for
 * notifications it holds date, message and file size. A message that is a file link shows its size
 * (notifications) and, for an image, a preview; tapping the row goes to the listener. The listener
 * is static, so it carries over to adapters built after it was set.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.DataObjectHolder> {
    private static MyClickListener myClickListener;
    private ArrayList<DataObject> mDataset;
    private Context swtyaContext;
    private String swtyaFrom;

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView swtyaDT, swtyaHWCon, filesizetxt;
        ImageView swtyaImgView;

        public DataObjectHolder(View itemView) {
            super(itemView);
            swtyaDT = (TextView) itemView.findViewById(R.id.swtyaDT);
            swtyaHWCon = (TextView) itemView.findViewById(R.id.swtyaHWCon);
            swtyaImgView = (ImageView) itemView.findViewById(R.id.swtyaImgView);
            filesizetxt = (TextView) itemView.findViewById(R.id.filesizeid);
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

    public MyRecyclerViewAdapter(ArrayList<DataObject> myDataset, Context context, String from, RelativeLayout relativeLayout) {
        mDataset = myDataset;
        swtyaContext = context;
        swtyaFrom = from;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notice_card_row, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        DataObject obj = mDataset.get(position);
        boolean staff = "Staff".equals(swtyaFrom);
        String swtyaMsg = obj.getSwtyaIn();
        String head = staff ? "STD - " + obj.getSwtyaOut() + "  DIV - " + obj.getSwtyaOe() + "\nSubject - " + obj.getSwtyaPA() + "\n" : "";
        boolean file = swtyaMsg.startsWith("https://") || swtyaMsg.startsWith("http://");
        boolean image = file && Model.IsImageExtension(swtyaMsg);

        holder.swtyaDT.setText(obj.getSwtyaDt());
        holder.swtyaHWCon.setText(image ? head.trim() : head + swtyaMsg);
        holder.filesizetxt.setVisibility(file && !staff ? View.VISIBLE : View.GONE);
        holder.filesizetxt.setText(obj.getSwtyaOe() + " MB");
        holder.swtyaImgView.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            Picasso.with(swtyaContext).load(swtyaMsg)
                    .placeholder(R.drawable.swtya_loader_gif)
                    .error(R.mipmap.logo2)
                    .fit()
                    .centerCrop()
                    .into(holder.swtyaImgView);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

}
