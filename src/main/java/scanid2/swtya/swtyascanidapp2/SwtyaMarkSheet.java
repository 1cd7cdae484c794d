/*
 * Shows one student's mark sheet. The data is fetched from a web service by student and school ID
 * or, when offline, rebuilt from the JSON last cached in shared preferences. onCreate fills the
 * header from preferences and picks the source, and both paths end in swtyaRenderData, which
 * builds the exam spinner. Each spinner selection then calls swtyaRenderAcc2Spinner to fill the
 * subject rows and totals in swtyaResults, a list both recycler adapters display. From the menu,
 * saveMarksheetImage lays the sheet out at a fixed size, draws it to a PNG on external storage and
 * opens it in SwtyaZoomImg.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import scanid2.swtya.swtyascanidapp2.utils.Utility;

public class SwtyaMarkSheet extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener {

    RestAdapter radapter;
    SwtyaAPIsInterface restInt;
    RelativeLayout swtyaProgressbar;
    Spinner swtyaExamsSpinner;
    List<String> swtyaExamsList;
    List<Feedata1> feedata1;
    RelativeLayout swtyaProfileLay;
    SwtyaMSPojo swtyaModel;
    String swtyaSchoolID;
    LinearLayout swtyaScreenShotLay003, swtyaScreenShotLay007;
    TextView swtyaTF1;
    TextView swtyaRFIDNo, swtyaSTDnDIV, swtyaStudentName, swtyaGrNo, swtyaSchoolName, swtyaSchoolAddr;
    ImageView swtyaSchoolLogo;
    /**
     * Static, so these views and adapters are shared by every instance of this activity and stay
     * referenced after it is destroyed.
     */
    public static RecyclerView mRecyclerView, mRecyclerView1;
    private RecyclerView.LayoutManager mLayoutManager;
    public static RecyclerView.Adapter mAdapter,mAdapter1;
    /**
     * Endpoint for the RestAdapter built in onCreate; the paths declared in SwtyaAPIsInterface are
     * resolved against it.
     */
    String swtyaURL = "https://www.school-service.example/android/DataServicewcf.svc";
    /**
     * One entry per exam from the last rendered response; swtyaRenderAcc2Spinner uses the spinner
     * position directly as an index into this list.
     */
    private List<Examdetail> examdetails = new ArrayList<Examdetail>();
    TextView swtyaResult1, swtyaResult;
    private JSONObject json;
    /**
     * Holds the DataObject rows for the selected exam. getDataSet replaces it on each call, so
     * after onCreate it is the same list instance that mAdapter1 displays.
     */
    ArrayList swtyaResults;
    String swtyaStudentID;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private File outPutFile = null;
    TextView swtyaTotalMarks, swtyaTotalMarks1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_sheet);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // All student data lives in one preferences file, and each value is keyed per student by
        // appending swtyaStudentID to the key name, for example swtyaSchoolID_ followed by the ID.
        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();
        swtyaStudentID = pref.getString("swtyaStudentID", "");
        swtyaSchoolID = pref.getString("swtyaSchoolID_"+swtyaStudentID, "");

        swtyaTotalMarks = (TextView) findViewById(R.id.swtyaTotalMarks);
        swtyaResult = (TextView) findViewById(R.id.swtyaResult);
        swtyaTotalMarks1 = (TextView) findViewById(R.id.swtyaTotalMarks1);
        swtyaResult1 = (TextView) findViewById(R.id.swtyaResult1);
        swtyaExamsSpinner = (Spinner) findViewById(R.id.swtyaSpinner);
        swtyaProgressbar = (RelativeLayout) findViewById(R.id.swtyaProgressbar);
        swtyaExamsList = new ArrayList<String>();
        swtyaStudentID = pref.getString("swtyaStudentID", "");
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");

        swtyaSchoolLogo = (ImageView) findViewById(R.id.swtyaSchoolImg);
        swtyaScreenShotLay003 = (LinearLayout) findViewById(R.id.swtyaScreenShotLay003);
        swtyaScreenShotLay007 = (LinearLayout) findViewById(R.id.swtyaScreenShotLay);

        swtyaTF1 = (TextView) findViewById(R.id.swtyaTF1);
        swtyaRFIDNo = (TextView) findViewById(R.id.swtyaRFIDNo);
        swtyaSTDnDIV = (TextView) findViewById(R.id.swtyaStdnDiv);
        swtyaStudentName = (TextView) findViewById(R.id.swtyaStudentName);
        swtyaGrNo = (TextView) findViewById(R.id.swtyaGRNo);
        swtyaSchoolName = (TextView) findViewById(R.id.swtyaSchoolName);
        swtyaSchoolAddr = (TextView) findViewById(R.id.swtyaSchoolAddr);

        mRecyclerView = (RecyclerView) findViewById(R.id.swtyaRecView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // getDataSet runs twice here, and each call makes a new list and stores it in
        // swtyaResults, so the field ends up as the list given to mAdapter1. The first list stays
        // with mAdapter until swtyaRenderAcc2Spinner replaces mAdapter with an adapter over
        // swtyaResults.
        mAdapter = new MyRecyclerViewAdapterFees(getDataSet(),this,1);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView1 = (RecyclerView) findViewById(R.id.swtyaRecView1);
        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(this));
        mAdapter1 = new MyRecyclerViewAdapterFees1(getDataSet(),this,3);
        mRecyclerView1.setAdapter(mAdapter1);

        String schoolName = pref.getString("swtyaSchoolName_" + swtyaStudentID, "");
        String schoolLogo = pref.getString("swtyaSchoolLogo_" + swtyaStudentID, "");
        String rfidNo = pref.getString("swtyaRFID_" + swtyaStudentID, "");
        String std = pref.getString("swtyaSTD_" + swtyaStudentID, "");
        String div = pref.getString("swtyaDIV_" + swtyaStudentID, "");
        String grNo = pref.getString("swtyaGrNo_" + swtyaStudentID, "");
        String schoolAddr = pref.getString("swtyaSchoolAddr_" + swtyaStudentID, "");
        String studentName = pref.getString("swtyaStudentName_" + swtyaStudentID, "");

        swtyaStudentName.setText(studentName);
        swtyaSchoolName.setText(schoolName);
        swtyaSchoolAddr.setText(schoolAddr);
        swtyaGrNo.setText("Gr. No. : " + grNo);
        swtyaRFIDNo.setText("RFID No. : " + rfidNo);
        swtyaSTDnDIV.setText("Std/ Div : " + std + "/ " + div);
        // The logo is requested only for a non-empty URL. Picasso shows school_def while loading
        // and on error, and scales the image to 120 by 120 pixels.
        if (schoolLogo != null && schoolLogo.length() > 0) {
            Picasso.with(this).load(schoolLogo).placeholder(R.drawable.school_def)
                    .error(R.drawable.school_def)
                    .resize(120, 120).into(swtyaSchoolLogo);
        }

        String msModel = pref.getString("swtyaMSModel_" + swtyaStudentID, "");
        Boolean isConnected = new SwtyaConnectionDetector(getApplicationContext())
                .isConnectingToInternet();

        // Built before the branch, but restInt is used only on the connected path through
        // swtyaGetMarkSheet.
        radapter = new RestAdapter.Builder().setEndpoint(swtyaURL).build();
        restInt = radapter.create(SwtyaAPIsInterface.class);

        if (isConnected) {
            swtyaGetMarkSheet();
        } else {
            // Offline, the cached JSON from the last successful reply is parsed back into a model
            // and rendered without a request. With nothing cached, the user is sent back to
            // HomeActivity after the toast.
            if (((msModel != null) && msModel.length() > 0)) {
                Gson gson = new Gson();
                SwtyaMSPojo swtyaModel = gson.fromJson(msModel, SwtyaMSPojo.class);
                swtyaRenderData(swtyaModel);
            } else {
                Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                swtyaBackPressed();
            }
        }
    }


    /*Http Request*/
    private void swtyaGetMarkSheet(){

        // Hidden again in success. In failure it stays visible, and the activity leaves for
        // HomeActivity instead.
        swtyaProgressbar.setVisibility(View.VISIBLE);

        Map<String, String> params = new LinkedHashMap<String, String>();
        // The empty-string concatenation turns the values into strings, and LinkedHashMap keeps
        // the two parameters in insertion order.
        params.put("student_id", ""+swtyaStudentID);
        params.put("school_id", ""+swtyaSchoolID);
        try {
            // Asynchronous call. Retrofit 1 delivers these callbacks on the Android main thread,
            // which lets them touch views and show toasts directly.
            restInt.swtyaMS(params, new Callback<SwtyaMSPojo>() {
                @Override
                public void success(SwtyaMSPojo swtyaMSPojo, Response response) {
                    Log.e("Swtya", "Swtya OTP : 02 " + swtyaMSPojo.getMarksheetResult().getMsg()+swtyaMSPojo.getMarksheetResult().getStatus());
                    Gson gson = new Gson();
                    String json = gson.toJson(swtyaMSPojo);
                    swtyaModel = swtyaMSPojo;

                    // The reply is cached before its message is checked, so whatever the last
                    // successful reply was, even one without data, is what the offline path later
                    // replays. commit writes synchronously.
                    editor.putString("swtyaMSModel_" + swtyaStudentID, json);
                    editor.commit();

                    swtyaProgressbar.setVisibility(View.GONE);

                    // Both spellings count as data found. Any other message is shown as a toast,
                    // and the user returns to HomeActivity after 700 ms.
                    if (swtyaMSPojo.getMarksheetResult().getMsg().equals("DataFound") || swtyaMSPojo.getMarksheetResult().getMsg().equals("Data Found")) {
                        swtyaRenderData(swtyaMSPojo);
                    } else {
                        Toast.makeText(SwtyaMarkSheet.this, swtyaMSPojo.getMarksheetResult().getMsg(), Toast.LENGTH_SHORT).show();
                        swtyaBackPressed();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("Swtya", "Swtya OTP : 03 "+error.getMessage());
                    Toast.makeText(SwtyaMarkSheet.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    swtyaBackPressed();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int postion, long id) {
        // Only the exam spinner is handled, and selections from any other view are ignored.
        switch (parent.getId()) {
            case R.id.swtyaSpinner:
                swtyaRenderAcc2Spinner(postion);
                // swtyaRenderAcc2Spinner has already indexed examdetails with this position, so
                // this check guards only the label text.
                if(swtyaExamsList.size()>0)
                    swtyaTF1.setText("Exam Name : "+swtyaExamsList.get(postion));
                break;
        }
    }

    private void swtyaRenderData(SwtyaMSPojo swtyaModel){

        // Sets the field even on the offline path, where onCreate parses the cached JSON into a
        // local variable that shadows this field.
        this.swtyaModel = swtyaModel;

        // Each of the seven exam name slots is added in slot order unless it is empty or "NA". For
        // example, slots "Unit 1", "NA", "Term 1" give the spinner entries "Unit 1" and "Term 1"
        // at positions 0 and 1. Each slot is read through toString, so none may be null, and the
        // list is appended to without clearing.
        examdetails = swtyaModel.getMarksheetResult().getExamdetails();

        if(swtyaModel.getMarksheetResult().getExamname().getExam1().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam1().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam1().toString());
        if(swtyaModel.getMarksheetResult().getExamname().getExam2().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam2().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam2().toString());
        if(swtyaModel.getMarksheetResult().getExamname().getExam3().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam3().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam3().toString());
        if(swtyaModel.getMarksheetResult().getExamname().getExam4().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam4().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam4().toString());
        if(swtyaModel.getMarksheetResult().getExamname().getExam5().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam5().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam5().toString());
        if(swtyaModel.getMarksheetResult().getExamname().getExam6().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam6().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam6().toString());
        if(swtyaModel.getMarksheetResult().getExamname().getExam7().toString().length()>0 && !swtyaModel.getMarksheetResult().getExamname().getExam7().toString().equals("NA"))
            swtyaExamsList.add(swtyaModel.getMarksheetResult().getExamname().getExam7().toString());

        // The listener is set before the adapter. Attaching the adapter makes the spinner report
        // its initial selection of position 0 once it is laid out, which fills the first exam's
        // rows without user action.
        swtyaExamsSpinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter21 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, swtyaExamsList);
        adapter21.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        swtyaExamsSpinner.setAdapter(adapter21);
    }

    /**
     * Fills the subject table and totals for the exam at position. The grade, mark, remark and
     * subject lists are matched by index, so each must be at least as long as the subject name
     * list, or get throws IndexOutOfBoundsException.
     */
    public void swtyaRenderAcc2Spinner(int position)  {
        List<String> subMaxMrk = new ArrayList<String>();
        List<String> subMinMrk = new ArrayList<String>();
        List<String> subObMrk = new ArrayList<String>();
        List<String> subGr = new ArrayList<String>();
        List<String> subRmk = new ArrayList<String>();
        List<String> sub = new ArrayList<String>();
        int allMarksCounter=0,allMaxMarksCounter=0;
        subGr = examdetails.get(position).getGrade();
        subMaxMrk = examdetails.get(position).getMaxmarks();
        subMinMrk = examdetails.get(position).getMinmarks();
        subObMrk = examdetails.get(position).getObtainedmarks();
        subRmk = examdetails.get(position).getRemarks();
        sub = examdetails.get(position).getSubjectname();
        // Cleared in place rather than replaced, so mAdapter1, which holds this same list, sees
        // the new rows when notified below.
        swtyaResults.clear();
        for(int i=0;i<sub.size();i++){
            // One row per subject, holding the subject, the minimum mark, obtained over maximum
            // such as "45/50", the grade and the remark.
            DataObject obj = new DataObject(sub.get(i),subMinMrk.get(i),subObMrk.get(i)+"/"+subMaxMrk.get(i),subGr.get(i),subRmk.get(i));
            swtyaResults.add(i, obj);
            // Marks that are no whole number, such as an absent mark, count as 0 in the total.
            try { allMarksCounter+=Integer.parseInt(subObMrk.get(i)); } catch (NumberFormatException e) { e.printStackTrace(); }
            // Example: obtained "45", "AB", "30" against maximum "50", "50", "50" give totals of
            // 75 and 150, shown as 75/150.
            try { allMaxMarksCounter+=Integer.parseInt(subMaxMrk.get(i)); } catch (NumberFormatException e) { e.printStackTrace(); }
        }
        mAdapter1.notifyDataSetChanged();

        // The same total and result are written to both copies of the summary, one near each
        // table.
        swtyaTotalMarks.setText(allMarksCounter+"/"+allMaxMarksCounter);
        swtyaResult.setText(examdetails.get(position).getResult());

        swtyaTotalMarks1.setText(allMarksCounter+"/"+allMaxMarksCounter);
        swtyaResult1.setText(examdetails.get(position).getResult());

        // A fresh adapter over the shared list replaces the previous one each time an exam is
        // selected. It does not get the click listener from onResume until the next resume.
        mAdapter = new MyRecyclerViewAdapterFees(swtyaResults,this,1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }



    /*Internal Method*/
    public void swtyaBackPressed() {
        // The Handler is bound to the calling thread's looper, so this must be called on the main
        // thread. After 700 ms it opens HomeActivity and closes this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent swtyaIntent = new Intent(SwtyaMarkSheet.this, HomeActivity.class);
                startActivity(swtyaIntent);
                finish();
            }
        }, 700);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and HomeActivity is then started, so
        // back always leads to a new HomeActivity.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.swtya_save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up does the same as back, minus the default back handling.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                return true;

            case R.id.swtya_save_img:
                // When the check fails, only a toast is shown here. A later grant that arrives in
                // onRequestPermissionsResult with code 2001 starts the save.
                if (Utility.isStoragePermission(this)) {
                    saveMarksheetImage();
                } else {
                    Toast.makeText(this, R.string.enable_storage_permission, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2001:
                // Only the first grant result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveMarksheetImage();
                }
        }
    }

    /*Save Mark Sheet for Swtya*/
    int swtyaExtraRows=0;
    private void saveMarksheetImage() {
        Toast.makeText(this, "Please wait... generating a preview", Toast.LENGTH_SHORT).show();
        final android.os.Handler swtyaHandler = new android.os.Handler();
        // Runs once, 2.1 s after the toast above, on the queue of this Handler's thread.
        swtyaHandler.postDelayed(new Runnable() {
            public void run() {
                // The field is never reset, so every run in this instance adds 5 more rows of 46
                // px: 230 px on the first save, 460 px on the second.
                swtyaExtraRows += 5;
                int recyclerViewH = mRecyclerView.computeVerticalScrollRange();
                int recyclerViewOS = mRecyclerView.computeVerticalScrollExtent();
                int recyclerViewOH = mRecyclerView.computeVerticalScrollOffset();
                // Height is 1206 plus the table's scroll range plus 46 per extra row. Example: a
                // range of 600 with 5 rows gives 1206 + 600 + 230 = 2036 px, at a fixed width of
                // 1060 px.
                swtyaScreenShotLay007.measure(1060,
                        195 + recyclerViewH + (swtyaExtraRows*46) +14+72 + 45+45+790);
                // The layout fixes the view's bounds, and screenShot reads getWidth and getHeight,
                // so the bitmap comes out 1060 by the computed height.
                swtyaScreenShotLay007.layout(0, 0, 1060,
                        195 + recyclerViewH + (swtyaExtraRows*46) +14+ 72 + 45+45+790);

                // An ARGB_8888 bitmap uses 4 bytes per pixel. At 1060 by 2036 that is about 8.6
                // MB.
                Bitmap b = screenShot(swtyaScreenShotLay007);
                String path = Environment.getExternalStorageDirectory() + "/SCANiD/";
                outPutFile = new File(path, String.valueOf(System.currentTimeMillis()) + ".png");
                /*Save in specific directory*/
                String saveFilePath = Environment.getExternalStorageDirectory() + "/SCANiD/Marksheet/";
                File fileSaveDir = new File(saveFilePath);
                // The mkdirs result is ignored. If the folder cannot be created, the
                // FileOutputStream below throws, and the catch shows the error toast.
                fileSaveDir.mkdirs();
                // The name carries the current time in milliseconds. The exists check below
                // removes a file of the same name before writing.
                String fileName = "Marksheet_"+String.valueOf(System.currentTimeMillis()) + ".png";
                File outFile = new File(fileSaveDir, fileName);

                if (outFile.exists()) {
                    outFile.delete();
                }
                // try-with-resources closes the stream. On any error the runnable returns before
                // the preview opens, so this activity stays open.
                try (FileOutputStream out = new FileOutputStream(outFile)) {
                    b.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SwtyaMarkSheet.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    return;
                }
                swtyaHandler.removeCallbacks(this);
                /*Start Preview of Screen*/
                Intent intent = new Intent(SwtyaMarkSheet.this
                        , SwtyaZoomImg.class);
                // The preview receives the saved file's full path plus a tag naming this screen as
                // its source, and this activity finishes after starting it.
                intent.putExtra("SwtyaFromWhere", "SwtyaMS");
                intent.putExtra("SwtyaImgUrl", Environment
                        .getExternalStorageDirectory() + "/SCANiD/Marksheet/" + fileName);
                startActivity(intent);
                finish();
                Toast.makeText(SwtyaMarkSheet.this, "Marksheet saved successfully", Toast.LENGTH_SHORT).show();
            }
        }, 2100);
    }

    /**
     * Creates a new empty list and stores it in swtyaResults, so the caller's adapter and the
     * field share that instance until the next call.
     */
    private ArrayList<DataObject> getDataSet() {
        swtyaResults = new ArrayList<DataObject>();
        return swtyaResults;
    }

    @Override
    protected void onResume(){
        // The cast holds because mAdapter is only ever given a MyRecyclerViewAdapterFees. The
        // listener does nothing and is attached only to the adapter current at resume time.
        super.onResume();
        ((MyRecyclerViewAdapterFees) mAdapter).setOnItemClickListener( new MyRecyclerViewAdapterFees.MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }
        });
    }

    /**
     * Draws the view at its current laid-out size. A width or height of zero makes createBitmap
     * throw, so the view must be laid out first, as saveMarksheetImage does.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
