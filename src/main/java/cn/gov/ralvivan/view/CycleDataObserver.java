/*
 * Relays change and invalidation events from the inner adapter to the wrapping CycleLoopAdapter so
 * the looped pager refreshes.
 */
package cn.gov.ralvivan.view;

import android.database.DataSetObserver;

class CycleDataObserver extends DataSetObserver {
	final CycleLoopAdapter owner;

	CycleDataObserver(CycleLoopAdapter cycleLoopAdapter) {
		this.owner = cycleLoopAdapter;
	}

	@Override
	public void onChanged() {
		owner.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		owner.notifyDataSetChanged();
	}
}
