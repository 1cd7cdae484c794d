/*
 * Shows a static about screen whose action bar carries an up arrow. Both ways of leaving, the
 * system back key and the up arrow, go through swtyaBackPressed. That method starts a new
 * HomeActivity and finishes this one, so leaving lands on a fresh home screen instead of relying
 * on whatever sits beneath in the back stack.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SwtyaAbtUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abt_us);
        // The up arrow only appears once both flags are set; taps on it arrive in
        // onOptionsItemSelected as android.R.id.home.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        swtyaBackPressed();
    }

    /**
     * The home id is consumed here by returning true; any other item falls through to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            swtyaBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This starts HomeActivity explicitly and then calls finish(), so this screen is not left in
     * the back stack behind the new home.
     */
    public void swtyaBackPressed() {
        startActivity(new Intent(SwtyaAbtUsActivity.this, HomeActivity.class));
        finish();
    }
}
