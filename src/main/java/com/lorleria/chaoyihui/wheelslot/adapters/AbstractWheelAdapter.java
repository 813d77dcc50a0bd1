/*
 * Keeps the DataSetObservers that a WheelView registers and calls each one's onChanged when a
 * subclass reports new data. The empty item is null here, which WheelView skips when drawing.
 */
package com.lorleria.chaoyihui.wheelslot.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轴适配器基类：管理数据观察者. Subclasses give getItemsCount() and getItem().
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * 数据已改变，通知滚轴刷新
	 */
	protected void notifyDataChangedEvent() {
		// Loops over a copy, so an observer may unregister itself during the call.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
