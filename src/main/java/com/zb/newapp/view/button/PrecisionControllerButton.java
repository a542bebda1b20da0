/*
 * A TextView that shows one bitmap icon beside its text, read from XML attributes at construction,
 * resized to a target width and height, and placed on the left, top, right or bottom. The
 * two-argument constructor reads the attributes and calls updateDrawable, which resizes the bitmap
 * through scaleBitmap and installs the result as the view's single compound drawable.
 */
package com.zb.newapp.view.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zb.newapp.R;

@SuppressLint("AppCompatCustomView")
public class PrecisionControllerButton extends TextView {

    private int targetHeight;//显示Drawable高度
    private int targetWidth;//显示Drawable宽度
    private Drawable sourceDrawable;
    private int drawablePosition;//icon位置：1左 2上 3右 4下

    public PrecisionControllerButton(Context context) {
        this(context, null);
    }


    public PrecisionControllerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the RichText styleable: width at 3, height at 0,
        // drawable at 2, and position at 1 with left as the default; a missing size reads as 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RichText);
        targetWidth = array.getDimensionPixelSize(3, 0);
        targetHeight = array.getDimensionPixelSize(0, 0);
        sourceDrawable = array.getDrawable(2);
        drawablePosition=array.getInt(1,1);
        array.recycle();
        updateDrawable();
    }

    public PrecisionControllerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateDrawable(){
        if (null != sourceDrawable) {
            // The source must be a BitmapDrawable, since the cast throws for any other drawable
            // type.
            Bitmap bitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
            BitmapDrawable drawable = null;
            // A zero in either target size means no resizing, so the bitmap keeps its own width
            // and height.
            if(targetWidth==0 || targetHeight==0){
                drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight(),true));
            }else {
                drawable = new BitmapDrawable(getResources(), scaleBitmap(bitmap, targetWidth, targetHeight));
            }
            // setCompoundDrawablesWithIntrinsicBounds replaces all four slots, so only one side
            // shows the icon; a position outside 1 to 4 leaves the drawables as they were.
            switch (drawablePosition) {
                case 1:
                    setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case 2:
                    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case 3:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case 4:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 按比例缩放图像
     */

    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Each axis is scaled on its own, so the aspect ratio changes unless the targets match it:
        // a 40x20 bitmap with targets 20 and 20 gets scaleX 0.5 and scaleY 1.0, giving a 20x20
        // result.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = ((float) width) / w;
        float scaleY = ((float) height) / h;
        matrix.postScale(scaleX, scaleY); //长和宽放大缩小的比例

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

}
