package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn through its image matrix; the touch listener of the screen that holds it
 * (SwtyaZoomImg) drags and zooms that matrix.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        if (context instanceof OnTouchListener) {
            setOnTouchListener((OnTouchListener) context);
        }
    }

}
