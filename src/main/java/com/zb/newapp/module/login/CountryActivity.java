/*
 * Shows a searchable, letter-indexed list of countries loaded from the local database, puts a
 * current-location row at its top, and hands the tapped country to the rest of the app.
 * displayList is the shared list: initData rebuilds and sorts it, addLocationItem puts the
 * location row at index 0, and the adapter shows either displayList or the search subset in
 * filteredList. Location runs from requestLocationPermission to initCaptchaListener to
 * locateCountry, which geocodes on a worker thread and posts the list update to the main thread.
 * initData needs the comparator made in startLockScreen, and initView needs the hint string read
 * in initData, so the three must run in that order.
 */
package com.zb.newapp.module.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.CountryDao;
import com.zb.newapp.entity.Country;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.module.login.country.CountryAdapter;
import com.zb.newapp.module.login.country.CountryType;
import com.zb.newapp.module.login.comparator.CountryInfoComparator;
import com.zb.newapp.module.login.view.SideBar;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.CancelCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ThemeHelper;

import io.realm.RealmResults;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryActivity extends BaseLoginActivity implements View.OnClickListener {

  protected EditText mEtSearchCountry;
  protected ImageView img_head_back;
  protected ListView listview;
  NestedScrollView mNsvCountry;
  protected CollapsingToolbarLayout mCollapsingToolbarLayout;

  protected SideBar mSideBar;
  protected TextView mTvCenterDialog;
  private CountryAdapter adapter;
  private CountryInfoComparator comparator;
  /**
   * Sorted country rows with the location row at index 0. The adapter and the search filter both
   * read it.
   */
  private List<CountryInfo> displayList = new ArrayList<>();
  /**
   * Reused for each search. The adapter holds it while a keyword is active.
   */
  private List<CountryInfo> filteredList = new ArrayList<>();
  private List<CountryInfo> allCountries = new ArrayList<>();

  private String keyword = null;
  private boolean hasCountries = false;

  /**
   * Read from the "type" extra. A value of 1 leaves out the "+86" entry.
   */
  private int type = 0;
  /**
   * Last geocoded country. It is kept so the location row can be rebuilt after initData reloads
   * the list.
   */
  private String locatedCountryName = "";
  private String locatedCountryCode = "";

  @Override
  public void onHide() {
    ThemeHelper helper = ThemeHelper.getInstance(this);
    if (mCollapsingToolbarLayout != null) {
      mCollapsingToolbarLayout.setExpandedTitleColor(helper.getColor(R.attr.custom_attr_keyword_txt_color));
      mCollapsingToolbarLayout.setCollapsedTitleTextColor(helper.getColor(R.attr.custom_attr_keyword_txt_color));
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    RealmResults<Country> list = CountryDao.getInstance().findAll();
    allCountries = CountryDao.getInstance().toCountryInfoList(list);//从数据库中获取
    locationSettingsHint = getResources().getString(R.string.user_location_provider_goto_open);
    type = getIntent().getIntExtra("type", 0);
    // False when the database gave null or no rows. In that case the list is copied unfiltered.
    hasCountries = allCountries != null ? allCountries.size() > 0 : false;
    if (hasCountries && type == 1) {
      displayList.clear();
      for (CountryInfo info : allCountries) {
        if (!info.getCode().equals("+86")) {
          displayList.add(info);
        }
      }
    } else {
      displayList.clear();
      displayList.addAll(allCountries);
    }
    // Runs again on every reload, so the list is sorted before addLocationItem puts the location
    // row on top.
    Collections.sort(displayList, comparator);

  }

  /**
   * Filters displayList by the search text and gives the adapter either the matches or the full
   * list. An entry matches when the keyword is a substring of its code, name, local name or
   * lowercased English name. For example, "Chi" becomes "chi" and matches the English name
   * "China", and "86" matches the code "+86". Only the English name is lowercased before the
   * comparison.
   */
  private void buildCaptchaConfiguration() {
    keyword = getTrimmedText(mEtSearchCountry).trim().toLowerCase();
    if (!TextUtils.isEmpty(keyword)) {
      filteredList.clear();
      String code;
      String name;
      String localName;
      for (CountryInfo countryInfo : displayList) {
        code = countryInfo.getCode();
        name = countryInfo.getName();
        localName = countryInfo.getLocalName();
        if (code.indexOf(keyword) != -1 || name.indexOf(keyword) != -1
                || localName.indexOf(keyword) != -1
                || countryInfo.getEnglishName().toLowerCase().indexOf(keyword) != -1) {
          filteredList.add(countryInfo);//任何一个条件成立就加入到list中
        }
      }
      if (adapter != null) {
        adapter.setCountries(filteredList);
      }
    } else {
      if (adapter != null) {
        adapter.setCountries(displayList);
      }
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private String locationSettingsHint;
  /**
   * Kept so that locateCountry and onDestroy can remove the listener.
   */
  private LocationManager locationManager;

  /**
   * Finds a location provider, shows a "locating" row, then resolves the country from the last
   * known fix or waits for updates from that provider.
   */
  private void initCaptchaListener() {
    // 获取地理位置管理器
    locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

    // 设置定位条件
    Criteria criteria = new Criteria();
    criteria.setAltitudeRequired(false); // 是否获取海拔信息
    criteria.setBearingRequired(false); // 是否获取方位信息
    criteria.setCostAllowed(false); //是否允许付费
    criteria.setPowerRequirement(Criteria.POWER_LOW); //设置耗电量
    criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置精确度

    // 获取定位提供器
    String bestProvider = locationManager.getBestProvider(criteria, false);
    if (TextUtils.isEmpty(bestProvider)) {
      LogUtil.error("gj", "获取provider失败");
      return;
    }

    // 判断权限
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      ToastManager.showLongToast(mActivity, "权限未授权，请先授权定位权限");
      return;
    } else {
      // displayList has at least one row here, because initView adds the placeholder before asking
      // for permission. Only a location row at the top is swapped for the "locating now" row.
      if (getResources().getString(R.string.user_location_title).equals(displayList.get(0).getSortLetters())) {
        locatedCountryName = getResources().getString(R.string.user_location_now);
        addLocationItem(locatedCountryName, locatedCountryCode);
        adapter.setCountries(displayList);
        adapter.notifyDataSetChanged();
      }
    }

    // 获取最后的定位信息，拿不到时调用requestLocationUpdates方法来获取实时定位信息
    Location location = locationManager.getLastKnownLocation(bestProvider);
    if (location != null) {
      double longitude = location.getLongitude();
      double latitude = location.getLatitude();
      locateCountry(latitude, longitude);
    } else {
      // Asks the chosen provider for fixes every 1000 ms or 1 m of movement; locateCountry
      // unregisters on the first one.
      locationManager.requestLocationUpdates(bestProvider, 1000, 1, locationListener);
    }
  }

  /**
   * Only onLocationChanged acts. The other callbacks just log.
   */
  LocationListener locationListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location location) {
      double longitude = location.getLongitude();
      double latitude = location.getLatitude();
      LogUtil.debug("gj", "Location longitude:" + longitude + " latitude: " + latitude);
      locateCountry(latitude, longitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
      LogUtil.debug("gj", "onStatusChanged :" + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
      LogUtil.debug("gj", "onProviderEnabled :" + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
      LogUtil.debug("gj", "onProviderDisabled :" + provider);

    }
  };

  /**
   * With a name and a non-empty list, this replaces any location row at index 0 with one holding
   * the name and code. The name goes in the name field for language id 1 and in the English name
   * field otherwise. In every other case it inserts a placeholder whose code is the
   * location-settings hint, without removing an existing row, so a caller that replaces a row
   * removes it first. A located name of "" therefore still gives the placeholder.
   */
  private void addLocationItem(String locationName, String countryCode) {
    String sortLetters = getResources().getString(R.string.user_location_title);
    if (!TextUtils.isEmpty(locationName) && displayList.size() > 0) {
      CountryInfo countryInfo = new CountryInfo();
      if (sortLetters.equals(displayList.get(0).getSortLetters())) {
        displayList.remove(0);
      }
      countryInfo.setCode(countryCode);
      if (ChangeLanguageHelper.getLanguageId() == 1) {
        countryInfo.setName(locationName);
      } else {
        countryInfo.setEnglishName(locationName);
      }
      countryInfo.setSortLetters(sortLetters);
      countryInfo.setLetterType(CountryType.TYPE_CURRENT_LOCATIOIN_COUNTRY);
      displayList.add(0, countryInfo);
    } else {
      CountryInfo countryInfo = new CountryInfo();
      countryInfo.setCode(locationSettingsHint);
      countryInfo.setName(getResources().getString(R.string.user_location_provider_not_open));
      countryInfo.setSortLetters(sortLetters);
      countryInfo.setLetterType(CountryType.TYPE_CURRENT_LOCATIOIN_COUNTRY);
      displayList.add(0, countryInfo);
    }
  }

  private void locateCountry(final double latitude, final double longitude) {
    // The listener is removed before anything else, so a fix that arrives later does not start a
    // second lookup.
    locationManager.removeUpdates(locationListener);
    // Geocoder.getFromLocation blocks, so it runs off the main thread and only its result is
    // posted back.
    Thread thread = new Thread() {
      @Override
      public void run() {
        super.run();
        try {
          Locale locale = Locale.getDefault(); // 获取设备上的用户区域设置
          Geocoder geocoder = new Geocoder(mActivity, locale);

          final List<Address> list = geocoder.getFromLocation(latitude, longitude, 1); // 经纬度

          MyApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
              // With no address, the row stays as it was, for example "locating now".
              if (list == null || list.isEmpty()) {
                return;
              }
              locatedCountryName = list.get(0).getCountryName();//国家名字
              // The first row whose name, or English name when the language id is not 1, equals
              // the geocoded name gives the code. With no match, the earlier code (initially "")
              // is kept.
              for (CountryInfo countryInfo : displayList) {
                if (ChangeLanguageHelper.getLanguageId() == 1) {
                  if (countryInfo.getName().equals(locatedCountryName)) {
                    locatedCountryCode = countryInfo.getCode();
                    break;
                  }
                } else {
                  if (countryInfo.getEnglishName().equals(locatedCountryName)) {
                    locatedCountryCode = countryInfo.getCode();
                    break;
                  }
                }

              }
              if (list != null && list.size() > 0) {
                keyword = getTrimmedText(mEtSearchCountry);
                // The location row is only refreshed while the search box is empty, so an active
                // filter result is not replaced by the full list.
                if (TextUtils.isEmpty(keyword)) {
                  addLocationItem(locatedCountryName, locatedCountryCode);
                  adapter.setCountries(displayList);
                  adapter.notifyDataSetChanged();
                }


              }
            }
          });

        } catch (Exception e) {

          // Geocoder failures are printed and the location row goes back to the settings placeholder.
          e.printStackTrace();
          MyApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
              // The row is removed here because addLocationItem(null, null) inserts without
              // removing.
              if (getResources().getString(R.string.user_location_title).equals(displayList.get(0).getSortLetters())) {
                displayList.remove(0);
              }
              addLocationItem(null, null);
              adapter.setCountries(displayList);
              adapter.notifyDataSetChanged();
            }
          });
        }
      }
    };
    thread.start();

  }

  /**
   * 初始化视图和监听事件，包括搜索框的搜索内容变化监听
   */
  @Override
  protected void initView() {
    ThemeHelper helper = ThemeHelper.getInstance(this);
    ViewGroup.LayoutParams layoutParams = mSideBar.getLayoutParams();
    // The side bar gets 60% of the screen height. For example, a 2000 px screen gives 1200 px.
    layoutParams.height = (int) (AppUtils.getScreenHeight() * 0.6);//获取屏幕高度
    mSideBar.setLayoutParams(layoutParams);
    mCollapsingToolbarLayout.setExpandedTitleColor(helper.getColor(R.attr.custom_attr_keyword_txt_color));
    mCollapsingToolbarLayout.setCollapsedTitleTextColor(helper.getColor(R.attr.custom_attr_keyword_txt_color));
    mEtSearchCountry.setTextColor(helper.getColor(R.attr.custom_attr_keyword_txt_color));
    mEtSearchCountry.setHintTextColor(helper.getColor(R.attr.custom_attr_hint_txt_color));
    img_head_back.setOnClickListener(this);
    mEtSearchCountry.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        buildCaptchaConfiguration();

      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    mSideBar.setTextView(mTvCenterDialog);
    mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

      @Override
      public void onTouchingLetterChanged(String s) {

        // -1 means no row for that letter. The list jumps to the letter's first row.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
          listview.setSelection(position);
        }
      }
    });

    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryInfo country = (CountryInfo) adapter.getItem(position);
        // The placeholder row is recognised by its type and by its code equalling the settings
        // hint. Tapping it opens the system location settings with request code 106.
        if (country.getLetterType() == CountryType.TYPE_CURRENT_LOCATIOIN_COUNTRY && locationSettingsHint.equals(country.getCode())) {
          Intent locationSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          startActivityForResult(locationSettingsIntent, 106);
        } else {
          // A real country is saved under "login_code" and published twice, through MessageHub and
          // through a local broadcast with action "countryCode" that carries the CountryInfo as a
          // Serializable extra. The screen then closes.
          SettingsManager.getInstance().putString("login_code", country.getCode());
          MessageHub.sendCountrySelected(country);
          Intent intent = new Intent("countryCode");
          Bundle bundle = new Bundle();
          bundle.putSerializable("countryCode", country);
          intent.putExtras(bundle);
          LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
          finish();
        }
      }
    });
    // The adapter is given displayList itself, so later edits to that list only show after
    // setCountries and notifyDataSetChanged.
    adapter = new CountryAdapter(this, displayList);
    addLocationItem(null, null);
    listview.setAdapter(adapter);

    //拉取接口请求并更新 数据库及UI
    MarketApi.fetchCountries(mActivity, new CancelCallback() {
      @Override
      public void onCancel() {
        initData(null);
        addLocationItem(locatedCountryName, locatedCountryCode);
        adapter.setCountries(displayList);
        adapter.notifyDataSetChanged();
      }
    });

    /** 判断权限 */
    requestLocationPermission();
  }


  @Override
  protected void startLockScreen() {
    setContentView(R.layout.activity_country);
    ButterKnife.bind(this);
    comparator = new CountryInfoComparator();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 20 matches the request in requestLocationPermission. initCaptchaListener checks the
    // grant itself and shows a toast when neither permission is held.
    if (requestCode == 20) {
      initCaptchaListener();
    }
  }

  @AfterPermissionGranted(20)
  public void requestLocationPermission() {
    // Either permission is enough for initCaptchaListener.
    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    if (EasyPermissions.hasPermissions(this, perms)) {
      initCaptchaListener();
    } else {
      EasyPermissions.requestPermissions(this, getString(R.string.permission_content),
              20, perms);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.img_head_back) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Removes updates that may still be pending, so the listener does not outlive the activity.
    if (locationManager != null) {
      locationManager.removeUpdates(locationListener);
    }
    super.onDestroy();
  }
}
