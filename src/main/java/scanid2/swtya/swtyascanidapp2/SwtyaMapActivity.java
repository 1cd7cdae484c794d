/*
 * Shows a map screen with an up button, and keeps its action bar and instruction text view in
 * static fields so that other code can change the subtitle through swtyaUpdateSubTitle while the
 * screen exists.
 */
package scanid2.swtya.swtyascanidapp2;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class SwtyaMapActivity extends AppCompatActivity {

    public static ActionBar actionBar;
    public static TextView swtyaInstructView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swtya_map_aly);

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        swtyaUpdateSubTitle("Tap on pin for viewing school info");
        swtyaInstructView = (TextView) findViewById(R.id.swtyaInstructView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actionBar = null;
        swtyaInstructView = null;
    }

    /**
     * Callable only between onCreate and onDestroy of a live instance, because actionBar is null
     * at any other time and this call would then throw NullPointerException.
     */
    public static void swtyaUpdateSubTitle(String addr){
        actionBar.setSubtitle(addr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
