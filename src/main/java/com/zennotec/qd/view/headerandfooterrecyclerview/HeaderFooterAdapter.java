package com.zennotec.qd.view.headerandfooterrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows footer views after its items. The wrapped adapter keeps
 * its positions and view types; its change notifications are passed on. Each footer gets a view
 * type of its own, counted up from Integer.MIN_VALUE, which an ordinary adapter does not use.
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_FOOTER_FIRST = Integer.MIN_VALUE;

	private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
	private final List<View> footerViews = new ArrayList<View>();

	@SuppressWarnings("unchecked")
	public HeaderFooterAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
		this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
		this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyItemRangeChanged(positionStart, itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				if (itemCount == 1) {
					notifyItemMoved(fromPosition, toPosition);
				} else {
					notifyDataSetChanged();
				}
			}
		});
	}

	public void addFooterView(View footer) {
		footerViews.add(footer);
		notifyItemInserted(getItemCount() - 1);
	}

	public void removeFooterView(View footer) {
		int index = footerViews.indexOf(footer);
		if (index >= 0) {
			footerViews.remove(index);
			notifyItemRemoved(adapter.getItemCount() + index);
		}
	}

	/** @return the first footer, or null if there is none */
	public View getFooterView() {
		return footerViews.isEmpty() ? null : footerViews.get(0);
	}

	@Override
	public int getItemCount() {
		return adapter.getItemCount() + footerViews.size();
	}

	@Override
	public int getItemViewType(int position) {
		int count = adapter.getItemCount();
		if (position < count) {
			return adapter.getItemViewType(position);
		}
		return TYPE_FOOTER_FIRST + (position - count);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= TYPE_FOOTER_FIRST && viewType < TYPE_FOOTER_FIRST + footerViews.size()) {
			// The footer goes into a fresh container on bind, so a footer view can move between
			// holders without ever having two parents.
			FrameLayout container = new FrameLayout(parent.getContext());
			container.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new FooterHolder(container);
		}
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof FooterHolder) {
			FrameLayout container = (FrameLayout) holder.itemView;
			View footer = footerViews.get(position - adapter.getItemCount());
			if (footer.getParent() != container) {
				if (footer.getParent() instanceof ViewGroup) {
					((ViewGroup) footer.getParent()).removeView(footer);
				}
				container.removeAllViews();
				ViewGroup.LayoutParams lp = footer.getLayoutParams();
				container.addView(footer, lp != null ? lp : new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return;
		}
		adapter.onBindViewHolder(holder, position);
	}

	private static class FooterHolder extends RecyclerView.ViewHolder {
		FooterHolder(View itemView) {
			super(itemView);
		}
	}
}
