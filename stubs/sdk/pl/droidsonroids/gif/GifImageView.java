// Stand-in for android-gif-drawable's GifImageView (the served AAR needs a native decoder that
// cannot load on the JVM): a plain ImageView, which is all the app uses of it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
