/*
 * Base adapter that tells registered observers when its data changes, using Android's
 * DataSetObservable. Subclasses supply getCount and getItem. notifyDataChanged picks the callback
 * from the current count. Observers attach through registerObserver and detach through
 * unregisterObserver.
 */
package com.garmevex.exchange.klinechart.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.garmevex.exchange.klinechart.renderer.CountProvider;

/**
 * 数据适配器基类
 */
public abstract class BaseDataAdapter implements CountProvider {
    //数据监听
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * 通知数据被改变
     */
    public void notifyDataChanged() {
        // A positive count sends onChanged to every observer. Zero or fewer items sends
        // onInvalidated instead, so observers can treat an empty data set as having no usable data
        // rather than as changed data.
        if (getCount() > 0) {
            observable.notifyChanged();
        } else {
            observable.notifyInvalidated();
        }
    }

    /**
     * 第 position 项数据
     */
    public abstract Object getItem(int position);

    /**
     * DataSetObservable throws IllegalStateException when the observer was never registered.
     */
    public void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * DataSetObservable rejects null with IllegalArgumentException and throws
     * IllegalStateException when the same observer is registered twice.
     */
    public void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }
}
