/*
 * Pauses the owner's auto-play on any touch event except lifting the finger, which restarts it;
 * returning false leaves the event for the pager to handle.
 */
package cn.gov.ralvivan.view;

import android.view.MotionEvent;
import android.view.View;

class CycleTouchListener implements View.OnTouchListener {

		final ImageCycleView owner;

		CycleTouchListener(ImageCycleView imageCycleView) {
			this.owner = imageCycleView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				owner.startPlay();// 重新开始播放
				break;
			default:
				owner.stopPlay();
			}
			return false;
		}

	}
