/*
 * Shows the current student's homework list in a RecyclerView and lets the user narrow it by date
 * or by subject. onCreate reads the student and school ids from the "SwtyaPref" preferences. It
 * then either fetches homework through the Retrofit interface or, when offline, renders the last
 * response cached as JSON in the same preferences. swtyaRenderData turns the notes into DataObject
 * rows plus a parallel list of date strings, and swtyaFilterHW and swtyaSubFilterHW rebuild the
 * adapter from those shared lists; a subject pick narrows the current date result when one exists.
 * A separate AsyncTask posts the school and standard to fetch the subject names that fill the
 * subject popup.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import scanid2.swtya.swtyascanidapp2.models.HomeworkReqFilterPojo;

public class SwtyaHomeWork extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int mYear, mMonth, mDay;
    /**
     * Base endpoint for the Retrofit adapter built in onCreate; swtyaGeSubject later overwrites
     * this field, but the RestAdapter is built from it before that happens, so the homework call
     * keeps this endpoint.
     */
    String swtyaURL = "https://www.school-portal.example/android/DataServicewcf.svc";
    SwtyaAPIsInterface restInt;
    RestAdapter radapter;
    TextView swtyaStudentName,swtyaSchoolName,swtyaStdDiv,swtyaAddr,
            swtyaRollNo,swtyaRfid,swtyaDob,swtyaMobNo,swtyaGender,swtyaGrNo,swtyaShift;
    ImageView swtyaProfile;

    String swtyaSchoolID,swtyaStudentID,swtyaStd1,swtyaDiv1,swtyaAddr1,swtyaPhotoPath1,swtyaRollNo1,
            swtyaRfid1,swtyaDob1,swtyaMobNo1,swtyaGender1,swtyaGrNo1,swtyaShift1;
    String swtyaStudentName1,swtyaSchoolName1,stdPref;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    List<Note> notes;
    List<Note> Filterednotes;
    RelativeLayout swtyaProfileLay,swtyaProgressbar;
    /**
     * swtyaResults holds every rendered row, swtyaDateList holds the first ten characters of each
     * note's date at the same index, and swtyaFilteredResults holds the list produced by the last
     * filter; the click handler reads the latter when it is non-empty.
     */
    ArrayList swtyaDateList,swtyaResults,swtyaFilteredResults;
    /**
     * Result of the last date filter, or null after a fresh render; swtyaSubFilterHW treats null
     * as "search all notes".
     */
    ArrayList<DataObject> swtyaFilteredDateResults;
    EditText swtyaFromDT, subFilterBT;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    Boolean isFiltered = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        swtyaFromDT  = findViewById(R.id.swtyaFromDT);
        subFilterBT= findViewById(R.id.swtyaSubjectFilter);

        swtyaProgressbar=findViewById(R.id.swtyaProgressbar);
        myCalendar = Calendar.getInstance();

        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();
        String std=pref.getString("newStudentStd","");
        String div=pref.getString("newStudentDiv","");
        setTitle("Homework ( "+std+"-"+div+" )");


        swtyaStudentID=pref.getString("swtyaStudentID","");
        // The school id is stored per student, keyed by the student id read on the line above, so
        // that id must be read first.
        swtyaSchoolID=pref.getString("swtyaSchoolID_"+swtyaStudentID,"");
        stdPref=pref.getString("emailviewTXT","");
        stdPref=pref.getString("newStudentStd","");
        // Opening this screen zeroes the stored homework notification count for this student;
        // commit writes synchronously.
        editor.putInt("swtyaNotifCountHW_"+swtyaStudentID, 0);
        editor.commit();

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);


        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new MyRecyclerViewAdapter2(getDataSet(),this,swtyaProgressbar);
        mRecyclerView.setAdapter(mAdapter);

        // Created before either render path below runs, since swtyaRenderData clears this list.
        swtyaDateList=new ArrayList();

        // The chosen date is written into the shared calendar and the list is filtered at once;
        // there is no separate apply step.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                swtyaFilterHW();

            }

        };

        swtyaFromDT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen date, or on today at first use, since
                // myCalendar starts from Calendar.getInstance().
                new DatePickerDialog(SwtyaHomeWork.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Cached JSON of the last homework response, written by swtyaGetHW; empty when none has
        // been saved for this student.
        String hwModel=pref.getString("swtyaHWModel_"+swtyaStudentID,"");


        SwtyaConnectionDetector CD=new SwtyaConnectionDetector(getApplicationContext());
        Boolean isNet=CD.isConnectingToInternet();
        radapter=new RestAdapter.Builder().setEndpoint(swtyaURL).build();
        restInt=radapter.create(SwtyaAPIsInterface.class);

        // When online the list is always refetched; the cache is read only when offline, and with
        // no cache the screen shows a toast and returns home.
        if(isNet){
            swtyaGetHW();
        }else
        {
            if(hwModel!=null && hwModel.length()>0){
                Gson gson=new Gson();
                SwtyaHWPojo  data=gson.fromJson(hwModel,SwtyaHWPojo.class);
                swtyaRenderData(data);
            }else{

                Toast.makeText(this,"Please check your internet connection.",Toast.LENGTH_SHORT).show();
                swtyaBackPressed();

            }
        }

        //Subject Filter
        HomeworkReqFilterPojo homeworkReqFilterPojo=new HomeworkReqFilterPojo();
        homeworkReqFilterPojo.setSchool_id(swtyaSchoolID);
        homeworkReqFilterPojo.setStd(stdPref);
        Gson gson = new Gson();
        value = gson.toJson(homeworkReqFilterPojo);
        Log.e("Swtya","subject : "+ value);
        // Runs independently of the homework load, so the subject popup may become ready before or
        // after the list is filled.
        new swtyaGeSubject().execute();
    }

    //Method to filter data based on date.
    public void swtyaFilterHW(){
        // The picked date is formatted as dd/MM/yyyy and compared with swtyaDateList, so a match
        // needs the server date to begin in that same format.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        swtyaFromDT.setText(sdf.format(myCalendar.getTime()));
        swtyaFilteredDateResults=new ArrayList<DataObject>();

        int freq=0;

        if(swtyaDateList.size()>0 && swtyaDateList.contains(sdf.format(myCalendar.getTime())))
        {
            // freq counts the notes on that date, and the loop copies freq consecutive notes
            // starting at the first matching index; for example, a date list [A, B, B, C] filtered
            // on B gives freq 2, start index 1, and rows 1 and 2.
            freq = Collections.frequency(swtyaDateList,sdf.format(myCalendar.getTime()));
            Log.e("Swtya","Swtya date list : "+ freq);
            int noteIndex = swtyaDateList.indexOf(sdf.format(myCalendar.getTime()));
            for(int m=0;m<freq;m++)
            {
                DataObject obj = new DataObject(notes.get(noteIndex).getDate(),
                        notes.get(noteIndex).getHomeworkmsg(),
                        notes.get(noteIndex).getFilesize(),
                        notes.get(noteIndex).getSubjects(),"");
                swtyaFilteredDateResults.add(m,obj);
                noteIndex++;
            }
        }else
        {
            // With no match, the adapter is still replaced below by the empty list, so the screen
            // clears.
            Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
        }
        // The date result becomes the list that the item click handler reads.
        swtyaFilteredResults=swtyaFilteredDateResults;
        mAdapter = new MyRecyclerViewAdapter2(swtyaFilteredDateResults,this,swtyaProgressbar);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }
    //Method to filter data based on Subject.
    public void swtyaSubFilterHW(String subText){
        try{
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            // A fresh list is built on each call, so picking a second subject filters again from
            // the date result or from all notes, not from the previous subject result.
            swtyaFilteredResults=new ArrayList();
            int k=0;
            // A date filter result, even an empty one, takes precedence; after a fresh render it
            // is null and all notes are searched instead.
            if(swtyaFilteredDateResults!=null){
                if(swtyaFilteredDateResults.size()>0){

                    for(int m=0;m<swtyaFilteredDateResults.size();m++)
                    {
                        if(swtyaFilteredDateResults.get(m).getSwtyaOut()!=null){
                            if(swtyaFilteredDateResults.get(m).getSwtyaOut().equalsIgnoreCase(subText))
                            {
                                swtyaFilteredResults.add(k,swtyaFilteredDateResults.get(m));
                                k++;
                            }}

                    }
                }
            }else
            {
                // notes stays null until a render has run, which throws here and ends in the catch
                // toast.
                if(notes.size()>0)
                {
                    for(int m=0;m<notes.size();m++)
                    {
                        if(notes.get(m).getSubjects()!=null){
                            if(notes.get(m).getSubjects().equalsIgnoreCase(subText))
                            {
                                DataObject obj = new DataObject(notes.get(m).getDate(),
                                        notes.get(m).getHomeworkmsg(),
                                        notes.get(m).getFilesize(),
                                        notes.get(m).getSubjects(),"");
                                swtyaFilteredResults.add(k,obj);
                                k++;
                            }}

                    }
                }else
                {
                    Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                }
            }
            mAdapter = new MyRecyclerViewAdapter2(swtyaFilteredResults,this,swtyaProgressbar);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();

            // The button label shows the chosen subject.
            subFilterBT.setText(subText);
        }catch (Exception e){
            Toast.makeText(this, "Something went wrong ", Toast.LENGTH_SHORT).show();}

    }

    private void swtyaGetHW() {
        swtyaProgressbar.setVisibility(View.VISIBLE);
        // Both ids are sent as strings; an id missing from the preferences is sent as the empty
        // string, since that is the getString default.
        Map map = new LinkedHashMap();
        map.put("student_id",""+swtyaStudentID);
        map.put("school_id",""+swtyaSchoolID);
        try {
            restInt.swtyaHW(map, new retrofit.Callback<SwtyaHWPojo>() {
                @Override
                public void success(SwtyaHWPojo data, retrofit.client.Response response) {

                    Log.e("Swtya","Swtya OTP : 02 "+data.getGetNotificationsResult().getMsg()+data.getGetNotificationsResult().getStatus());

                    Gson gson=new Gson();
                    // The whole response is cached before its message is checked, so the offline
                    // path in onCreate renders whatever the server last returned.
                    String hwModel=gson.toJson(data);
                    editor.putString("swtyaHWModel_"+swtyaStudentID, hwModel);
                    editor.commit();

                    swtyaProgressbar.setVisibility(View.GONE);
                    // Only "DataFound" or "Data Found" renders the list; any other message is
                    // shown as a toast, and the screen returns home.
                    if(data.getGetNotificationsResult().getMsg().equals("DataFound") ||data.getGetNotificationsResult().getMsg().equals("Data Found")){
                        swtyaRenderData(data);
                    }else
                    {
                        Toast.makeText(SwtyaHomeWork.this,data.getGetNotificationsResult().getMsg(),Toast.LENGTH_SHORT).show();
                        swtyaBackPressed();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Log.e("Swtya","Swtya OTP : 03 "+retrofitError.getMessage());
                    Toast.makeText(SwtyaHomeWork.this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                    // Network and conversion failures also send the user back home.
                    swtyaBackPressed();
                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces all list state from a response: it clears the date and row lists and resets both
     * filter results so later filters start from the full notes. It then builds one DataObject and
     * one ten-character date key per note, at matching indexes. It must run after getDataSet and
     * after swtyaDateList is created in onCreate.
     */
    private void swtyaRenderData(SwtyaHWPojo data)
    {
        notes = data.getGetNotificationsResult().getNotes();
        swtyaDateList.clear();
        swtyaResults.clear();
        swtyaFilteredResults=new ArrayList();
        swtyaFilteredDateResults=null;
        for(int i=0;i<notes.size();i++){

            DataObject obj = new DataObject(notes.get(i).getDate(),
                    notes.get(i).getHomeworkmsg(),
                    notes.get(i).getFilesize(),
                    notes.get(i).getSubjects(),"");
            swtyaResults.add(i,obj);
            // substring(0,10) throws if a note date is shorter than ten characters.
            swtyaDateList.add(notes.get(i).getDate().substring(0,10));
        }

        mAdapter = new MyRecyclerViewAdapter2(swtyaResults,this,swtyaProgressbar);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts to the calling thread's looper and, after 700 ms, opens HomeActivity and finishes this
     * screen.
     */
    public  void  swtyaBackPressed() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SwtyaHomeWork.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        }, 700);


    }
    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity; HomeActivity is then started explicitly, so
        // back always leads there.
        super.onBackPressed();
        //let the superclass do their thing first, an then...
        Intent i = new Intent(SwtyaHomeWork.this, HomeActivity.class);
        startActivity(i);
        finish();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            // Reset refetches from the server and restores both filter labels; the lists
            // themselves are replaced only when the fetch succeeds.
            case R.id.reset:
                swtyaGetHW();
                subFilterBT.setText("Subject Filter");
                swtyaFromDT.setText("Date Filter");
                return true;
            case android.R.id.home:
                Intent i = new Intent(SwtyaHomeWork.this, HomeActivity.class);
                startActivity(i);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Allocates the row list and the filtered list and returns swtyaResults itself, empty at this
     * point, for the first adapter.
     */
    private ArrayList<DataObject> getDataSet() {
        swtyaResults = new ArrayList<>();
        swtyaFilteredResults = new ArrayList<>();


        return swtyaResults;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyRecyclerViewAdapter2) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter2.MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                DataObject obj=null;

                try {
                    // A non-empty filter result means the visible rows came from a filter, so
                    // position indexes that list; otherwise it indexes the full list.
                    if(swtyaFilteredResults!=null && swtyaFilteredResults.size()>0){
                        obj= (DataObject)swtyaFilteredResults.get(position);

                    }else{
                        obj= (DataObject)swtyaResults.get(position);

                    }


                    String swtyaOpenUrl=obj.getSwtyaIn();

                    if(swtyaOpenUrl.length()>0){

                        if(swtyaOpenUrl.startsWith("https://") || swtyaOpenUrl.startsWith("http://"))
                        {
                            Intent in=new Intent(v.getContext(),SwtyaZoomImg.class);
                            in.putExtra("SwtyaFromWhere","SwtyaHomework");
                            in.putExtra("SwtyaImgUrl",swtyaOpenUrl);
                            v.getContext().startActivity(in);
                        }

                    }

                }catch (Exception e){
                    // Any exception, such as a position past the end of the list or a null value,
                    // ends in a toast.
                    Toast.makeText(v.getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Posts the value JSON to the getSubjectlist endpoint off the main thread and, back on the
     * main thread, turns the reply into the subject popup, showing the progress bar in between.
     */
    public class swtyaGeSubject extends AsyncTask<Void, Integer, Void> {
        public swtyaGeSubject() {
        }

        @Override
        protected void onPreExecute() {
            swtyaProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // Overwrites the shared swtyaURL field; the Retrofit adapter was already built
                // from the earlier value in onCreate.
                swtyaURL="https://www.school-portal.example/Android/DataServicewcf.svc/mobile/getSubjectlist";
                HttpPost httpPost = new HttpPost(swtyaURL);
                // StringEntity can throw UnsupportedEncodingException, which the outer try
                // catches.
                StringEntity se = new StringEntity(value);
                httpPost.setEntity(se);
                httpPost.setHeader("Content-Type", "application/json");
                Log.e("Alex n Sam n Kim : ", "Response Text Is: 007 " + value);
                try {

                    HttpResponse response = httpClient.execute(httpPost);
                    Log.e("Alex n Sam n Kim : ", "Response Text Is: 0072 " + value);

                    // Get the Response from url in String type
                    String responseText = EntityUtils.toString(response.getEntity());

                    if (responseText != null) {
                        Log.e("Alex n Sam n Kim : ", "Response Text Is: " + responseText);

                        // Intialize JSONObject with response string
                        Log.e("Alex n Sam n Kim : ", "Response Text Is: " + responseText);
                        // The parsed reply is stored in the json field for onPostExecute; on any
                        // failure json keeps its previous value, which is null at first.
                        json = new JSONObject(responseText);
                        Log.e("Alex n Sam n Kim : ", "Response Text Is: " + json +"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Alex n Sam n Kim : ", "Response Text Is: " + e.getLocalizedMessage());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("Alex n Sam n Kim : ", "Response Text Is: " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            swtyaProgressbar.setVisibility(View.GONE);
            Log.e("Swtya","Swtya @777 999 007 : "+ json);
            final ArrayList<String> subjectList = new ArrayList<>();
            if(json!=null)
            {
                try{
                    // Expects getSubjectlistResult with message "OK" and a subjects array; any
                    // other message leaves the subject button without a click listener.
                    String msg= (json.getJSONObject("getSubjectlistResult").get("message")).toString();
                    if(msg.equals("OK")){
                        try {
                            JSONArray subjectArray = (JSONArray) json.getJSONObject("getSubjectlistResult").get("subjects");
                            if(subjectArray!=null){
                                for (int i=0;i< subjectArray.length();i++){
                                    // Each element is stored through toString, so non-string
                                    // entries become their JSON text.
                                    subjectList.add((subjectArray.get(i)).toString());
                                }
                            }
                            setupSubFilter(subjectList);

                        }catch (JSONException jex){
                            jex.printStackTrace();
                        }
                    }

                }catch (JSONException jsex){
                    jsex.printStackTrace();
                }
            }
        }
    }
    /**
     * Parsed subject reply, written on the background thread and read in onPostExecute.
     */
    private JSONObject json;
    /**
     * JSON request body built in onCreate and sent by swtyaGeSubject.
     */
    private String value;
    /**
     * Gives the subject button a click handler that builds a popup from subjects; each menu item
     * id is its list index, so onMenuItemClick maps it back with subjects.get.
     */
    public void setupSubFilter(final ArrayList<String> subjects){

        subFilterBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(SwtyaHomeWork.this, v);

                for(int j=0;j<subjects.size();j++) {
                    popup.getMenu().add(Menu.NONE, j, Menu.NONE, subjects.get(j));

                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        swtyaSubFilterHW(subjects.get(item.getItemId()));
                        return true;
                    }
                });

                popup.show();

            }
        });
    }
    /**
     * Inflates the reset menu, whose item is handled in onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reset, menu);

        return true;
    }
}
