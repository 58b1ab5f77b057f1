/*
 * Routes a click to the dialog's ConfirmListener by view id: the cancel button calls onCancel, the
 * confirm button onConfirm, and other ids do nothing.
 */
package cn.gov.ralvivan.view;

import android.view.View;

import cn.gov.ralvivan.R;

class ConfirmClickListener implements View.OnClickListener {
		final ConfirmDialog dialog;

		ConfirmClickListener(ConfirmDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_dlg_cancel:
				dialog.listener.onCancel();
				break;
			case R.id.btn_dlg_confirm:
				dialog.listener.onConfirm();
				break;
			}
		}
	}
