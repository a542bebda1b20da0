// Stand-in for SVGAPlayer's SVGACallback (see SVGAParser.java).
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
