/*
 * Adds only the addDataObserver alias; all data handling comes from ArrayListObservable.
 */
package com.selsatec.android;

import java.util.Observer;

/**
 * 可被观察的数据列表，即ArrayListObservable；addDataObserver即addObserver。
 */
public class DataListObservable<T> extends ArrayListObservable<T>
{
	public void addDataObserver(Observer observer)
	{
		addObserver(observer);
	}
}
