package com.zb.newapp.entity;

import java.io.Serializable;
import com.zb.newapp.module.login.country.CountryType;

/**
 * A country of the picker list: the stored Country with its index letter and list section.
 */
public class CountryInfo extends Country implements Serializable {

	private String sortLetters;

	private CountryType letterType = CountryType.TYPE_ALL_COUNTRY;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public CountryType getLetterType() {
		return letterType;
	}

	public void setLetterType(CountryType letterType) {
		this.letterType = letterType;
	}
}
