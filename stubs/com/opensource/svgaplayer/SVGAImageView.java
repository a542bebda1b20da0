// Stand-in for SVGAPlayer's SVGAImageView (see SVGAParser.java): startAnimation plays the
// animation once, as one step reported on the next main-loop turn followed by onFinished;
// stopAnimation ends it early without onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

@android.annotation.SuppressLint("AppCompatCustomView")
public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private boolean animating;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = () -> {
        animating = false;
        if (callback != null) {
            callback.onStep(0, 1.0);
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        handler.removeCallbacks(finish);
        animating = true;
        handler.post(finish);
    }

    public void stopAnimation() {
        handler.removeCallbacks(finish);
        animating = false;
    }
}
