// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, not served), an animation
// renderer: a plain stand-in. decodeFromAssets reads the named asset and hands an SVGAVideoEntity
// to onComplete, or calls onError when the asset can't be read; the frames are not decoded.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        try (InputStream in = context.getAssets().open(name)) {
            while (in.read() >= 0) {
                // the whole file must be readable
            }
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity());
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
