/*
 * Lets a non-student user pick a standard and division, fetch the student queries for them, and
 * post a reply to one chosen query. onCreate reads the user and school IDs from shared preferences
 * and starts swtyaGetDivAndStd, which fills both spinners from the server. The Get button turns
 * the chosen school, std and div into value and runs getQueries, whose results open a bottom
 * sheet; tapping a row calls getItem, which stores queryItem and enables the reply controls.
 * Submit builds a JSON body from queryItem and the typed reply and runs setQueriesreply, which
 * clears the form on an OK result. All three AsyncTasks share value as the request body and json
 * as the parsed response.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scanid2.swtya.swtyascanidapp2.adpt.QueryADPT;
import scanid2.swtya.swtyascanidapp2.db.DBManager;
import scanid2.swtya.swtyascanidapp2.interfaces.queryInterface;
import scanid2.swtya.swtyascanidapp2.models.HomeworkReqFilterPojo;

/**
 * Passes itself to QueryADPT as the queryInterface, and getItem is the callback that receives a
 * tapped row position.
 */
public class ReplyToQueryActivity extends AppCompatActivity implements queryInterface {
    private static final int BAPPA_CODE = 7701;
    private EditText swtyaMsgET;
    private Spinner swtyaSpinner3, swtyaSpinnerSubject;
    private TextView swtyaSubjectMsgTV,QueryText,Queryreply;
    TextView swtyaSubjectMsgET;
    private ArrayList<String> swtyaList3;
    private ArrayList<String> swtyaListSubject;
    private Button continue_button,submitBt,getBT,resetBT,reset_btn;
    private boolean keyDel = false;
    private ImageView swtyaAssignPic,attach_btn;
    private Uri mImageCaptureUri;
    private String mImageCaptureUriStr;
    private static final int CAMERA_CODE = 1101, GALLERY_CODE = 2201, CROPING_CODE = 3301;
    private File outPutFile = null;
    private String swtyaImgString = "";
    private String imageByteStr;
    private boolean imageSelectedFromGalary = false;
    private DBManager dbManager;
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    TextWatcher tt = null;
    /**
     * value is the JSON request body that the next AsyncTask posts; every task reads it in
     * doInBackground, so it must be set before execute() is called.
     */
    private String mISFrom,mISStudent,value;
    private RelativeLayout swtyaProgressbar,msg_rl,img_rl;
    private String str1, str2, str3, msgStr, swtyaImgPathString,filesizeval,strSubject,fDate;
    private TextView filesizetxt, underlinetext;
    private Spinner swtyaSpinnerStd, swtyaSpinnerDiv;
    private ArrayList<String> swtyaSpinnerListStd,swtyaSpinnerListDiv;
    private ArrayAdapter<String> swtyaSpinnerStdAdpt, swtyaSpinnerDivAdpt, swtyaSpinnerSubAdpt;
    private String swtyaStudentID, swtyaSchoolID, swtyaSTD, swtyaDIV;

    private int PICKFILE_RESULT_CODE = 1001;
    private int REQUEST_CODE_PICK_VIDEO = 1002;
    /**
     * Parsed response of the latest request: each task clears it in onPreExecute and fills it in
     * doInBackground, so a null in onPostExecute means the request or the parse failed.
     */
    private JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_to_query);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("Reply to Queries");

        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();
        mISStudent = pref.getString("is_Student", "");
        // Anything other than a case-insensitive "True" in is_Student, including the missing-key
        // default "", gets the orange action bar.
        if (!mISStudent.equalsIgnoreCase("True")) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF851B")));
        }

        swtyaStudentID = pref.getString("swtyaStudentID", "");
        // School, std and div are stored per user under keys suffixed with the stored ID; for
        // example, ID 42 reads swtyaSchoolID_42.
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");
        swtyaSTD = pref.getString("swtyaSTD_" + swtyaStudentID, "");
        swtyaDIV = pref.getString("swtyaDIV_" + swtyaStudentID, "");
        // Must run before the task starts, because its onPostExecute adds to the lists and
        // adapters that initView creates.
        initView();
        // Only school_id is set for this first request, which asks for the std and div lists of
        // that school.
        HomeworkReqFilterPojo obj = new HomeworkReqFilterPojo();
        obj.setSchool_id(swtyaSchoolID);

        Gson gson = new Gson();
        value = gson.toJson(obj);

        new swtyaGetDivAndStd().execute();
    }

    /**
     * Binds the views, attaches the initially empty lists to the spinners and installs the three
     * button handlers; the reply controls start disabled until a query is picked.
     */
    public void initView() {
        swtyaSpinnerStd = (Spinner) findViewById(R.id.spinner2);
        swtyaSpinnerDiv = (Spinner) findViewById(R.id.spinner3);
        QueryText = (TextView) findViewById(R.id.queryText);
        Queryreply = (TextView) findViewById(R.id.queryReply);


        // Spinner Drop down elements
        swtyaSpinnerListDiv = new ArrayList<String>();
        swtyaSpinnerListStd = new ArrayList<String>();


        // The adapters wrap these same list objects, so adding to a list and calling
        // notifyDataSetChanged refreshes its spinner.
        swtyaSpinnerStdAdpt = new ArrayAdapter<String>(ReplyToQueryActivity.this, android.R.layout.simple_spinner_item, swtyaSpinnerListStd);
        swtyaSpinnerStdAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        swtyaSpinnerStd.setAdapter(swtyaSpinnerStdAdpt);
        swtyaSpinnerDivAdpt = new ArrayAdapter<String>(ReplyToQueryActivity.this, android.R.layout.simple_spinner_item, swtyaSpinnerListDiv);
        swtyaSpinnerDivAdpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        swtyaSpinnerDiv.setAdapter(swtyaSpinnerDivAdpt);
        getBT = (Button) findViewById(R.id.getBt);
        submitBt = (Button) findViewById(R.id.submitBT);
        resetBT = (Button) findViewById(R.id.reset_btn);

        swtyaProgressbar = (RelativeLayout) findViewById(R.id.swtyaProgressbarReply);
        underlinetext = (TextView) findViewById(R.id.textView4);
        TextView tx1 = (TextView) findViewById(R.id.textView6);
        TextView tx2 = (TextView) findViewById(R.id.textView5);
        // The flag is OR'd in so the view's existing paint flags are kept.
        underlinetext.setPaintFlags(underlinetext.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tx1.setPaintFlags(tx1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tx2.setPaintFlags(tx2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        getBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns -1 when a spinner has no items, for example when
                // the std/div load failed, and indexing the list with it would throw.
                if (swtyaSpinnerStd.getSelectedItemPosition() < 0 || swtyaSpinnerDiv.getSelectedItemPosition() < 0) {
                    Toast.makeText(ReplyToQueryActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    return;
                }
                HomeworkReqFilterPojo obj = new HomeworkReqFilterPojo();
                obj.setSchool_id(swtyaSchoolID);
                // A spinner position indexes its backing list directly because each adapter wraps
                // that list.
                obj.setStd(swtyaSpinnerListStd.get(swtyaSpinnerStd.getSelectedItemPosition()));
                obj.setDiv(swtyaSpinnerListDiv.get(swtyaSpinnerDiv.getSelectedItemPosition()));

                Gson gson = new Gson();
                value = gson.toJson(obj);
                new getQueries().execute();
            }
        });
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // queryItem is set only by getItem, and submit stays disabled until then; a
                    // key missing from it makes getString throw, which ends in the generic toast
                    // below.
                    JSONObject obj = new JSONObject();
                    obj.put("std", queryItem.getString("std"));
                    obj.put("div", queryItem.getString("div"));
                    obj.put("message", queryItem.getString("message"));
                    obj.put("date", queryItem.getString("date"));
                    // The reply is sent as typed, and no emptiness check is made.
                    obj.put("responsemsg", Queryreply.getText().toString());
                    // staffid takes the ID stored under swtyaStudentID.
                    obj.put("staffid", swtyaStudentID);
                    obj.put("school_id", swtyaSchoolID);
                    obj.put("studid", queryItem.getString("studentid"));
                    // value now holds the reply body, so the Get button has to rebuild its filter
                    // before the next query fetch, which it does.
                    value = obj.toString();
                    new setQueriesreply().execute();
                }catch (Exception e){
                    Toast.makeText(ReplyToQueryActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        resetBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetThis();
            }
        });
        // Runs after submitBt and resetBT are bound; enablesend dereferences them.
        enablesend(false);

    }

    /**
     * Posts value to getStdDivList and fills the div and std spinners from the arrays inside
     * getStdDivListResult.
     */
    public class swtyaGetDivAndStd extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            // A new client is created on every run; any network or parse failure is only logged
            // and leaves json null.
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {

                HttpPost post = new HttpPost("https://www.schoolportal.example/android/DataServicewcf.svc/mobile/getStdDivList");
                // The StringEntity constructor declares UnsupportedEncodingException, which is why
                // the outer catch exists; the header below sets the JSON content type.
                StringEntity se = new StringEntity(value);
                post.setEntity(se);
                post.setHeader("Content-Type", "application/json");
                Log.e("Robin n Casey n Jordan : ", "Response Text Is: 007 " + value);
                try {
                    HttpResponse response = httpclient.execute(post);
                    Log.e("Robin n Casey n Jordan : ", "Response Text Is: 0072 " + value);
                    String text = EntityUtils.toString(response.getEntity());
                    if (text != null) {
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + text);
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + text);
                        json = new JSONObject(text);
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + e.getLocalizedMessage());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the background work starts, so a response left over
            // from an earlier task is never read as this one's.
            json = null;
            showProgress();

        }

        @Override
        protected void onPostExecute(Void result) {
            hideProgress();
            Log.e("Swtya", "Swtya @777 999 007 : " + json);
            if (json != null) {
                try {

                    // Only the message "OK" goes on; any other value leaves both spinners empty.
                    if (json.getJSONObject("getStdDivListResult").get("message").equals("OK")) {

                        try {
                            // Entries are appended to whatever the list already holds; onCreate
                            // starts this task once.
                            JSONArray divArray = (JSONArray) json.getJSONObject("getStdDivListResult").get("div");
                            if(divArray!=null){


                                for (int j = 0; j < divArray.length(); j++) {
                                    swtyaSpinnerListDiv.add(divArray.getString(j));
                                }


                            }

                            swtyaSpinnerDivAdpt.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The std array is parsed in its own try, so a failure on div still lets
                        // std load.
                        try {

                            JSONArray stdArray = (JSONArray) json.getJSONObject("getStdDivListResult").get("std");
                            if(stdArray!=null){
                                for (int j = 0; j < stdArray.length(); j++) {
                                    swtyaSpinnerListStd.add(stdArray.getString(j));
                                }
                            }

                            swtyaSpinnerStdAdpt.notifyDataSetChanged();
                            HomeworkReqFilterPojo obj = new HomeworkReqFilterPojo();
                            obj.setSchool_id(swtyaSchoolID);
                            // The body is rebuilt with the first std, e.g. the std list ["5","6"]
                            // gives std "5" and an empty list gives ""; no request is sent with it
                            // here, and the Get button overwrites value before the next one.
                            obj.setStd(swtyaSpinnerListStd.isEmpty() ? "" : swtyaSpinnerListStd.get(0));

                            Gson gson = new Gson();
                            value = gson.toJson(obj);
                            Log.e("Swtya", "subject : " + value);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Receives the row position picked in the sheet and indexes templates, the array showSheet
     * last stored. It shows the student's name and query, keeps that object for submit, enables
     * the reply controls and closes the sheet.
     */
    @Override
    public void getItem(int position) {
        try {


            QueryText.setText("Name: - " + templates.getJSONObject(position).getString("fullname") +"\n \n" +"Query: - " +  templates.getJSONObject(position).getString("message"));
            queryItem = templates.getJSONObject(position);
            enablesend(true);
            dilaog.dismiss();
        } catch (Exception e) {
            Toast.makeText(ReplyToQueryActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The query being answered; the submit handler reads std, div, message, date and studentid
     * from it.
     */
    JSONObject queryItem;

    /**
     * Every task shows this overlay in onPreExecute and hides it in onPostExecute.
     */
    public void showProgress() {
        swtyaProgressbar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        swtyaProgressbar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        swtyaBackPressed();
    }

    /**
     * Back and the action-bar home button both open HomeActivity and finish this screen.
     */
    public void swtyaBackPressed() {
        startActivity(new Intent(ReplyToQueryActivity.this, HomeActivity.class));
        finish();
    }


    /**
     * Sheet that lists the fetched queries; showSheet creates it and getItem dismisses it.
     */
    BottomSheetDialog dilaog = null;

    /**
     * Posts the reply body in value to saveSuggestionResponse. A top-level
     * saveSuggestionResponseResult of "OK" shows a toast and clears the form; any other result
     * leaves the form unchanged.
     */
    public class setQueriesreply extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            // Same request and parse steps as swtyaGetDivAndStd, sent to a different endpoint.
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {

                HttpPost post = new HttpPost("https://www.schoolportal.example/android/DataServicewcf.svc/mobile/saveSuggestionResponse");
                StringEntity se = new StringEntity(value);
                post.setEntity(se);
                post.setHeader("Content-Type", "application/json");
                Log.e("Robin n Casey n Jordan : ", "Response Text Is: 007 " + value);
                try {
                    HttpResponse response = httpclient.execute(post);
                    Log.e("Robin n Casey n Jordan : ", "Response Text Is: 0072 " + value);
                    String text = EntityUtils.toString(response.getEntity());
                    if (text != null) {
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + text);
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + text);
                        json = new JSONObject(text);
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + e.getLocalizedMessage());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            json = null;
            showProgress();

        }

        @Override
        protected void onPostExecute(Void result) {
            hideProgress();

            if (json != null) {
                try {
                    // If the key is missing, getString throws and the catch only logs it, so no
                    // toast appears.
                    if (json.getString("saveSuggestionResponseResult").equals("OK")){
                        Toast.makeText(ReplyToQueryActivity.this, "Message sent successfully.", Toast.LENGTH_SHORT).show();
                        resetThis();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Query array last shown in the sheet; getItem reads from it by position.
     */
    JSONArray templates = null;

    /**
     * Stores the array, then inflates a bottom sheet whose list uses QueryADPT over that same
     * array, with this activity as the callback.
     */
    public void showSheet(JSONArray templates1) {
        this.templates = templates1;
        final View view = this.getLayoutInflater().inflate(R.layout.category_bottomsheet_layout, null);
       dilaog = new BottomSheetDialog(this);
        dilaog.setCanceledOnTouchOutside(true);
        dilaog.setCancelable(false);
        // setCancelable(false) above stops back from cancelling by default, so this listener
        // dismisses on back itself and returns true to consume the key.
        dilaog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Each entry joins date, studentid, std, div, fullname and message; an object missing any
        // of those keys is skipped by the empty catch.
        ArrayList<String> templatesList = new ArrayList<>();
        if (templates.length() > 0) {
            for (int i = 0; i < templates.length(); i++) {
                try {
                    templatesList.add("Date-" +  templates.getJSONObject(i).getString("date")   + "  Student ID - " + templates.getJSONObject(i).getString("studentid") + "\n \nSTD-" + templates.getJSONObject(i).getString("std") + "  DIV-" + templates.getJSONObject(i).getString("div") + "  Name-" + templates.getJSONObject(i).getString("fullname") +"\n \n Student Query - " + templates.getJSONObject(i).getString("message"));

                } catch (Exception e) {

                }
            }

        }
        ListView mlistview = view.findViewById(R.id.categoryListView);
        mlistview.setAdapter(new QueryADPT(this, templates, this));
        dilaog.setContentView(view);
        dilaog.show();

    }



    /**
     * Clears the query and reply text, moves both spinners to their first item and disables the
     * reply controls; queryItem keeps the old object, but submit stays off until getItem picks a
     * new one.
     */
    public  void resetThis(){
        QueryText.setText("");
        Queryreply.setText("");
        swtyaSpinnerStd.setSelection(0);
        swtyaSpinnerDiv.setSelection(0);
        enablesend(false);
    }

    /**
     * The reply field, submit and reset are always enabled or disabled together.
     */
    public  void  enablesend(boolean val){
        Queryreply.setEnabled(val);
        submitBt.setEnabled(val);
        resetBT.setEnabled(val);

    }

    /**
     * Posts the school/std/div filter to getSuggessionsList and opens the sheet when matching
     * queries come back; otherwise it shows a toast.
     */
    public class getQueries extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {

                HttpPost post = new HttpPost("https://www.schoolportal.example/android/DataServicewcf.svc/mobile/getSuggessionsList");
                StringEntity se = new StringEntity(value);
                post.setEntity(se);
                post.setHeader("Content-Type", "application/json");
                Log.e("Robin n Casey n Jordan : ", "Response Text Is: 007 " + value);
                try {
                    HttpResponse response = httpclient.execute(post);
                    Log.e("Robin n Casey n Jordan : ", "Response Text Is: 0072 " + value);
                    String text = EntityUtils.toString(response.getEntity());
                    if (text != null) {
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + text);
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + text);
                        json = new JSONObject(text);
                        Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + e.getLocalizedMessage());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("Robin n Casey n Jordan : ", "Response Text Is: " + e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            json = null;
            showProgress();

        }

        @Override
        protected void onPostExecute(Void result) {
            hideProgress();

            if (json != null) {
                try {
                    // The comparison is with the String "1", so a status sent as the JSON number 1
                    // (parsed as an Integer) does not match, and nothing is shown.
                    if (json.getJSONObject("getSuggessionsListResult").get("status").equals("1")) {
                        Log.e("Swtya", "QUERIES : " + json);
                        // An empty suggesstions array gives the "No Query Available" toast instead
                        // of an empty sheet.
                        if(json.getJSONObject("getSuggessionsListResult").getJSONArray("suggesstions").length()>0) {

                            showSheet(json.getJSONObject("getSuggessionsListResult").getJSONArray("suggesstions"));
                        } else {
                            Toast.makeText(ReplyToQueryActivity.this, "No Query Available", Toast.LENGTH_SHORT).show();
                        }
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The action-bar up arrow takes the same path as back, to HomeActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
