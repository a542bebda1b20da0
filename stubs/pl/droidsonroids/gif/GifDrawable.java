// Stand-in for gif-drawable's GifDrawable (pl.droidsonroids.gif; the served AAR needs its native
// decoder, which a desktop JVM can't load): reads the GIF, refuses what is not one (IOException),
// takes the size from its header and shows its first frame as the platform decodes it. The frames
// are not animated (a renderer: plain stand-in); the loop count is kept.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GifDrawable extends BitmapDrawable {
    private final int width;
    private final int height;
    private int loopCount;

    public GifDrawable(File file) throws IOException {
        this(Files.readAllBytes(file.toPath()));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decode(bytes));
        width = (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8;
        height = (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8;
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        if (bytes.length < 10 || !new String(bytes, 0, 6, "US-ASCII").matches("GIF8[79]a")) {
            throw new IOException("Not a GIF file");
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }
}
