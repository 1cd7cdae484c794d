/*
 * Lets a signed-in student send a categorised message to the school server. onCreate reads the
 * student and school IDs from shared preferences, fills two spinners from fixed category lists and
 * stamps today's date. A button click checks connectivity, serialises a SwtyaFeedbackReq to JSON
 * in the field value, shows a progress overlay and starts swtyaGetAttn. That task posts value to
 * swtyaURL and stores the parsed reply in json for onPostExecute to judge. Leaving through back or
 * the home arrow opens HomeActivity and finishes this screen.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class FeedbackActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    TextView swtyaStudentName, swtyaStdDiv, swtyaSId, swtyaRollNo, swtyaGender, swtyaDob, swtyaGrNo,
            swtyaMobNo, swtyaAddr, swtyaSchoolName, swtyaSchoolPhone, swtyaSchoolAddr, swtyaRfid, swtyaShift;

    Spinner swtyaSpinner1, swtyaSpinner2;

    List<String> swtyaList1;
    List<String> swtyaList2;

    ImageView swtyaProfile, swtyaProfile1;
    RelativeLayout swtyaProfileLay;
    RelativeLayout swtyaProgressbar;
    ScrollView swtyaScrollView;
    String swtyaStudentName1, swtyaStd1, swtyaDiv1, swtyaRollNo1, swtyaGender1, swtyaDob1, swtyaGrNo1,
            swtyaMobNo1, swtyaAddr1, swtyaRfid1, swtyaPhotoPath1, swtyaSchoolID, swtyaStudentID, swtyaSchoolName1;

    private static final int CAMERA_CODE = 1101, GALLERY_CODE = 2201, CROPING_CODE = 3301;
    private Uri mImageCaptureUri;
    private File outPutFile = null;

    private static final int BAPPA_CODE = 7701;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Current spinner choices. onItemSelected keeps these up to date, and the click handler reads
     * them when it builds the request.
     */
    private String str1, str2;
    String fDate;
    private Button continue_button;
    private EditText swtyaMsg;
    /**
     * Endpoint that the background task posts the feedback JSON to.
     */
    String swtyaImgString = "", swtyaShift1, swtyaURL = "https://api.school.example/android/DataServicewcf.svc/mobile/writetous";
    int swtya = 3;
    String value;
    SwtyaAPIsInterface restInt;
    RestAdapter radapter;
    /**
     * Shared between threads: doInBackground writes it and onPostExecute reads it on the UI
     * thread. It stays null whenever no JSON object was received.
     */
    private JSONObject json;

    boolean imageSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);


        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();
        // The school ID key is built from the student ID, so the student ID must be read first.
        // Missing entries come back as empty strings and are sent unchanged.
        swtyaStudentID = pref.getString("swtyaStudentID", ""); // Value To Be Passed to the server...!
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, ""); // Value To Be Passed to the server...!

        swtyaSpinner1 = (Spinner) findViewById(R.id.swtyaSpinner1);
        swtyaSpinner2 = (Spinner) findViewById(R.id.swtyaSpinner2);
        continue_button = (Button) findViewById(R.id.continue_button);

        swtyaMsg = (EditText) findViewById(R.id.swtyaMsg);

        swtyaProgressbar = (RelativeLayout) findViewById(R.id.swtyaProgressbar);

        swtyaList1 = new ArrayList<String>();
        swtyaList1.add("Suggestion");
        swtyaList1.add("Queries");
        swtyaList1.add("ID Card Query");
        swtyaList1.add("Digital Uniform Query");

        swtyaList2 = new ArrayList<String>();
        swtyaList2.add("Miscellaneous");
        swtyaList2.add("Attendance");
        swtyaList2.add("Exam");
        swtyaList2.add("Fees");
        swtyaList2.add("Staff");

        // These defaults match the first entry of each list, which is what each spinner shows
        // before the user picks anything.
        str1 = "Suggestion";
        str2 = "Miscellaneous";
        /*Spinner Starts Here...!*/
        swtyaSpinner1.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>((FeedbackActivity.this), android.R.layout.simple_spinner_item, swtyaList1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        swtyaSpinner1.setAdapter(adapter); // Set the adapter to the spinner

        swtyaSpinner2.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>((FeedbackActivity.this), android.R.layout.simple_spinner_item, swtyaList2);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        swtyaSpinner2.setAdapter(adapter1); // Set the adapter to the spinner
        /*Spinner Ends Here...!*/

        Date date = new Date();
        // Locale.US keeps the digits ASCII whatever the device language. The date is fixed once in
        // onCreate, so every message sent from this screen carries that same date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fDate = sdf.format(date);

        continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwtyaConnectionDetector swtyaConnectionDetector = new SwtyaConnectionDetector(
                        getApplicationContext());
                // The detector's answer decides between sending and a toast; nothing is built or
                // sent while offline.
                Boolean isInternetPresent = swtyaConnectionDetector.isConnectingToInternet(); // true or false
                if (isInternetPresent) {
                    SwtyaFeedbackReq swtyaFeedbackReq = new SwtyaFeedbackReq();
                    swtyaFeedbackReq.setGroup1(str1);
                    swtyaFeedbackReq.setGroup2(str2);
                    swtyaFeedbackReq.setMessage(swtyaMsg.getText().toString());
                    swtyaFeedbackReq.setSchoolId(swtyaSchoolID);
                    swtyaFeedbackReq.setStudentId(swtyaStudentID);
                    swtyaFeedbackReq.setDate(fDate);
                    Gson gson = new Gson();
                    // The JSON is built on the UI thread and left in a field, because the
                    // background task takes no parameters and reads value directly.
                    value = gson.toJson(swtyaFeedbackReq);
                    // The overlay is shown before the task starts, and onPostExecute hides it on
                    // every outcome.
                    swtyaProgressbar.setVisibility(View.VISIBLE);
                    new swtyaGetAttn().execute();
                } else {
                    Toast.makeText(FeedbackActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onBackPressed() {
        swtyaBackPressed();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                swtyaBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts a new HomeActivity instead of returning through the back stack, then finishes this
     * one so it does not stay underneath.
     */
    public void swtyaBackPressed() {
        Intent intent = new Intent(FeedbackActivity.this, HomeActivity.class);
        startActivity(intent);
        FeedbackActivity.this.finish();
    }

    /**
     * Both spinners share this listener, so the view ID decides which field changes. The position
     * indexes the same list given to that spinner's adapter, for example position 3 on the second
     * spinner gives "Fees".
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.swtyaSpinner1:
                str1 = swtyaList1.get(position);
                break;
            case R.id.swtyaSpinner2:
                str2 = swtyaList2.get(position);
                break;
        }
    }

    /**
     * Posts value as JSON and leaves the parsed reply in json. Its network work runs off the UI
     * thread, and its result handling runs back on the UI thread.
     */
    public class swtyaGetAttn extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            // Clears any earlier reply so that a failed request reports failure instead of reusing
            // an old result.
            json = null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpResponse response = null;
            String responseText = null;
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpPost post = new HttpPost(swtyaURL);
                // Building the entity can throw UnsupportedEncodingException, which the outer
                // catch handles. In that case no request is made and json stays null.
                StringEntity entity = new StringEntity(value);
                post.setEntity(entity);
                // Set on the request so the server receives application/json instead of the
                // entity's own plain-text content type.
                post.setHeader("Content-Type", "application/json");
                Log.e("Swtya n Tilli n Swty : ", "Response Text Is: 007 " + value);
                try {
                    response = client.execute(post);
                    Log.e("Swtya n Tilli n Swty : ", "Response Text Is: 0072 " + value);
                    // Reads the whole response body into one string.
                    responseText = EntityUtils.toString(response.getEntity());
                    if (responseText != null) {
                        Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + responseText);
                        Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + responseText);
                        // Throws if the body is not a JSON object. The inner catch then swallows
                        // the error, leaving json null, just as it does for network errors.
                        json = new JSONObject(responseText);
                        Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + json);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + ex.getLocalizedMessage());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("Swtya n Tilli n Swty : ", "Response Text Is: " + e.getLocalizedMessage());
            }
            // Reached on every caught failure as well as on success, so the client's connections
            // are always released before returning.
            client.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void t) {
            swtyaProgressbar.setVisibility(View.GONE);
            Log.e("Swtya", "Swtya @777 999 007 : " + json);
            if (json != null) {
                try {
                    // get throws JSONException when the key is absent, which is handled below.
                    // Only an exact "Message Saved" value counts as success.
                    if (json.get("writetousResult").equals("Message Saved")) {
                        Toast.makeText(FeedbackActivity.this, "Message sent successfully.", Toast.LENGTH_SHORT).show();
                        // The text is cleared only on success, so a failed send keeps the message
                        // for a retry.
                        swtyaMsg.setText("");
                    } else {
                        Toast.makeText(FeedbackActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(FeedbackActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
