/*
 * Orders CountryInfo entries by their sort letters, putting any entry whose letter is "#" after
 * every lettered entry; otherwise plain string order decides, and two "#" entries compare equal.
 */
package com.zb.newapp.module.login.comparator;

import com.zb.newapp.entity.CountryInfo;

import java.util.Comparator;

public class CountryInfoComparator implements Comparator<CountryInfo> {

    @Override
    public int compare(CountryInfo o1, CountryInfo o2) {
        if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
