/*
 * Builds a two-button confirmation dialog whose message comes from either a literal string or a
 * resource id. The constructors, setButtonVisibility and setListener only store values. onCreate
 * calls initView, which inflates the layout, applies those values and sets the window width to 80%
 * of the screen. Settings therefore take effect only if made before the dialog is first shown.
 * Button clicks go through ConfirmClickListener to the listener field.
 */
package cn.gov.ralvivan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.util.Logger2;

/**
 * 提醒框架
 * 
 * @ClassName: ConfirmDialog
 */
public class ConfirmDialog extends Dialog {
	
	private Context context;
	private TextView messageView;
	private int messageResId;
	private int confirmTextResId;
	private int cancelTextResId;
	private String message;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * ConfirmClickListener reads this on every click, so set it with setListener before the user
	 * can tap a button.
	 */
	ConfirmListener listener;
	private int cancelVisibility = View.VISIBLE;
	private int confirmVisibility = View.VISIBLE;
	
	private final String TAG = "ConfirmDialog";
	
	public ConfirmDialog(Context context, int message, int confirmButton,
			int cancelButton) {
		super(context, R.style.tip_dialog);
		this.context = context;
		messageResId = message;
		this.confirmTextResId = confirmButton;
		this.cancelTextResId = cancelButton;
	}

	public ConfirmDialog(Context context, String message, int confirmButton,
			int cancelButton) {
		super(context, R.style.tip_dialog);
		this.context = context;
		this.message = message;
		this.confirmTextResId = confirmButton;
		this.cancelTextResId = cancelButton;
	}

	public void initView() {
		
		View content = LayoutInflater.from(context).inflate(
				R.layout.common_dlg, null);
		this.setContentView(content);
		messageView = (TextView) content.findViewById(R.id.tv_dlg_content);
		confirmButton = (Button) content.findViewById(R.id.btn_dlg_confirm);
		cancelButton = (Button) content.findViewById(R.id.btn_dlg_cancel);
		confirmButton.setVisibility(confirmVisibility);
		cancelButton.setVisibility(cancelVisibility);
		Logger2.log(TAG, String.valueOf(cancelVisibility == View.GONE));
		// When either button is hidden, both buttons get the same single-button background
		// selector.
		if (cancelVisibility == View.GONE || confirmVisibility == View.GONE) {
			Logger2.log(TAG, "=-=====---");
			confirmButton.setBackgroundResource(R.drawable.btn_dlg_selector);
			cancelButton.setBackgroundResource(R.drawable.btn_dlg_selector);
		}
		// A non-empty literal message wins; otherwise messageResId is shown, and only the int
		// constructor sets it.
		if (TextUtils.isEmpty(message)) {
			messageView.setText(messageResId);
		} else {
			messageView.setText(message);
		}
		confirmButton.setText(confirmTextResId);
		cancelButton.setText(cancelTextResId);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new ConfirmClickListener(this));

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// For example, a 1080-pixel-wide display gives an 864-pixel dialog; the cast truncates any
		// fraction.
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Takes View visibility constants such as View.GONE; initView is the only place that reads
	 * them.
	 */
	public void setButtonVisibility(int cancel, int confirm) {
		this.cancelVisibility = cancel;
		this.confirmVisibility = confirm;
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
}
