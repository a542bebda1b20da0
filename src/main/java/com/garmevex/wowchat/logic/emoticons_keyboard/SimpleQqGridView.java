/*
 * RelativeLayout that inflates a grid of eight fixed function entries, each an icon and a label.
 * Taps are reported to a FunctionClickListener as the entry's position. The constructor builds
 * everything, and the listener is supplied afterwards through setmFunFuctionsClickListener.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.data.AppBean;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter.AppGridAdapter;

import java.util.ArrayList;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class SimpleQqGridView extends RelativeLayout{
    protected Context context;
    private FunctionClickListener functionListener;
    protected View rootView;
    
    public interface FunctionClickListener {
        public void onFunctionClick(int typeKey);
    }


    public SimpleQqGridView(Context context){
        this(context,null);
    }

    public SimpleQqGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view, so rootView is this
        // layout itself.
        rootView = inflater.inflate(R.layout.wc_view_apps, this);

        setBackgroundColor(getResources().getColor(R.color.wc_white));
        setupGrid();
    }
    
    protected void setupGrid() {
        GridView gv = (GridView) rootView.findViewById(R.id.wc_view_apps_gv);

        // dip2px converts dp to pixels, so at density 2 the 20 dp padding and margin become 40 px
        // and the 18 dp spacing becomes 36 px.
        gv.setPadding(0, 0, 0, EmoticonsKeyboardUtils.dip2px(context, 20));
        // The cast requires the grid's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams rLp = (RelativeLayout.LayoutParams)gv.getLayoutParams();
        rLp.bottomMargin = EmoticonsKeyboardUtils.dip2px(context, 20);
        gv.setLayoutParams(rLp);
        gv.setVerticalSpacing(EmoticonsKeyboardUtils.dip2px(context, 18));
        //add APP data
        ArrayList<AppBean> apps = new ArrayList<AppBean>();
        AppBean app;
        app = new AppBean(R.drawable.wc_chat_plus_func_image_selector, "图片");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_photo_selector, "拍摄");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_video_selector, "语音通话");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_gift_selector, "位置");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_audio_selector, "闪兑");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_red_packet_selector, "红包");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_card_selector, "名片");
        apps.add(app);
        app = new AppBean(R.drawable.wc_chat_plus_func_favorite_selector, "收藏");
        apps.add(app);

        AppGridAdapter adapter = new AppGridAdapter(getContext(), apps);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int itemKey, long l) {
                // The listener is not null-checked, so it must be set before the grid can be
                // tapped. The position is passed unchanged as typeKey.
                functionListener.onFunctionClick(itemKey);
            }
        });
    }
    
    // Public APIs
    public void setmFunFuctionsClickListener(FunctionClickListener listener) {
        functionListener = listener;
    }
}
