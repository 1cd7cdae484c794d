/*
 * Shows a student's fee summary and payment receipts. Identity and school details come from the
 * SwtyaPref preferences, and the fee data comes either from a Retrofit call or, when offline, from
 * the JSON copy saved by the last successful call. swtyaGetFees hands the response to
 * swtyaRenderData, which fills two parallel sets of summary views, counts the summary rows shown
 * and turns each receipt into a DataObject for both lists. The save menu item lays the sheet out
 * off-screen, writes it as a PNG under external storage and opens it in SwtyaZoomImg. A tap on a
 * list entry opens SwtyaFeesDetails, and failures show a toast and return to HomeActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class SwtyaFees extends AppCompatActivity {

    TextView swtyaStudentName, swtyaGrNo, swtyaSchoolName, swtyaSchoolAddr, swtyaTF, swtyaPaidF, swtyaBalAmt,
            swtyaConsession, swtyaFine;
    ImageView swtyaSchoolLogo;
    TextView swtyaTF1, swtyaPaidF1, swtyaBalAmt1, swtyaConsession1, swtyaFine1;
    RelativeLayout swtyaProgressbar;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Endpoint given to the RestAdapter built in onCreate; swtyaGetFees only works after that
     * adapter and restInt exist.
     */
    String swtyaStudentID, swtyaURL = "https://www.service-host.example/android/DataServicewcf.svc";
    String swtyaSchoolID;

    LinearLayout swtyaScreenShotLay003, swtyaScreenShotLay007;
    TextView swtyaRFIDNo, swtyaSTDnDIV;

    /**
     * Last model received or rendered; swtyaRenderData and the success callback both overwrite it.
     */
    SwtyaFeesPojo swtyaModel;
    /**
     * Static, so these hold the views and adapters of whichever SwtyaFees instance assigned them
     * last.
     */
    public static RecyclerView.Adapter mAdapter, mAdapter1;
    private RecyclerView.LayoutManager mLayoutManager;
    public static RecyclerView mRecyclerView, mRecyclerView1;

    /**
     * Rows of DataObject for both lists; getDataSet replaces it with a fresh list, and
     * swtyaRenderData fills it and the click handler reads it by position.
     */
    ArrayList swtyaResults;
    /**
     * Overall concession and fine strings, kept so a tapped entry can pass them to
     * SwtyaFeesDetails.
     */
    String swtyaCAmt, swtyaFAmt;
    List<Feedata1> feedata1;

    RestAdapter radapter;
    SwtyaAPIsInterface restInt;

    private JSONObject json;
    private File outPutFile = null;
    /**
     * Count of summary rows shown: 3 fixed rows plus one each for a non-zero concession and fine,
     * so 3 to 5 after rendering; saveFeesImage uses it to size the image.
     */
    int swtyaExtraRows = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        pref = getApplicationContext().getSharedPreferences("SwtyaPref", MODE_PRIVATE);
        editor = pref.edit();

        // The student id is read first because every other preference key is suffixed with it,
        // e.g. "swtyaSchoolID_" + id; an empty id yields keys ending in "_".
        swtyaStudentID = pref.getString("swtyaStudentID", "");
        swtyaSchoolID = pref.getString("swtyaSchoolID_" + swtyaStudentID, "");

        swtyaSchoolLogo = findViewById(R.id.swtyaSchoolImg);

        swtyaScreenShotLay003 = findViewById(R.id.swtyaScreenShotLay003);
        swtyaScreenShotLay007 = findViewById(R.id.swtyaScreenShotLay);

        swtyaTF1 = findViewById(R.id.swtyaTF1);
        swtyaPaidF1 = findViewById(R.id.swtyaPaidF1);
        swtyaBalAmt1 = findViewById(R.id.swtyaBalAmt1);
        swtyaConsession1 = findViewById(R.id.swtyaConsession1);
        swtyaFine1 = findViewById(R.id.swtyaFine1);

        swtyaRFIDNo = findViewById(R.id.swtyaRFIDNo);
        swtyaSTDnDIV = findViewById(R.id.swtyaStdnDiv);

        swtyaStudentName = findViewById(R.id.swtyaStudentName);
        swtyaGrNo = findViewById(R.id.swtyaGRNo);
        swtyaSchoolName = findViewById(R.id.swtyaSchoolName);
        swtyaSchoolAddr = findViewById(R.id.swtyaSchoolAddr);
        swtyaTF = findViewById(R.id.swtyaTF);
        swtyaPaidF = findViewById(R.id.swtyaPaidF);
        swtyaBalAmt = findViewById(R.id.swtyaBalAmt);
        swtyaConsession = findViewById(R.id.swtyaConsession);
        swtyaFine = findViewById(R.id.swtyaFine);

        swtyaProgressbar = findViewById(R.id.swtyaProgressbar);

        mRecyclerView = findViewById(R.id.swtyaRecView);
        mRecyclerView1 = findViewById(R.id.swtyaRecView1);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(SwtyaFees.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // getDataSet is called once per adapter and each call replaces swtyaResults, so after
        // onCreate the field is the list given to mAdapter1; swtyaRenderData later rebuilds both
        // adapters over the field.
        mAdapter = new MyRecyclerViewAdapterFees(getDataSet(), SwtyaFees.this, 0);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView1.setHasFixedSize(true);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(SwtyaFees.this));
        mAdapter1 = new MyRecyclerViewAdapterFees1(getDataSet(), SwtyaFees.this, 2);
        mRecyclerView1.setAdapter(mAdapter1);

        String swtyaSchoolNM = pref.getString("swtyaSchoolName_" + swtyaStudentID, "");
        String swtyaSchoolLogoURL = pref.getString("swtyaSchoolLogo_" + swtyaStudentID, "");
        String swtyaRFID = pref.getString("swtyaRFID_" + swtyaStudentID, "");
        String swtyaSTDD = pref.getString("swtyaSTD_" + swtyaStudentID, "");
        String swtyaDIVV = pref.getString("swtyaDIV_" + swtyaStudentID, "");
        String swtyaGR = pref.getString("swtyaGrNo_" + swtyaStudentID, "");
        String swtyaSchoolAddRR = pref.getString("swtyaSchoolAddr_" + swtyaStudentID, "");
        String swtyaStudeNM = pref.getString("swtyaStudentName_" + swtyaStudentID, "");

        swtyaStudentName.setText(swtyaStudeNM);
        swtyaSchoolName.setText(swtyaSchoolNM);
        swtyaSchoolAddr.setText(swtyaSchoolAddRR);
        swtyaGrNo.setText("Gr. No. : " + swtyaGR);
        swtyaRFIDNo.setText("RFID No. : " + swtyaRFID);
        swtyaSTDnDIV.setText("Std/ Div : " + swtyaSTDD + "/ " + swtyaDIVV);

        // The logo is loaded only for a non-empty URL, scaled to 120 by 120, with school_def shown
        // while loading and on error.
        if (swtyaSchoolLogoURL != null && swtyaSchoolLogoURL.length() > 0)
            Picasso.with(SwtyaFees.this).load(swtyaSchoolLogoURL).placeholder(R.drawable.school_def)
                    .error(R.drawable.school_def).resize(120, 120).into(swtyaSchoolLogo);

        // Cached JSON written by swtyaGetFees after a successful lookup; empty if none was ever
        // saved for this student.
        String modelStore = pref.getString("swtyaFeesModel_" + swtyaStudentID, "");
        SwtyaConnectionDetector swtyaCD = new SwtyaConnectionDetector(getApplicationContext());
        Boolean swtyaIsConnected = swtyaCD.isConnectingToInternet();

        radapter = new RestAdapter.Builder().setEndpoint(swtyaURL).build();
        restInt = radapter.create(SwtyaAPIsInterface.class);

        // Online always fetches fresh data; offline renders the cached model, or with no cache
        // shows a toast and returns home.
        if (swtyaIsConnected) {
            swtyaGetFees();
        } else {
            if (modelStore != null && modelStore.length() > 0) {
                Gson gson = new Gson();
                SwtyaFeesPojo swtyaModel = gson.fromJson(modelStore, SwtyaFeesPojo.class);
                swtyaRenderData(swtyaModel);
            } else {
                Toast.makeText(SwtyaFees.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                swtyaBackPressed();
            }
        }
    }

    /**
     * Sends the student and school ids as a map; the progress bar stays visible until the success
     * callback hides it or the screen is left on failure.
     */
    private void swtyaGetFees() {
        swtyaProgressbar.setVisibility(View.VISIBLE);
        Map<String, String> swtyaparams = new LinkedHashMap<String, String>();
        swtyaparams.put("student_id", "" + swtyaStudentID);
        swtyaparams.put("school_id", "" + swtyaSchoolID);

        try {
            restInt.swtyaFees(swtyaparams, new Callback<SwtyaFeesPojo>() {
                @Override
                public void success(SwtyaFeesPojo sfpj, Response response) {
                    // The response is used only through its first feedataval entry, here and in
                    // swtyaRenderData.
                    Log.e("Swtya", "Swtya OTP : 02 " + sfpj.getFeedataval().get(0).getMsg() + sfpj.getFeedataval().get(0).getStatus());
                    Gson gson = new Gson();
                    String json = gson.toJson(sfpj);

                    swtyaModel = sfpj;

                    swtyaProgressbar.setVisibility(View.GONE);
                    // Only a message of "DataFound" or "Data Found" counts as success; only then
                    // is the JSON cached for offline use and the data rendered. Any other message
                    // is shown as a toast before returning home.
                    if (sfpj.getFeedataval().get(0).getMsg().equals("DataFound") || sfpj.getFeedataval().get(0).getMsg().equals("Data Found")) {
                        editor.putString("swtyaFeesModel_" + swtyaStudentID, json);
                        editor.commit();
                        swtyaRenderData(sfpj);
                    } else {
                        Toast.makeText(SwtyaFees.this, sfpj.getFeedataval().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                        swtyaBackPressed();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure no cache is used; the screen goes back to HomeActivity.
                    Log.e("Swtya", "Swtya OTP : 03 " + retrofitError.getMessage());
                    Toast.makeText(SwtyaFees.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    swtyaBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both summary view sets from the first feedataval entry, then builds one DataObject per
     * receipt in feedata1 and installs new adapters over swtyaResults.
     */
    private void swtyaRenderData(SwtyaFeesPojo sfpj) {
        swtyaModel = sfpj;
        swtyaTF.setText("Total fee : Rs. " + sfpj.getFeedataval().get(0).getTotalfee());
        swtyaPaidF.setText("Total amount paid so far : Rs. " + sfpj.getFeedataval().get(0).getPaidamt());
        swtyaBalAmt.setText("Balance amount : Rs. " + sfpj.getFeedataval().get(0).getBalfee());

        swtyaTF1.setText("Total fee : Rs. " + sfpj.getFeedataval().get(0).getTotalfee());
        swtyaPaidF1.setText("Total amount paid so far : Rs. " + sfpj.getFeedataval().get(0).getPaidamt());
        swtyaBalAmt1.setText("Balance amount : Rs. " + sfpj.getFeedataval().get(0).getBalfee());

        swtyaCAmt = sfpj.getFeedataval().get(0).getTotalconcession();
        swtyaFAmt = sfpj.getFeedataval().get(0).getTotalfine();

        // Reset to 3 on each render, so a re-render does not stack counts. With a concession of
        // "150" and a fine of "0" it ends at 4.
        swtyaExtraRows = 3;
        // Null, empty and "0" all mean no concession, so both concession views are hidden. The
        // same test is used for the fine below.
        if (swtyaCAmt != null && swtyaCAmt.length() > 0 && !swtyaCAmt.equals("0")) {
            swtyaExtraRows++;
            swtyaConsession.setVisibility(View.VISIBLE);
            swtyaConsession.setText("Total concession : Rs." + swtyaCAmt);
            swtyaConsession1.setText("Total concession : Rs." + swtyaCAmt);
        } else {
            swtyaConsession.setVisibility(View.GONE);
            swtyaConsession1.setVisibility(View.GONE);
        }

        if (swtyaFAmt != null && swtyaFAmt.length() > 0 && !swtyaFAmt.equals("0")) {
            swtyaExtraRows++;
            swtyaFine.setVisibility(View.VISIBLE);
            swtyaFine.setText("Total fine : Rs." + swtyaFAmt);
            swtyaFine1.setText("Total fine : Rs." + swtyaFAmt);
        } else {
            swtyaFine.setVisibility(View.GONE);
            swtyaFine1.setVisibility(View.GONE);
        }

        feedata1 = new ArrayList<Feedata1>();
        // The list from the model replaces the empty one just created; each receipt is expected to
        // carry at least four fee heads and four fees, because indices 0 to 3 are read.
        feedata1 = sfpj.getFeedataval().get(0).getFeedata1();
        for (int i = 0; i < feedata1.size(); i++) {

            List<String> swtyaFH = sfpj.getFeedataval().get(0).getFeedata1().get(i).getFeehead();
            List<String> swtyaF = sfpj.getFeedataval().get(0).getFeedata1().get(i).getFees();

            String swtyaR1 = "", swtyaR2 = "", swtyaR3 = "", swtyaR4 = "";
            // A zero or blank fee becomes the marker "SwtyaIgnoreThis", which SwtyaFeesDetails
            // hides. Heads [A,B,C,D] with fees ["500","0","","200"] give "A : Rs. 500", marker,
            // marker, "D : Rs. 200".
            if (swtyaF.get(0) != null && swtyaF.get(0).length() > 0 && !swtyaF.get(0).equals("0"))
                swtyaR1 = swtyaFH.get(0) + " : Rs. " + swtyaF.get(0);
            else
                swtyaR1 = "SwtyaIgnoreThis";
            if (swtyaF.get(1) != null && swtyaF.get(1).length() > 0 && !swtyaF.get(1).equals("0"))
                swtyaR2 = swtyaFH.get(1) + " : Rs. " + swtyaF.get(1);
            else
                swtyaR2 = "SwtyaIgnoreThis";
            if (swtyaF.get(2) != null && swtyaF.get(2).length() > 0 && !swtyaF.get(2).equals("0"))
                swtyaR3 = swtyaFH.get(2) + " : Rs. " + swtyaF.get(2);
            else
                swtyaR3 = "SwtyaIgnoreThis";
            if (swtyaF.get(3) != null && swtyaF.get(3).length() > 0 && !swtyaF.get(3).equals("0"))
                swtyaR4 = swtyaFH.get(3) + " : Rs. " + swtyaF.get(3);
            else
                swtyaR4 = "SwtyaIgnoreThis";

            DataObject swtyaObj = new DataObject(feedata1.get(i).getReceiptno(), feedata1.get(i).getDate(), feedata1.get(i).getIssuedby(),
                    feedata1.get(i).getPaymode(), feedata1.get(i).getPaidamt(), swtyaR1, swtyaR2, swtyaR3, swtyaR4);

            // Rows are inserted at index i into swtyaResults, which starts empty for a first
            // render.
            swtyaResults.add(i, swtyaObj);
        }
        Log.e("Swtya", "Swtya feedata1 : " + feedata1.size() + feedata1 + swtyaResults);

        // New adapters replace the ones from onCreate, so a click listener attached earlier to the
        // old mAdapter does not carry over.
        mAdapter = new MyRecyclerViewAdapterFees(swtyaResults, SwtyaFees.this, 0);
        mAdapter1 = new MyRecyclerViewAdapterFees1(swtyaResults, SwtyaFees.this, 2);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView1.setAdapter(mAdapter1);

        mAdapter.notifyDataSetChanged();
        mAdapter1.notifyDataSetChanged();
    }

    public Bitmap screenShot(View view) {
        // Draws the view into a bitmap of its current width and height, so the view must already
        // be measured and laid out with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasObj = new Canvas(bitmap);
        view.draw(canvasObj);
        return bitmap;
    }

    /**
     * Returns to HomeActivity after 700 ms, which gives a toast shown just before time to appear;
     * the activity is finished so it is not kept on the back stack.
     */
    public void swtyaBackPressed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i2 = new Intent(SwtyaFees.this, HomeActivity.class);
                startActivity(i2);
                finish();
            }
        }, 700);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.swtya_save_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen, and HomeActivity is then started
        // explicitly.
        super.onBackPressed();
        Intent i6 = new Intent(SwtyaFees.this, HomeActivity.class);
        startActivity(i6);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i9 = new Intent(SwtyaFees.this, HomeActivity.class);
                startActivity(i9);
                finish();
                return true;

            // Saving needs storage permission from Utility.isStoragePermission; without it only a
            // toast is shown, and the case falls through to the superclass call.
            case R.id.swtya_save_img:
                if (Utility.isStoragePermission(SwtyaFees.this))
                    saveFeesImage();
                else
                    Toast.makeText(SwtyaFees.this, R.string.enable_storage_permission, Toast.LENGTH_SHORT).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted result for request 2001 runs the same save as the menu item.
        if (requestCode == 2001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveFeesImage();
            }
        }
    }

    /**
     * Waits 2100 ms after the toast, then renders and writes the image on the main thread.
     */
    private void saveFeesImage() {
        Toast.makeText(SwtyaFees.this, "Please wait... generating a preview", Toast.LENGTH_SHORT).show();
        final Handler swtyaHandler3 = new Handler();
        swtyaHandler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adds 4 to the row count each time it runs. After a render with both concession
                // and fine (5) the count becomes 9, so the height is scroll range + 371 + 9 × 46 =
                // scroll range + 785.
                swtyaExtraRows = swtyaExtraRows + 4;
                // Lay out the whole fee sheet off-screen so it can be drawn into a bitmap
                swtyaScreenShotLay007.measure(1060, mRecyclerView.computeVerticalScrollRange() + 195 + swtyaExtraRows * 46 + 14 + 72 + 45 + 45);
                // Width is fixed at 1060 and the height includes the receipt list's full scroll
                // range, so rows that are off-screen are drawn too.
                swtyaScreenShotLay007.layout(0, 0, 1060, mRecyclerView.computeVerticalScrollRange() + 195 + swtyaExtraRows * 46 + 14 + 72 + 45 + 45);

                Bitmap swtyaBitMap = screenShot(swtyaScreenShotLay007);
                outPutFile = new File(Environment.getExternalStorageDirectory() + "/SCANiD/", (String.valueOf(System.currentTimeMillis() + ".png")));
                File myDir3 = new File(Environment.getExternalStorageDirectory() + "/SCANiD/Fees/");
                myDir3.mkdirs();

                // The name carries the current time in milliseconds, so each save makes a new
                // file; the exists check only removes a clash.
                String fname = "Fees_" + String.valueOf(System.currentTimeMillis() + ".png");
                File file3 = new File(myDir3, fname);
                if (file3.exists()) file3.delete();
                // On a write error the toast is shown and the runnable returns, leaving this
                // screen open with no preview.
                try (FileOutputStream out = new FileOutputStream(file3)) {
                    swtyaBitMap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SwtyaFees.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                    return;
                }
                swtyaHandler3.removeCallbacks(this);

                // The preview receives the saved file's absolute path and the origin tag
                // "SwtyaFees"; this activity is finished.
                Intent i = new Intent(SwtyaFees.this, SwtyaZoomImg.class);
                i.putExtra("SwtyaFromWhere", "SwtyaFees");
                i.putExtra("SwtyaImgUrl", Environment.getExternalStorageDirectory() + "/SCANiD/Fees/" + fname);
                startActivity(i);
                finish();
                Toast.makeText(SwtyaFees.this, "Fees details saved successfully", Toast.LENGTH_SHORT).show();
            }
        }, 2100);
    }

    /**
     * Creates a new empty list, stores it in swtyaResults and returns that same list.
     */
    private ArrayList<DataObject> getDataSet()
    {
        swtyaResults = new ArrayList<DataObject>();
        return swtyaResults;
    }

    /**
     * Attaches the click listener to whatever adapter mAdapter holds when the screen resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((MyRecyclerViewAdapterFees) mAdapter).setOnItemClickListener
                (new MyRecyclerViewAdapterFees.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // Sends the tapped entry's four getSwtya values plus the overall
                        // concession and fine strings; this screen stays open beneath the details.
                        DataObject obj = (DataObject) swtyaResults.get(position);
                        startActivity(new Intent(SwtyaFees.this, SwtyaFeesDetails.class).putExtra("swtya1", obj.getSwtya1())
                                .putExtra("swtya2", obj.getSwtya2()).putExtra("swtya3", obj.getSwtya3()).putExtra("swtya4", obj.getSwtya4())
                                .putExtra("swtya5", swtyaCAmt).putExtra("swtya6", swtyaFAmt));
                    }
                });
    }
}
