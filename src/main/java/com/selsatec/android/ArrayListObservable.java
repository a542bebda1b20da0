/*
 * Every mutator changes dataList first and only then, if asked, calls notifyObservers with an
 * UpdateData carrying the change type and the item or list. size, get and putDataList lock on
 * dataList, and the SnapshotList iterator copies under the same lock, so a for-each loop never
 * sees a half-replaced list.
 */
package com.selsatec.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;

/**
 * 可被观察的ArrayList：增删数据时可选择是否通知观察者（参数为UpdateData）。
 * mapList是调用者自行维护的按key（如消息指纹）索引的同一批数据，用于去重。
 * 加载任务在后台线程用putDataList替换数据，观察者同时在主线程遍历它：两者都持有列表的锁，遍历走的是副本。
 */
public class ArrayListObservable<T> extends ListObservable<T>
{
	/**
	 * Declared as SnapshotList, so iterating it walks a copy taken under the list's own monitor.
	 */
	private final ArrayList<T> dataList = new SnapshotList<T>();
	/**
	 * No method here changes this map; clear and putDataList leave it as is, so callers must keep
	 * it in step.
	 */
	private final HashMap<String, T> mapList = new HashMap<String, T>();

	public ArrayList<T> getDataList()
	{
		return dataList;
	}

	public HashMap<String, T> getMapList()
	{
		return mapList;
	}

	public int size()
	{
		synchronized (dataList)
		{
			return dataList.size();
		}
	}

	public T get(int index)
	{
		synchronized (dataList)
		{
			return dataList.get(index);
		}
	}

	public int indexOf(T data)
	{
		return dataList.indexOf(data);
	}

	public void add(T data, boolean notify)
	{
		dataList.add(data);
		if (notify)
			notifyObservers(new UpdateData<T>(UpdateType.add, data));
	}

	public void add(int index, T data)
	{
		// Notifies by default, unlike add(T, boolean), which needs the flag passed explicitly.
		add(index, data, true);
	}

	public void add(int index, T data, boolean notify)
	{
		add(index, data, notify, UpdateType.add);
	}

	public void add(int index, T data, boolean notify, UpdateType type)
	{
		dataList.add(index, data);
		if (notify)
			notifyObservers(new UpdateData<T>(type, data));
	}

	public void addList(ArrayList<T> list, boolean notify)
	{
		dataList.addAll(list);
		// The payload is the whole added list rather than one item, so observers have to check the
		// data type.
		if (notify)
			notifyObservers(new UpdateData<ArrayList<T>>(UpdateType.add, list));
	}

	public void set(int index, T data)
	{
		set(index, data, true);
	}

	public void set(int index, T data, boolean notify)
	{
		dataList.set(index, data);
		if (notify)
			notifyObservers(new UpdateData<T>(UpdateType.set, data));
	}

	public T remove(int index, boolean notify)
	{
		T data = dataList.remove(index);
		if (notify)
			notifyObservers(new UpdateData<T>(UpdateType.remove, data));
		return data;
	}

	public void removeList(ArrayList<T> list, boolean notify)
	{
		dataList.removeAll(list);
		if (notify)
			notifyObservers(new UpdateData<ArrayList<T>>(UpdateType.remove, list));
	}

	/**
	 * 清空数据（不通知观察者）。
	 */
	public void clear()
	{
		dataList.clear();
	}

	public void removeObserver(Observer observer)
	{
		deleteObserver(observer);
	}

	/**
	 * 用list替换全部数据。
	 */
	public void putDataList(ArrayList<T> list, boolean notify)
	{
		synchronized (dataList)
		{
			dataList.clear();
			if (list != null)
				dataList.addAll(list);
		}
		// Notification runs outside the lock; the set update carries null data, meaning the whole
		// list changed.
		if (notify)
			notifyObservers(new UpdateData<T>(UpdateType.set, null));
	}

	private static class SnapshotList<T> extends ArrayList<T>
	{
		@Override
		public synchronized Iterator<T> iterator()
		{
			// The copy is taken under the list monitor, so iterating it cannot throw
			// ConcurrentModificationException from a concurrent putDataList.
			return new ArrayList<T>(this).iterator();
		}
	}
}
