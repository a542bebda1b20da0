/*
 * Shows a paged grid of MenuPlusBean entries inside an EmoticonsFuncView. The constructor inflates
 * the layout. bindAdapter then builds, once, a PageSetAdapter holding a single page set made from
 * menuItems. Each page's grid view is built on first request, with an EmoticonGridAdapter whose
 * cells are filled by a MenuItemBinder, and clicks go to the EmoticonClickListener given to
 * bindAdapter. pageAdapter is created once and reused, and a toolbar click switches the visible
 * page set.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter.EmoticonGridAdapter;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.interfaces.ViewBinder;
import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;

import java.util.ArrayList;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;

public class FuncMenuBoard implements EmoticonsFuncView.OnEmoticonsPageViewListener, EmoticonsToolBarView.OnToolBarItemClickListener
{
    private Context context;
    private ArrayList<MenuPlusBean> menuItems;

    public View boardView;
    protected EmoticonsFuncView funcView;
    protected EmoticonsIndicatorView indicatorView;
    public PageSetAdapter pageAdapter;

    public FuncMenuBoard(Context context, ArrayList<MenuPlusBean> menuItems)
    {
        this.context = context;
        this.menuItems = menuItems;

        // Inflating in the constructor means funcView and indicatorView exist before bindAdapter
        // or onToolBarItemClick can use them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boardView = createView(inflater);
    }

    public View createView(LayoutInflater inflater)
    {
        // Inflated with no parent, so the caller must add boardView to a container itself.
        View view = inflater.inflate(R.layout.wc_layout_func_menu, null);
        funcView = (EmoticonsFuncView) view.findViewById(R.id.wc_view_func_menu_viewpager);
        indicatorView = (EmoticonsIndicatorView) view.findViewById(R.id.wc_view_func_menu_view_eiv);

        // Registers this object for page callbacks. playTo, playBy and emoticonSetChanged are
        // empty, so the events are received and dropped.
        funcView.setOnIndicatorListener(this);
        indicatorView.setVisibility(View.GONE);

        return view;
    }

    /**
     * Each new page gets its own binder. Every binder carries the same click listener.
     */
    public ViewBinder<Object>  createItemBinder(EmoticonClickListener onEmoticonClickListener)
    {
        return new MenuItemBinder(this, onEmoticonClickListener);
    }

    public PageSetAdapter createPageAdapter(Context context, EmoticonClickListener onEmoticonClickListener) {
        PageSetAdapter adapter = new PageSetAdapter();
        fillPageAdapter(adapter, context, onEmoticonClickListener);
        // Stored in the field so that later bindAdapter calls reuse this adapter instead of
        // building another.
        pageAdapter = adapter;

        return adapter;
    }

    public void fillPageAdapter(PageSetAdapter adapter, Context context, final EmoticonClickListener onEmoticonClickListener)
    {
        // getRow() is used as the grid's column count when the page view is built, so setRow(4)
        // gives four columns and setLine(2) gives two lines.
        PageSetEntity eSetEntity = new EmoticonPageSetEntity.Builder()
                .setLine(2)
                .setRow(4)
                .setEmoticonList(menuItems)
                .setIPageViewInstantiateItem(new PageViewInstantiateListener<EmoticonPageEntity>() {
                    @Override
                    public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                        // The built view is cached on the page entity. When the pager asks for the
                        // same page again, the existing grid is returned instead of being rebuilt.
                        if (pageEntity.getRootView() == null) {
                            EmoticonPageView pageView = new EmoticonPageView(container.getContext());
                            pageView.setNumColumns(pageEntity.getRow());
                            pageEntity.setRootView(pageView);

                            try {
                                EmoticonGridAdapter pageAdapter = new EmoticonGridAdapter<Object>(
                                        container.getContext(), pageEntity, onEmoticonClickListener);
                                pageAdapter.setSpacing(4.0);

                                ViewBinder<Object> itemBinder = createItemBinder(onEmoticonClickListener);
                                pageAdapter.setViewBinder(itemBinder);

                                pageView.getEmoticonsGridView().setAdapter(pageAdapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return pageEntity.getRootView();
                    }
                })
                .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.GONE)
                .setIconUri(ImageBase.Scheme.DRAWABLE.toUri("keyboard_emoticon"))
                .build();
        // Only this one page set is added to the adapter.
        adapter.add(eSetEntity);
    }

    public void bindAdapter(final EmoticonClickListener onEmoticonClickListener) {
        // The listener passed on the first call is the one kept. Later calls with a different
        // listener reuse the existing adapter and its original listener.
        if (pageAdapter == null) {
            pageAdapter = createPageAdapter(context, onEmoticonClickListener);
        }

        funcView.setAdapter(pageAdapter);
    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
    }

    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        funcView.setCurrentPageSet(pageSetEntity);
    }

    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
    }
}
