/*
 * Callback pair that a ConfirmDialog invokes for its confirm and cancel buttons.
 */
package cn.gov.ralvivan.view;

public interface ConfirmListener {
	
	public void onConfirm();
	
	public void onCancel();
}
