/*
 * ListObservable plus an insertion-ordered String-keyed map, which callers change directly and
 * then notify about.
 */
package com.selsatec.android;

import java.util.LinkedHashMap;

/**
 * 可被观察的按key（如用户uid）索引的数据集合，保持放入的顺序。
 */
public class HashMapObservable<T> extends ListObservable<T>
{
	private final LinkedHashMap<String, T> dataMap = new LinkedHashMap<String, T>();

	public LinkedHashMap<String, T> getDataMap()
	{
		return dataMap;
	}
}
