/*
 * Reads and stores Country rows in the application Realm and turns them into CountryInfo objects
 * for display, each with a one-letter sort key. Countries missing a code, name or English name are
 * dropped during conversion, so toCountryInfoList can return fewer items than it was given.
 */
package com.zb.newapp.dao;

import android.text.TextUtils;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.Country;
import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.PinyinUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CountryDao {
    private Realm realm = MyApplication.getRealm();

    private static CountryDao instance;

    public static synchronized CountryDao getInstance() {
        if (instance == null) {
            instance = new CountryDao();
        }
        return instance;
    }

    public RealmResults<Country> findAll() {
        RealmQuery<Country> query = realm.where(Country.class);
        return query.findAll();
    }

    /**
     * 保存国家列表
     */
    public void saveAll(final List<Country> countries) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Stored countries that are not in the list are not deleted.
                realm.insertOrUpdate(countries);
            }
        });
    }

    /**
     * Returns null unless code, name and englishName are all non-empty.
     */
    public CountryInfo toCountryInfo(Country country) {
        if (!TextUtils.isEmpty(country.getCode())
                && !TextUtils.isEmpty(country.getName())
                && !TextUtils.isEmpty(country.getEnglishName())) {
            return countryToCountryInfo(country);
        } else {
            return null;
        }
    }

    public List<CountryInfo> toCountryInfoList(List<Country> countries) {
        List<CountryInfo> countryInfoList = new ArrayList<>();
        for (Country country : countries) {
            CountryInfo countryInfo = toCountryInfo(country);
            if (countryInfo != null) {
                countryInfoList.add(countryInfo);
            }
        }
        return countryInfoList;
    }

    private CountryInfo countryToCountryInfo(Country country) {
        CountryInfo info = new CountryInfo();
        info.setCode(country.getCode());
        info.setId(country.getId());
        info.setEnglishName(country.getEnglishName());
        info.setLocalName(country.getLocalName());
        info.setName(country.getName());
        String sortString;
        try {
            // With language id 1, or with no English name, the key is the upper-cased first letter
            // of the name's pinyin; otherwise it is the first letter of the English name. When
            // called through toCountryInfo, the English name is always present, so only the
            // language check decides.
            if (ChangeLanguageHelper.getLanguageId() == 1 || TextUtils.isEmpty(country.getEnglishName())) {
                sortString = PinyinUtil.getInstance().toPinyin(country.getName()).substring(0, 1).toUpperCase();
            } else {
                sortString = country.getEnglishName().substring(0, 1).toUpperCase();
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
            sortString = "";
        }
        info.setSortLetters(sortString);
        return info;
    }
}
