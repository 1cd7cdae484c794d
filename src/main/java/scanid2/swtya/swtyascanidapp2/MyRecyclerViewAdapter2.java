/*
 * Lists message entries where each entry is either plain text or an http(s) link, and for links
 * adds a size label, an image preview when Model.IsImageExtension accepts the link, and download
 * and open actions. A download tap shows the shared progress overlay, and Downloadfile then queues
 * the link with DownloadManager into the public Downloads folder, keeping the returned id in a
 * static field. The static receiver hides the overlay when a completion broadcast carries that id.
 * The open action rebuilds the same Downloads path from the link's last path segment and hands the
 * file to a viewer app through FileProvider. All adapter state is static, so the list, context,
 * overlay and listener from the most recently constructed adapter serve every instance.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import scanid2.swtya.swtyascanidapp2.models.Model;

public class MyRecyclerViewAdapter2  extends RecyclerView.Adapter<MyRecyclerViewAdapter2.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    /**
     * Static, so a new adapter replaces the list for every instance; it is the caller's own list
     * object, so addItem and deleteItem change it for the caller too.
     */
    private static ArrayList<DataObject> mDataset;
    private static MyClickListener myClickListener;
    /**
     * Used for Picasso, toasts, the DownloadManager service, FileProvider URIs and starting viewer
     * activities; those starts add no FLAG_ACTIVITY_NEW_TASK, so this has to be an Activity
     * context.
     */
    private static Context swtyaContext;
    /**
     * Id of the latest queued download; each new download overwrites it, so only that download's
     * completion hides the overlay.
     */
    private static long downlaoadID;
    /**
     * Shown by the download tap, and hidden either by the receiver on a matching completion or by
     * Downloadfile when queueing throws.
     */
    private static RelativeLayout progressOverlay;


    /**
     * Holds the card's view references, found once when the holder is created and reused on every
     * rebind.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView swtyaDT,filesizetxt;
        TextView swtyaHWCon,download,openview,notetext;
        ImageView swtyaImgView;
        TextView imageNotification;

        public DataObjectHolder(View itemView) {
            super(itemView);
            swtyaDT = (TextView) itemView.findViewById(R.id.swtyaDT);
            swtyaHWCon = (TextView) itemView.findViewById(R.id.swtyaHWCon);
            swtyaImgView = (ImageView) itemView.findViewById(R.id.swtyaImgView);
            imageNotification = (TextView) itemView.findViewById(R.id.tv_image_notification);
            download=(TextView) itemView.findViewById(R.id.swtyadownload1);
            openview=(TextView) itemView.findViewById(R.id.openview1);
            notetext=( TextView) itemView.findViewById(R.id.notetext1);
            filesizetxt=( TextView) itemView.findViewById(R.id.filesizeid);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);
            // Runs once per created holder; the static receiver goes on the application context, so
            // no screen is held by it. swtyaContext must already be set by the constructor before
            // the first holder is built.
            swtyaContext.getApplicationContext().registerReceiver(OnDownloadComplete1, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        @Override
        public void onClick(View v) {
            // Passes the position at tap time, which is RecyclerView.NO_POSITION (-1) while the
            // row is being removed; setOnItemClickListener must have been called first, because
            // the listener is dereferenced here.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }


    }

    /**
     * Writes the static field through this, so the listener set on any instance is the one that
     * every adapter's rows call.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Overwrites all static state, so an adapter built later also redirects an earlier one's
     * binds, downloads and overlay.
     */
    public MyRecyclerViewAdapter2(ArrayList<DataObject> myDataset,Context context, RelativeLayout relativeLayout) {
        mDataset = myDataset;
        swtyaContext=context;
        progressOverlay=relativeLayout;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; parent is still passed
        // so the card's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hw_card_row, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        
        // The item's getSwtyaDt text fills the top line, getSwtyaIn is the body or link,
        // getSwtyaOe is the size shown with ' MB', and getSwtyaOut is the subject.
        holder.swtyaDT.setText(mDataset.get(position).getSwtyaDt());
        final String swtyaMsg = mDataset.get(position).getSwtyaIn();
        String fileSize = mDataset.get(position).getSwtyaOe();
        String subject = mDataset.get(position).getSwtyaOut();
        if(swtyaMsg.length()>0&&(swtyaMsg.startsWith("https://")|| swtyaMsg.startsWith("http://"))){
            holder.filesizetxt.setText(fileSize+" MB");
            Model m = new Model();
            // Image links get the preview and its notification text, with only the subject in the
            // text view; other links show the subject plus the link text and hide the image.
            if(m.IsImageExtension(swtyaMsg)){
                holder.imageNotification.setVisibility(View.VISIBLE);
                holder.swtyaImgView.setVisibility(View.VISIBLE);
                holder.download.setVisibility(View.VISIBLE);
                holder.openview.setVisibility(View.VISIBLE);
                holder.notetext.setVisibility(View.VISIBLE);
                holder.filesizetxt.setVisibility(View.VISIBLE);
                holder.swtyaHWCon.setText("Subject -" + subject );
                // Picasso shows the loader drawable while fetching and logo2 if the load fails,
                // then scales the image to the view's bounds and crops the overflow.
                Picasso.with(swtyaContext).load(swtyaMsg)
                        .placeholder(R.drawable.swtya_loader_gif)
                        .error(R.mipmap.logo2)
                        .fit()
                        .centerCrop()
                        .into(holder.swtyaImgView);
            }else{
                holder.swtyaHWCon.setVisibility(View.VISIBLE);
                holder.swtyaHWCon.setText("Subject -" + subject+"\n"+swtyaMsg);
                holder.imageNotification.setVisibility(View.GONE);
                holder.swtyaImgView.setVisibility(View.GONE);
                holder.download.setVisibility(View.VISIBLE);
                holder.openview.setVisibility(View.VISIBLE);
                holder.notetext.setVisibility(View.VISIBLE);
                holder.filesizetxt.setVisibility(View.VISIBLE);
            }
            // Reads the position when tapped rather than using the bound position, so an insert or
            // delete above this row doesn't send a stale index.
            holder.swtyaImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(holder.getAdapterPosition(),view);
                }
            });


            // download the file in download folder
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay goes up before the request is made, so a failure inside
                    // Downloadfile can take it down again.
                    progressOverlay.setVisibility(View.VISIBLE);
                    Downloadfile(swtyaMsg);
                }

            });
            // Substring tests, not suffix tests: a link such as ".../a.docs/x" also matches
            // ".doc". If no extension matches, the open listener is cleared for this bind.
            if(swtyaMsg.contains(".pdf") || swtyaMsg.contains(".doc")
                    || swtyaMsg.contains(".xls")|| swtyaMsg.contains(".mp4")
                    || swtyaMsg.contains(".mp3")) {

                String docBase64 = mDataset.get(position).getImagebase64();

                holder.openview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String fileName = new File(swtyaMsg).getName();
                            File filedir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                            File file = new File(filedir, fileName);

                            String filepath = file.getAbsolutePath();
                            // Audio gets "audio/mpeg" and video "video/mp4"; the file goes through
                            // the FileProvider.
                            if (filepath.contains(".mp4") || filepath.contains(".mp3")) {
                                // The authority string has to match the declared FileProvider;
                                // getUriForFile throws IllegalArgumentException for a file outside
                                // the provider's configured paths, and the outer catch turns that
                                // into a toast.
                                Uri mediaUri = FileProvider.getUriForFile(swtyaContext, "scanid2.swtya.swtyascanidapp2.fileprovider", file);
                                Intent intent = new Intent(Intent.ACTION_VIEW, mediaUri);
                                // The ".mp3" test runs on the whole path, and any ".mp3" match
                                // gives audio; every other match here is opened as video.
                                intent.setDataAndType(mediaUri, filepath.contains(".mp3") ? "audio/mpeg" : "video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // If no player is found, the error is only logged here; no toast
                                // appears, unlike in the outer catch.
                                try {
                                    Intent chooser = Intent.createChooser(intent, "Choose file");
                                    swtyaContext.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("ErrorIntent", e.getStackTrace().toString());
                                }
                            } else {
                                // For "report.pdf" the extension "pdf" maps to "application/pdf";
                                // an extension the map doesn't know gives a null type, and the
                                // intent then carries no MIME type.
                                MimeTypeMap map = MimeTypeMap.getSingleton();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // getFileExt takes the part after the last dot.
                                String type = map.getMimeTypeFromExtension(getFileExt(fileName));
                                Uri docUri = FileProvider.getUriForFile(swtyaContext, "scanid2.swtya.swtyascanidapp2.fileprovider", file);
                                swtyaContext.grantUriPermission(swtyaContext.getPackageName(), docUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(docUri, type);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                swtyaContext.startActivity(intent);

                            }
                        }catch (Exception e){
                            Log.e("Error",e.getMessage());
                            Toast.makeText(swtyaContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            } else {
                // Holders are reused, so without this, a link without one of these extensions
                // would keep the open action of whichever row last used this holder.
                holder.openview.setOnClickListener(null);
            }
        }else {
            // Plain messages hide the preview and all file controls; any listeners left from an
            // earlier bind sit on views that are now gone.
            holder.swtyaImgView.setVisibility(View.GONE);
            holder.imageNotification.setVisibility(View.GONE);
            holder.swtyaHWCon.setVisibility(View.VISIBLE);
            holder.swtyaHWCon.setText("Subject - " + subject+"\n"+swtyaMsg);
            holder.download.setVisibility(View.GONE);
            holder.openview.setVisibility(View.GONE);
            holder.notetext.setVisibility(View.GONE);
            holder.filesizetxt.setVisibility(View.GONE);

        }




    }

    /**
     * index must be in 0..size(), or add throws IndexOutOfBoundsException; notifyItemInserted lets
     * RecyclerView animate just that row.
     */
    public void addItem(DataObject dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be in 0..size()-1; removing by position fires the matching removal animation.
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
     * Receives the adapter position and the tapped view, from both row taps and preview-image
     * taps.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }


    private String getFileExt(String name) {
        // Returns the piece after the last dot. "a.b.c" gives "c"; a name with no dot comes back whole.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Only forwards to the static listener, so an image tap reaches the same callback as a row
     * tap; the passed view tells the two apart.
     */
    public void showDialog(int position,View view) {
        myClickListener.onItemClick(position,view);
    }

    /**
     * Every holder registers this one static instance; it acts only when the completed id equals
     * downlaoadID.
     */
    private static BroadcastReceiver OnDownloadComplete1=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //check if the broadcast message is for our Enqueued download
            long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            if(downlaoadID==id){
                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
                // Hides the overlay that the download tap showed.
                progressOverlay.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Returns right after queueing; the file arrives later, and the broadcast receiver reports
     * completion.
     */
    public void Downloadfile(String fileurl){
        try {
            // The SCANIDAPP folder is created under external storage if it is missing, while the
            // request below saves into the public Downloads directory.
            File file = new File(Environment.getExternalStorageDirectory() + "/SCANIDAPP");
            if (!file.exists())
                file.mkdirs();
            // get name only
            String fileOnly = new File(fileurl).getName();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileurl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle("Download-" + fileOnly);
            request.setDescription("Downloading file......" + fileOnly);
            request.allowScanningByMediaScanner();
            // The system notification stays visible during the download and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileOnly);
            DownloadManager manager = (DownloadManager) swtyaContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns this request's id; storing it is what lets the receiver match the
            // completion broadcast.
            downlaoadID = manager.enqueue(request);
            Toast.makeText(swtyaContext, "Download Started", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            // On failure the overlay that the click handler showed is hidden again.
            progressOverlay.setVisibility(View.GONE);
            Toast.makeText(swtyaContext,e.getMessage(),Toast.LENGTH_SHORT).show();
            Log.e("Error",e.getStackTrace().toString());
        }

    }

}
