package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAssignHomeWorkActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private EditText swtyaMsgET;
    private Spinner swtyaSpinnerStd, swtyaSpinnerDiv, swtyaSpinnerSubject;
    private ArrayList<String> swtyaSpinnerListStd = new ArrayList<String>(), swtyaSpinnerListDiv = new ArrayList<String>(),
            swtyaListSubject = new ArrayList<String>();
    private ArrayAdapter<String> swtyaSpinnerStdAdpt, swtyaSpinnerDivAdpt, swtyaSpinnerSubAdpt;
    private View swtyaProgressbar;
    private String mISFrom, swtyaStudentID, swtyaSchoolID;
    private String swtyaURL = "https://www.schoolportal.example/android/DataServicewcf.svc/mobile/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_assign_home_work);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF851B")));
        mISFrom = getIntent().getStringExtra("isFrom");
        setTitle(mISFrom);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        swtyaStudentID = pref.getString("swtyaStudentID", "");
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");

        swtyaMsgET = (EditText) findViewById(R.id.swtyaMsgET);
        swtyaProgressbar = findViewById(R.id.swtyaProgressbar);
        swtyaSpinnerStd = (Spinner) findViewById(R.id.swtyaSpinnerStd);
        swtyaSpinnerDiv = (Spinner) findViewById(R.id.swtyaSpinnerDiv);
        swtyaSpinnerSubject = (Spinner) findViewById(R.id.swtyaSpinnerSubject);
        swtyaSpinnerStdAdpt = swtyaAdapter(swtyaSpinnerStd, swtyaSpinnerListStd);
        swtyaSpinnerDivAdpt = swtyaAdapter(swtyaSpinnerDiv, swtyaSpinnerListDiv);
        swtyaSpinnerSubAdpt = swtyaAdapter(swtyaSpinnerSubject, swtyaListSubject);
        swtyaSpinnerStd.setOnItemSelectedListener(this);
        if (!"Homework".equals(mISFrom)) {
            swtyaSpinnerSubject.setVisibility(View.GONE);
        }

        findViewById(R.id.continue_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swtyaSend();
            }
        });
        new swtyaPost().execute("getStdDivList", swtyaJson("school_id", swtyaSchoolID));
    }

    private ArrayAdapter<String> swtyaAdapter(Spinner spinner, ArrayList<String> list) {
        ArrayAdapter<String> adpt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adpt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adpt);
        return adpt;
    }

    private String swtyaJson(String... kv) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                obj.put(kv[i], kv[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void swtyaSend() {
        boolean hw = "Homework".equals(mISFrom);
        String msg = swtyaMsgET.getText().toString().trim();
        if (msg.length() == 0 || swtyaSpinnerStd.getSelectedItem() == null || swtyaSpinnerDiv.getSelectedItem() == null
                || (hw && swtyaSpinnerSubject.getSelectedItem() == null)) {
            Toast.makeText(this, "Please Fill all details to continue", Toast.LENGTH_SHORT).show();
            return;
        }
        new swtyaPost().execute("sendHomework", swtyaJson("school_id", swtyaSchoolID, "staffid", swtyaStudentID,
                "std", (String) swtyaSpinnerStd.getSelectedItem(), "div", (String) swtyaSpinnerDiv.getSelectedItem(),
                "subject", hw ? (String) swtyaSpinnerSubject.getSelectedItem() : "", "message", msg, "type", mISFrom));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if ("Homework".equals(mISFrom)) {
            new swtyaPost().execute("getSubjectlist", swtyaJson("school_id", swtyaSchoolID, "std", swtyaSpinnerListStd.get(position)));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void swtyaFill(ArrayList<String> list, ArrayAdapter<String> adpt, JSONArray arr) throws JSONException {
        list.clear();
        for (int j = 0; j < arr.length(); j++) {
            list.add(arr.getString(j));
        }
        adpt.notifyDataSetChanged();
    }

    public class swtyaPost extends AsyncTask<String, Integer, JSONObject> {
        String name;

        @Override
        protected void onPreExecute() {
            swtyaProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            name = params[0];
            try {
                HttpPost post = new HttpPost(swtyaURL + name);
                post.setEntity(new StringEntity(params[1]));
                post.setHeader("Content-Type", "application/json");
                HttpResponse response = new DefaultHttpClient().execute(post);
                return new JSONObject(EntityUtils.toString(response.getEntity()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            swtyaProgressbar.setVisibility(View.GONE);
            try {
                if (name.equals("getStdDivList")) {
                    swtyaFill(swtyaSpinnerListStd, swtyaSpinnerStdAdpt, json.getJSONObject("getStdDivListResult").getJSONArray("std"));
                    swtyaFill(swtyaSpinnerListDiv, swtyaSpinnerDivAdpt, json.getJSONObject("getStdDivListResult").getJSONArray("div"));
                } else if (name.equals("getSubjectlist")) {
                    swtyaFill(swtyaListSubject, swtyaSpinnerSubAdpt, json.getJSONObject("getSubjectlistResult").getJSONArray("subjects"));
                } else if (json.getString("sendHomeworkResult").equals("OK")) {
                    Toast.makeText(StaffAssignHomeWorkActivity.this, "Message sent successfully.", Toast.LENGTH_SHORT).show();
                    resetThis();
                } else {
                    Toast.makeText(StaffAssignHomeWorkActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(StaffAssignHomeWorkActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void resetThis() {
        swtyaMsgET.setText("");
        swtyaSpinnerStd.setSelection(0);
        swtyaSpinnerDiv.setSelection(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.staff_hw_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_hw_list:
                startActivity(new Intent(this, StaffHomeworkListActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(StaffAssignHomeWorkActivity.this, HomeActivity.class));
        finish();
    }
}
