/*
 * Shows a single mini-app full screen. The app's detail arrives as the "appInfo" intent extra and
 * a menu helper is built from it. One web fragment is hosted in a non-swipeable view pager beside
 * a drawer menu that cannot be dragged open. The window is made full screen before the base
 * onCreate. startLockScreen sets the layout, binds views and creates the helper, initData creates
 * the fragment, and initView sets up the helper's views and then the pager. setFullScreen and
 * showExitDialog are public so code outside the class can toggle the status bar or ask to close.
 */
package com.zb.newapp.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zb.newapp.R;
import com.zb.newapp.base.fragment.WebAppFragment;
import com.zb.newapp.bridge.ZAppMenuHelper;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.module.market.viewpager.MyViewPager;
import com.zb.newapp.module.trans.depth.adapter2.FragmentListPagerAdapter;
import com.zb.newapp.view.drawermenu.DrawerMenuView;
import com.zb.newapp.view.popupview.CommonPopupView;

/*
 * Mini-app detail page
 * */

public class ZAppWebActivity extends BaseActivity {

    /**
     * Created in initData and added to the pager by initApp, so initData must run first or a null
     * fragment is added.
     */
    private WebAppFragment homeFragment;
    LinearLayout llViewMain;
    private ZAppAppDetail appDetail;
    private FragmentListPagerAdapter<Fragment> fragmentAdapter;
    Unbinder unbinder;
    MyViewPager mFragmentViewPager;

    DrawerMenuView mDrawerMenuView;

    /**
     * Menu helper, built in startLockScreen from the intent's app detail and reset in onDestroy.
     */
    private ZAppMenuHelper presenter;

    private void initFragment(){
        homeFragment = new WebAppFragment();
    }
    @Override
    protected void initData(Bundle state) {
        initFragment();
    }

    @Override
    protected void initListener() {
        if (mDrawerMenuView != null) {
            mDrawerMenuView.setStateListener(new DrawerMenuView.FrontBgStateListener() {
                @Override
                public void onMenuOpened() {
                }

                @Override
                public void onMenuClosed() {
                }
            });
            mDrawerMenuView.setMenuCallback(new DrawerMenuView.FrontBgMenuCallback() {
                @Override
                public void onOpenStart() {
                }

                @Override
                public void onOpenProgress(String progress) {
                }

                @Override
                public void onCloseStart() {
                }

                @Override
                public void onCloseProgress(String progress) {
                }

                @Override
                public void onDragProgress(String progress) {
                }
            });
        }
    }


    /**
     * presenter is created in startLockScreen, which must have run before this, or the call
     * throws.
     */
    @Override
    protected void initView() {
        presenter.initViews();
        initApp();
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_web_zapp);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
        // getSerializableExtra returns null when the extra is absent, and the helper then receives
        // null.
        appDetail = (ZAppAppDetail) getIntent().getSerializableExtra("appInfo");
        presenter = new ZAppMenuHelper(this,appDetail);
        //让左侧抽屉菜单不能被拖拽出来，但可以通过openMenu弹出来 (1 = locked closed)
        mDrawerMenuView.setDrawerLockMode(1);
    }

    /**
     * Builds a new adapter on each call. The pager holds one page with swiping off, and the
     * offscreen limit equals the page count of 1.
     */
    public void initApp() {
        //init viewPager
        fragmentAdapter = new FragmentListPagerAdapter<>(getSupportFragmentManager());
        mFragmentViewPager.setScroll(false);
        mFragmentViewPager.setAnimationSwitch(true);

        fragmentAdapter.addFragment(homeFragment);
        mFragmentViewPager.setOffscreenPageLimit(fragmentAdapter.getCount());
        mFragmentViewPager.setAdapter(fragmentAdapter);
        mFragmentViewPager.setCurrentItem(0);

    }


    /**
     * Cancel only dismisses the popup; confirm dismisses it and then finishes the activity.
     */
    public void showExitDialog() {
        final CommonPopupView popup = new CommonPopupView(ZAppWebActivity.this);
        popup.setTitle(getResources().getString(R.string.zapp_close_dialog_title));
        popup.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ZAppWebActivity.this.finish();
            }
        });
        popup.showPopupWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must be called before any content view is set, so the title removal
        // and the full-screen flag come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Bindings are released and the helper reset only after the base teardown has run.
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.reset();
        }
    }

    /**
     * Switches the status bar.
     * @param fullScreen true shows the status bar; false hides it and lets the window draw
     *                   beyond the screen limits with a transparent status bar
     */
    public void setFullScreen(boolean fullScreen) {
        // As the comment above says, true shows the status bar: FLAG_FULLSCREEN and
        // FLAG_LAYOUT_NO_LIMITS are removed, so content is laid out below the status bar again.
        if (fullScreen) {// show the status bar
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {// hide the status bar
            // Hiding adds FLAG_FULLSCREEN, lets the layout extend past the screen bounds and makes
            // the status bar transparent.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


}
