// Stand-in for XhsEmoticonsKeyboard's widget.EmoticonsFuncView (see FuncLayout.java): the pager
// of all pages of a PageSetAdapter. On each page change its listener hears emoticonSetChanged +
// playTo when the page set changed, else playBy (positions inside the set).
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;

public class EmoticonsFuncView extends ViewPager {
    private PageSetAdapter pageSetAdapter;
    private OnEmoticonsPageViewListener listener;
    private int currentPagePosition;
    private PageSetEntity currentPageSet;

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                currentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        pageSetAdapter = adapter;
        currentPageSet = null;
        if (adapter != null && adapter.getCount() > 0) {
            checkPageChange(getCurrentItem());
            currentPagePosition = getCurrentItem();
        }
    }

    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (pageSetAdapter == null) {
            return;
        }
        int start = pageSetAdapter.getPageSetStartPosition(pageSetEntity);
        if (start >= 0) {
            setCurrentItem(start);
        }
    }

    private void checkPageChange(int position) {
        if (pageSetAdapter == null || listener == null) {
            return;
        }
        int end = 0;
        for (PageSetEntity set : pageSetAdapter.getPageSetEntityList()) {
            int start = end;
            end += set.getPageCount();
            if (position < end) {
                if (set != currentPageSet) {
                    currentPageSet = set;
                    listener.emoticonSetChanged(set);
                    listener.playTo(position - start, set);
                } else {
                    listener.playBy(currentPagePosition - start, position - start, set);
                }
                return;
            }
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.listener = listener;
    }

    public interface OnEmoticonsPageViewListener {
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        void playTo(int position, PageSetEntity pageSetEntity);

        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }
}
