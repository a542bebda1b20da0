// Stand-in for gif-drawable's GifImageView (see GifDrawable.java): an ImageView for GIF drawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@android.annotation.SuppressLint("AppCompatCustomView")
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
