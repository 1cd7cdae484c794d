/*
 * Full-screen image viewer. Picasso loads the image from a web address in "SwtyaHomework" mode, or
 * from a local file path in any other mode. The user can drag it with one finger or pinch-zoom it
 * with two. onTouch keeps a small state machine (NONE, DRAG, ZOOM) and a snapshot of the matrix
 * taken when the gesture starts; each move rebuilds the matrix from that snapshot. Closing or
 * going back returns to SwtyaFees or SwtyaMarkSheet, depending on the SwtyaFromWhere extra, or
 * just finishes.
 */
package scanid2.swtya.swtyascanidapp2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class SwtyaZoomImg extends Activity implements View.OnTouchListener {
    private static final String TAG = "Touch";

    Matrix matrix = new Matrix();
    /**
     * Matrix at the start of the current gesture; moves reapply their change to this copy, so
     * changes don't pile up from one event to the next.
     */
    Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    public static final int NONE = 0;
    public static final int DRAG = 1;
    public static final int ZOOM = 2;
    /**
     * Static, so the gesture mode is shared by every instance of this class.
     */
    public static int mode = NONE;

    // Remember some things for zooming
    PointF start = new PointF();
    private float[] matrixValues = new float[9];

    TouchImageView img;

    String SwtyaFromWhere;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swtya_zoom_img);

        img = (TouchImageView) findViewById(R.id.imageView);
        img.setOnTouchListener(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            SwtyaFromWhere = extras.getString("SwtyaFromWhere");

            // Only "SwtyaHomework" loads SwtyaImgUrl as a network address; every other value
            // treats it as a file path.
            if (SwtyaFromWhere.equals("SwtyaHomework")) {
                Picasso.with(this)
                        .load(extras.getString("SwtyaImgUrl")).placeholder(R.drawable.swtya_loader_gif)
                        .error(R.mipmap.logo2)
                        .fit()
                        .into(img);
            } else {
                Picasso.with(this)
                        .load(new File(extras.getString("SwtyaImgUrl")))
                        .placeholder(R.drawable.swtya_loader_gif)
                        .error(R.mipmap.logo2)
                        .fit()
                        .into(img);
            }
        }

        findViewById(R.id.swtyaCloseIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "SwtyaFees" and "SwtyaMS" reopen their screen; any other origin just closes this
                // one.
                if (SwtyaFromWhere.equals("SwtyaFees")) {
                    Intent swtyaIntent = new Intent(SwtyaZoomImg.this, SwtyaFees.class);
                    SwtyaZoomImg.this.startActivity(swtyaIntent);
                    SwtyaZoomImg.this.finish();
                } else if  (SwtyaFromWhere.equals("SwtyaMS")) {
                    Intent swtyaIntent = new Intent(SwtyaZoomImg.this, SwtyaMarkSheet.class);
                    SwtyaZoomImg.this.startActivity(swtyaIntent);
                    SwtyaZoomImg.this.finish();
                } else {
                    SwtyaZoomImg.this.finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the return screen is started after
        // it.
        super.onBackPressed();
        if (SwtyaFromWhere.equals("SwtyaFees")) {
            Intent intent = new Intent(SwtyaZoomImg.this, SwtyaFees.class);
            startActivity(intent);
            finish();
        } else if  (SwtyaFromWhere.equals("SwtyaMS")) {
            Intent intent = new Intent(SwtyaZoomImg.this, SwtyaMarkSheet.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        ImageView view = (ImageView) v;

        // ACTION_MASK removes the pointer index bits, so a second finger arrives as
        // ACTION_POINTER_DOWN whichever pointer it is.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                Log.e(TAG, "mode=DRAG");
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                Log.e(TAG, "oldDist=" + oldDist);
                // Zoom starts only if the fingers are more than 10 px apart. That keeps oldDist,
                // the divisor of the later scale, above 10.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    Log.e(TAG, "mode=ZOOM");
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                Log.e(TAG, "mode=NONE");
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Drag offset is measured from the first touch point. For example, a touch at
                    // (100,100) that moves to (130,90) shifts the saved matrix by (30,-10).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY()
                            - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    Log.e(TAG, "newDist=" + newDist);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The scale is the current spacing over the starting spacing, applied
                        // about the starting midpoint. For example, fingers 100 px apart that
                        // spread to 150 px give a scale of 1.5.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }

        // The matrix is applied after every event. Returning true takes the whole gesture, so this
        // listener also gets the move and up events.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1. For example, (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Puts the point halfway between pointers 0 and 1 into point. For example, (0,0) and (30,40)
     * give (15,20).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    float oldDist;
    public static PointF mid = new PointF();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image from the view when the activity is destroyed.
        img.setImageDrawable(null);
    }
}
