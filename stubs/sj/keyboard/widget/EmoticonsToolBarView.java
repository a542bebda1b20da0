// Stand-in for XhsEmoticonsKeyboard's widget.EmoticonsToolBarView (see FuncLayout.java): a row of
// buttons, one per page set (its "drawable://name" icon); a tap selects it and tells the listener.
// Fixed buttons (own icon and click) go at the left or right end. Each button shows, beside its
// icon, the app's string named as the icon (label_<icon name>), if there is one, as its word.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageBase;

public class EmoticonsToolBarView extends RelativeLayout {
    private final LinearLayout items;
    private final LinearLayout leftFixed;
    private final LinearLayout rightFixed;
    private OnToolBarItemClickListener listener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftFixed = new LinearLayout(context);
        leftFixed.setId(View.generateViewId());
        rightFixed = new LinearLayout(context);
        rightFixed.setId(View.generateViewId());
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftFixed, left);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightFixed, right);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        items = new LinearLayout(context);
        scroll.addView(items);
        LayoutParams middle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        middle.addRule(RIGHT_OF, leftFixed.getId());
        middle.addRule(LEFT_OF, rightFixed.getId());
        addView(scroll, middle);
    }

    private TextView newButton(int imageResource) {
        TextView button = new TextView(getContext());
        int padding = EmoticonsKeyboardUtils.dip2px(getContext(), 8);
        button.setPadding(padding, 0, padding, 0);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(EmoticonsKeyboardUtils.dip2px(getContext(), 50));
        button.setTextColor(Color.GRAY);
        if (imageResource != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(imageResource, 0, 0, 0);
            int word = getResources().getIdentifier("label_" + getResources().getResourceEntryName(imageResource), "string", getContext().getPackageName());
            if (word != 0) {
                button.setText(word);
            }
        }
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    public void addToolItemView(final PageSetEntity pageSetEntity) {
        int icon = 0;
        String uri = pageSetEntity.getIconUri();
        if (ImageBase.Scheme.ofUri(uri) == ImageBase.Scheme.DRAWABLE) {
            icon = getResources().getIdentifier(ImageBase.Scheme.DRAWABLE.crop(uri), "drawable", getContext().getPackageName());
        }
        View button = newButton(icon);
        button.setTag(pageSetEntity.getUuid());
        button.setOnClickListener(v -> {
            setToolBtnSelect(pageSetEntity.getUuid());
            if (listener != null) {
                listener.onToolBarItemClick(pageSetEntity);
            }
        });
        items.addView(button);
    }

    public void addFixedToolItemView(boolean isRight, int rec, final PageSetEntity pageSetEntity, View.OnClickListener onClickListener) {
        View button = newButton(rec);
        button.setOnClickListener(onClickListener);
        (isRight ? rightFixed : leftFixed).addView(button);
    }

    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView button = (TextView) items.getChildAt(i);
            boolean selected = uuid != null && uuid.equals(button.getTag());
            button.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
            button.setTextColor(selected ? Color.DKGRAY : Color.GRAY);
        }
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }
}
