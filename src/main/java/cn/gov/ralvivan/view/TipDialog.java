/*
 * Shows a two-line tip dialog. setTips only stores the two lines. onCreate then calls initView,
 * which inflates the layout, puts the stored lines into its two text views and sets the window
 * width to 80% of the screen. setTips must therefore be called before the dialog is first shown
 * for the text to appear.
 */
package cn.gov.ralvivan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.gov.ralvivan.R;

/**
 * 提醒框架
 * 
 * @ClassName: TipDialog
 */
public class TipDialog extends Dialog {
	
	private Context context;
	private TextView firstLineView;
	private TextView secondLineView;
	private String firstLine;
	private String secondLine;

	public TipDialog(Context context) {
		super(context, R.style.loading_dialog);
		this.context = context;
	}

	public void initView() {
		View content = LayoutInflater.from(context).inflate(
				R.layout.tip_dialog, null);
		this.setContentView(content);

		firstLineView = (TextView) content.findViewById(R.id.tip1);
		secondLineView = (TextView) content.findViewById(R.id.tip2);

		firstLineView.setText(firstLine);
		secondLineView.setText(secondLine);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Only stores the strings, so calls made after the dialog is created do not change the text
	 * already displayed.
	 */
	public void setTips(String firstLine, String secondLine) {
		this.firstLine = firstLine;
		this.secondLine = secondLine;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
}
