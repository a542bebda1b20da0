// Stand-in for MagicIndicator's CommonNavigator (see ../../MagicIndicator.java): a horizontally
// scrolling row of the adapter's title views over its indicator. After layout it hands the tabs'
// positions to the indicator; pager scrolls move the indicator, fade the leaving and entering
// titles and keep the current title centred; a selection selects one title and deselects the rest.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private int leftPadding;
    private int currentIndex;
    private final List<PositionData> positionDataList = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (titleContainer != null) {
            init();
        }
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
        if (titleContainer != null) {
            titleContainer.setPadding(leftPadding, 0, 0, 0);
        }
    }

    private void init() {
        removeAllViews();
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setPadding(leftPadding, 0, 0, 0);
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = null;
        if (adapter != null) {
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                IPagerTitleView title = adapter.getTitleView(context, i);
                if (title instanceof View) {
                    titleContainer.addView((View) title,
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
            }
            indicator = adapter.getIndicator(context);
            if (indicator instanceof View) {
                indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        select(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView measurable = (IMeasurablePagerTitleView) v;
                data.mContentLeft = measurable.getContentLeft();
                data.mContentTop = measurable.getContentTop();
                data.mContentRight = measurable.getContentRight();
                data.mContentBottom = measurable.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleContainer.getChildCount();
        // leftToRight is always passed as true here and in select, whereas the library's navigator
        // works out the scroll direction from how the page offset changes and passes that.
        if (position >= 0 && position < count && titleContainer.getChildAt(position) instanceof IPagerTitleView) {
            ((IPagerTitleView) titleContainer.getChildAt(position)).onLeave(position, count, positionOffset, true);
        }
        if (position + 1 < count && titleContainer.getChildAt(position + 1) instanceof IPagerTitleView) {
            ((IPagerTitleView) titleContainer.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset, true);
        }
        if (!positionDataList.isEmpty()) {
            PositionData current = FragmentContainerHelper.getImitativePositionData(positionDataList, position);
            PositionData next = FragmentContainerHelper.getImitativePositionData(positionDataList, position + 1);
            float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        select(position);
    }

    private void select(int index) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(titleContainer.getChildAt(i) instanceof IPagerTitleView)) {
                continue;
            }
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, true);
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
