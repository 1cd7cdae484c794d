package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView drawn through its image matrix (scaleType matrix), which SwtyaZoomImg's touch listener drags and zooms. */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
