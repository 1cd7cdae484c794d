/*
 * Shows the fee lines of one tapped entry plus the overall concession and fine, all taken from
 * intent extras sent by SwtyaFees, hiding each line that has no value.
 */
package scanid2.swtya.swtyascanidapp2;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SwtyaFeesDetails extends AppCompatActivity {

    TextView swtya1, swtya2, swtya3, swtya4, swtya5, swtya6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_details);
        ActionBar bar = getSupportActionBar();
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);

        swtya1 = findViewById(R.id.swtya1);
        swtya2 = findViewById(R.id.swtya2);
        swtya3 = findViewById(R.id.swtya3);
        swtya4 = findViewById(R.id.swtya4);
        swtya5 = findViewById(R.id.swtya5);
        swtya6 = findViewById(R.id.swtya6);

        // Without extras every view keeps its layout default.
        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            // The first four extras must be present. A value equal to the "SwtyaIgnoreThis"
            // marker, which SwtyaFees uses for zero or blank fees, hides its line; any other value
            // is shown as is.
            if(b.getString("swtya1").equals("SwtyaIgnoreThis")) {
                swtya1.setVisibility(View.GONE);
            }
            else {
                swtya1.setVisibility(View.VISIBLE);
                swtya1.setText(b.getString("swtya1"));
            }
            if(b.getString("swtya2").equals("SwtyaIgnoreThis")) {
                swtya2.setVisibility(View.GONE);
            }
            else {
                swtya2.setVisibility(View.VISIBLE);
                swtya2.setText(b.getString("swtya2"));
            }
            if(b.getString("swtya3").equals("SwtyaIgnoreThis")) {
                swtya3.setVisibility(View.GONE);
            }
            else {
                swtya3.setVisibility(View.VISIBLE);
                swtya3.setText(b.getString("swtya3"));
            }
            if(b.getString("swtya4").equals("SwtyaIgnoreThis")) {
                swtya4.setVisibility(View.GONE);
            }
            else {
                swtya4.setVisibility(View.VISIBLE);
                swtya4.setText(b.getString("swtya4"));
            }

            // Concession and fine use the same test as in SwtyaFees: null, empty or "0" hides the
            // line, and other values get the rupee label prefixed.
            if(b.getString("swtya5") != null && b.getString("swtya5").length() > 0 && !b.getString("swtya5").equals("0")) {
                swtya5.setVisibility(View.VISIBLE);
                swtya5.setText("Total concession : Rs." + b.getString("swtya5"));
            }
            else
                swtya5.setVisibility(View.GONE);

            if(b.getString("swtya6") != null && b.getString("swtya6").length() > 0 && !b.getString("swtya6").equals("0")) {
                swtya6.setVisibility(View.VISIBLE);
                swtya6.setText("Total fine : Rs." + b.getString("swtya6"));
            }
            else
                swtya6.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button acts like back, closing this screen and returning to the fees list
            // left open beneath it.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
