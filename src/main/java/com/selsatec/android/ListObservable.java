/*
 * java.util.Observable base whose notifyObservers marks the object changed first, so every call
 * reaches the observers without a separate setChanged. ChangeEvent, UpdateEvent and UpdateData
 * share one type-plus-data shape, and the two subclasses add nothing.
 */
package com.selsatec.android;

import java.util.Observable;

/**
 * 数据集合的被观察者基类：notifyObservers会直接通知所有观察者（无需先setChanged），
 * 通知的参数一般为描述本次变动的UpdateData（变动类型+变动的数据）。
 */
public class ListObservable<T> extends Observable
{
	/** 数据变动的类型 */
	public enum UpdateType
	{
		add, remove, set, clear, unknow
	}

	/** 数据变动事件：变动类型和变动的数据 */
	public static class ChangeEvent<T>
	{
		private final UpdateType type;
		private final T data;

		public ChangeEvent(UpdateType type, T data)
		{
			this.type = type;
			this.data = data;
		}

		public UpdateType getType()
		{
			return type;
		}

		public T getData()
		{
			return data;
		}
	}

	public static class UpdateEvent<T> extends ChangeEvent<T>
	{
		public UpdateEvent(UpdateType type, T data)
		{
			super(type, data);
		}
	}

	public static class UpdateData<T> extends UpdateEvent<T>
	{
		public UpdateData(UpdateType type, T data)
		{
			super(type, data);
		}
	}

	@Override
	public void notifyObservers(Object arg)
	{
		// Without this, the inherited notifyObservers returns without notifying anyone.
		setChanged();
		super.notifyObservers(arg);
	}

	@Override
	public void notifyObservers()
	{
		notifyObservers(null);
	}
}
