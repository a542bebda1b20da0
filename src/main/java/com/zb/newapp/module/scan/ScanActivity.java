/*
 * Builds its layout in code: a full-screen camera preview with a centered hint and an album button
 * in the top corner. The back camera is opened in onResume and released in onPause or when the
 * surface is destroyed. Preview starts from onResume if the surface is already valid, or else from
 * surfaceCreated, whichever comes second. Preview frames and a picked picture both go through
 * decode with one shared QRCodeReader, and the first text found ends the activity through
 * finishWithResult, which raises the finished flag so later frames are ignored.
 */
package com.zb.newapp.module.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zb.newapp.R;

import java.io.InputStream;

/**
 * The QR scanner. Frames of the back camera's preview are decoded until one holds a QR code; the
 * text goes back as result_type 1 with result_string. A picture picked from the album is decoded
 * once: its text likewise, or result_type 2 when it holds no code.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Keys of the Bundle put into the result intent; RESULT_TYPE holds RESULT_TYPE_SUCCESS (1) or
     * RESULT_TYPE_FAILED (2).
     */
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    private static final int RESULT_TYPE_SUCCESS = 1;
    private static final int RESULT_TYPE_FAILED = 2;
    /**
     * Request code for the album picker, matched again in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 1;

    /**
     * Non-null only between a successful Camera.open() and releaseCamera(); every camera call is
     * guarded by a null check.
     */
    private Camera camera;
    private SurfaceView surfaceView;
    /**
     * Shared by preview frames and album decoding; decode resets it after every attempt in its
     * finally block.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set by finishWithResult; frames can still arrive before onPause releases the camera, and
     * this flag stops them from finishing a second time.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText(R.string.scan_hint);
        hint.setTextColor(Color.WHITE);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView album = new TextView(this);
        album.setText(R.string.scan_from_album);
        album.setTextColor(Color.WHITE);
        // 16dp converted to pixels by screen density, e.g. density 2.0 gives 32px of padding on
        // each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        album.setPadding(padding, padding, padding, padding);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        root.addView(album, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // The holder callbacks start and stop the preview alongside onResume and onPause.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera and throws RuntimeException when it is
        // busy or absent; camera then stays null, so no preview runs and only album decoding
        // works.
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                // 相机不可用时仍可从相册选图
                camera = null;
            }
        }
        // On first resume the surface usually isn't created yet, so preview starts later in
        // surfaceCreated; on a later resume the surface may still be valid and surfaceCreated
        // won't come again, so preview must start here.
        if (camera != null && surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * The display and frame callback are set before startPreview; any failure releases the camera
     * so the field goes back to null.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no frame is delivered to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera is null here when opening failed or the activity has already paused.
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview cannot outlive its surface; onResume opens the camera again.
        releaseCamera();
    }

    /**
     * A preview frame in the camera's default NV21 format; its luminance plane is decoded.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (finished || data == null) {
            return;
        }
        // Size comes from the camera's current parameters so the source matches the buffer; the
        // crop covers the whole frame, not mirrored. PlanarYUVLuminanceSource reads only the first
        // width*height bytes, the Y plane, e.g. 1280x720 gives 921,600 luminance bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        // Null means no code in this frame; scanning just goes on with the next one.
        if (text != null) {
            finishWithResult(RESULT_TYPE_SUCCESS, text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or getting no URI returns without finishing, so the user stays on
        // the scanner.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decodeImage(data.getData());
        if (text != null) {
            finishWithResult(RESULT_TYPE_SUCCESS, text);
        } else {
            // A picked image without a readable code still ends the activity, with result_type 2
            // and no result_string.
            finishWithResult(RESULT_TYPE_FAILED, null);
        }
    }

    private String decodeImage(Uri uri) {
        // try-with-resources closes the stream; any exception while opening or decoding the image
        // becomes null.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // One int per ARGB pixel, read row by row with stride equal to the width; a 4000x3000
            // picture needs 12,000,000 ints.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        } catch (Exception e) {
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        try {
            // HybridBinarizer turns luminance into black and white; QRCodeReader.decode throws
            // when no code is found or the code is damaged, and every such exception maps to null.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void finishWithResult(int resultType, String text) {
        finished = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_TYPE, resultType);
        // result_string is only put in when text exists, so the caller must check result_type
        // before reading it.
        if (text != null) {
            bundle.putString(RESULT_STRING, text);
        }
        intent.putExtras(bundle);
        // RESULT_OK is used for both outcomes; the caller tells success from failure only by
        // result_type.
        setResult(RESULT_OK, intent);
        finish();
    }
}
