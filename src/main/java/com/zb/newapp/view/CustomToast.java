/*
 * Shows a centred toast with a custom layout that holds a title, an optional description and an
 * icon chosen by ToastType. The duration value either selects Android's short or long length or,
 * for any other value, is taken as milliseconds. When that time passes, a handler message cancels
 * the toast.
 */
package com.zb.newapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zb.newapp.R;

public class CustomToast extends Toast {

    private View toastView;
    private Context context;
    private String title;
    private String description;
    private int duration;
    private TextView titleView;
    private ToastType type;
    private TextView descriptionView;
    private ImageView iconView;

    /**
     * Bound to the looper of the thread that constructs the toast; any message it receives cancels
     * the toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancel();
        }
    };

    /**
     * toast样式
     * <p>
     * normal:    普通
     * success:    成功
     * fail:        失败
     */
    public enum ToastType {
        normal(0),
        success(1),
        fail(2);

        /**
         * The int argument is not stored; fromValue does its own mapping.
         */
        ToastType(int value) {
        }

        /**
         * Maps 1 to success, 2 to fail, and every other value, including 0 and negatives, to
         * normal.
         */
        public static ToastType fromValue(int value) {
            switch (value) {
                case 1:
                    return success;
                case 2:
                    return fail;
                default:
                    return normal;
            }
        }
    }

    public CustomToast(Context context, String title, String description, int duration, ToastType type) {
        super(context);
        this.context = context;
        this.title = title;
        this.description = description;
        this.duration = duration;
        this.type = type;
        initView();
    }

    /**
     * Leaves description null, so initView hides the description line.
     */
    public CustomToast(Context context, String title, int duration, ToastType type) {
        super(context);
        this.context = context;
        this.title = title;
        this.duration = duration;
        this.type = type;
        initView();
    }


    public CustomToast(Context context, String title, int duration) {
        super(context);
        this.context = context;
        this.title = title;
        this.duration = duration;
        this.type = ToastType.normal;
        initView();
    }

    private void initView() {
        toastView = View.inflate(context, R.layout.view_custom_toast, null);
        setView(toastView);
        titleView = toastView.findViewById(R.id.toast_hint);
        titleView.setText(title);
        descriptionView = toastView.findViewById(R.id.toast_description);
        descriptionView.setText(description);
        // A null or empty description collapses the line with GONE so it takes up no space.
        if (description != null && !description.isEmpty()) {
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }


        iconView = toastView.findViewById(R.id.toast_icon);
        switch (type) {
            case normal:
                iconView.setImageDrawable(context.getDrawable(R.mipmap.icon_toast_normal));
                break;
            case success:
                iconView.setImageDrawable(context.getDrawable(R.mipmap.icon_toast_success));
                break;
            case fail:
                iconView.setImageDrawable(context.getDrawable(R.mipmap.icon_toast_fail));
                break;
        }

        // Toast.LENGTH_SHORT is 0, so 0 gives the short length and any other value the long one;
        // for example, 2500 is shown with the long length.
        if (duration == 0) {
            setDuration(Toast.LENGTH_SHORT);
        } else {
            setDuration(Toast.LENGTH_LONG);
        }
        setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void show() {
        super.show();
        // Values other than 0 and 1 are milliseconds: with 2500, the toast is cancelled 2500 ms
        // after show.
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            handler.sendEmptyMessageDelayed(0, duration);
        }
    }
}
