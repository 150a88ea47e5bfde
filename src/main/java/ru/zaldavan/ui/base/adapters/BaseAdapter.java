/*
 * Base RecyclerView adapter that stores one item click listener for subclasses to call from their
 * view holders; the listener stays null until setOnItemClickListener is called.
 */
package ru.zaldavan.ui.base.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<T> {

	protected OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public abstract void onBindViewHolder(T holder, int position);
}
