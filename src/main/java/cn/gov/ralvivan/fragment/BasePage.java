/*
 * Base fragment for the app's pages, sharing title-bar wiring, dialogs, toasts, network and NFC
 * checks, and page navigation. onCreate requires the hosting activity to implement PageCallback
 * and keeps it as host, and onStart tells the host each time a page starts. Subclasses call
 * initViews from their own view setup to bind the title, the back bar and the right button, whose
 * clicks route to onBackClick and the help page. Pages are switched by navigateTo, which replaces
 * the main container and pushes the new page on the back stack, while handleBack is left for each
 * page to define.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.view.ConfirmDialog;

public abstract class BasePage extends Fragment implements View.OnClickListener { 
	
	protected PageCallback host;
	protected RelativeLayout titleBar;
	public FragmentManager fragmentManager;
	public String pageName = "";
	protected TextView titleText;
	protected Button rightButton;
	private Toast toast;
	private TextView tipTextView;
	private ConfirmDialog tipDialog;
	private ProgressDialog progressDialog;
	private NfcAdapter nfcAdapter;
	public Context context;
	/**
	 * 跳转到网络设置的请求码
	 */
	private final int settingsRequestCode = 17;
	
	/** 弹出框的样式1 */
	public final int dialogStyleOne = 1;
	/**
	 * Style passed to createConfirmDialog to hide the first button and keep the second; style one
	 * shows both buttons.
	 */
	public final int dialogStyleTwo = 2;

	/**
	 * Holds the dialog most recently shown by checkNfc; each failed check replaces it.
	 */
	ConfirmDialog nfcDialog = null;

	
	/**
	 * Builds, but does not show, a loading dialog from the customprogressdialog layout; cancelable
	 * governs both the back key and touches outside. Its text view becomes the one setTipText
	 * updates, so a later call to this method or createRechargeDialog takes that role over.
	 */
	public Dialog createProgressDialog(String tip,boolean cancelable) {
		View v = LayoutInflater.from(context).inflate(R.layout.customprogressdialog, null);
		RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.dialog_view);
		
		tipTextView = (TextView)v.findViewById(R.id.tipTextView);
		tipTextView.setText(tip);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setContentView(rl, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		return dialog;
		
	}
	
	/**
	 * Builds a ConfirmDialog and keeps it in tipDialog; any style other than one or two leaves the
	 * dialog's own default button visibility.
	 */
	public ConfirmDialog createConfirmDialog(String content,int confirmText, int cancelText,int viewStyle) {
		tipDialog = new ConfirmDialog(context,content,confirmText,cancelText);
		
		if ( viewStyle == dialogStyleTwo ) {
			tipDialog.setButtonVisibility(View.GONE, View.VISIBLE);
		} else if ( viewStyle == dialogStyleOne ){
			tipDialog.setButtonVisibility(View.VISIBLE,View.VISIBLE);
		}
		
		return tipDialog;
	}
	
	/**
	 * Works like createProgressDialog but inflates the rechargeprogressdialog layout, and it
	 * likewise takes over the text view used by setTipText.
	 */
	public Dialog createRechargeDialog(String tip,boolean cancelable) {
		View layout = LayoutInflater.from(context).inflate(R.layout.rechargeprogressdialog, null);
		RelativeLayout rl = (RelativeLayout)layout.findViewById(R.id.dialog_view);
		
		tipTextView = (TextView)layout.findViewById(R.id.tipTextView);
		tipTextView.setText(tip);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.setContentView(rl, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		return dialog;
		
	}
	
	
	public void setTitleRes(int resId) {
		if(titleText != null){
			titleText.setText(resId);
		}
	}
	
	public abstract boolean handleBack();
	
	void openWirelessSettings() {
		// Either settings screen returns through onActivityResult, which re-checks the network.
		if (Build.VERSION.SDK_INT > 10) {
			Intent wifiSettingsIntent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS);
			startActivityForResult(wifiSettingsIntent, settingsRequestCode);
		} else {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings","com.android.settings.WirelessSettings");
			startActivityForResult(intent, settingsRequestCode);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results from the settings screen re-run the check, so the offline prompt appears
		// again if the user comes back still offline.
		if (requestCode == settingsRequestCode) {
			checkNetwork();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Compares view identity, so only the bar and button bound in initViews react here;
		// subclasses call super and then handle their own views.
		if(v == titleBar){
			onBackClick();
		}else if(v == rightButton){
			openHelpPage();
		}
	}
	
	/**
	 * Empty by default; pages override it to decide what the back bar does.
	 */
	protected void onBackClick() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The page cannot work without a PageCallback host, so it fails here, at creation, rather
		// than later in onStart.
		if (!(getActivity() instanceof PageCallback)) {
			throw new ClassCastException(
					"Hosting Activity must implement BackHandledInterface");
		} else {
			host = (PageCallback) getActivity();
		}
		
		// context and pageName are set only here, so methods that use context must not run before
		// onCreate.
		context = this.getActivity();
		pageName = getClass().getSimpleName();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelToast();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		host.onPageChanged(this);
	}
	
	/**
	 * Needs an active network that is both connected and in the CONNECTED state; a missing
	 * connectivity service counts as offline.
	 */
	public boolean isNetworkAvailable(){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null){
			return false;
		}else{
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if(networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Returns at once: when offline it shows a settings prompt and returns false without waiting
	 * for the user, whose choice is handled by BasePageDialogCallback.
	 */
	public boolean checkNetwork() {
		boolean hasNet = false;
		
		if(!isNetworkAvailable()){
			ConfirmDialog confirmDialog = new ConfirmDialog(context,
					R.string.common_net_tips_content,
					R.string.common_net_setting,
					R.string.common_cancel);
			confirmDialog.setCancelable(true);
			// The back key may close the prompt, but a touch outside it may not.
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setListener(new BasePageDialogCallback(this,confirmDialog));
			confirmDialog.show();
		}else{
			hasNet = true;
		}
		
		return hasNet;
	}
	
	public void cancelToast() {
		if(toast != null){
			toast.cancel();
		}
	}
	
	public void initProgressDialog() {
		// Creates the ProgressDialog that dismissProgressDialog closes; it is not shown here.
		progressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setTitle("");
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	public void dismissProgressDialog() {		
		// Does nothing if the dialog was never created or is not showing.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	public void hideKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
	
	public boolean checkNfc() {
		boolean nfcAvailable = false;
		
		// Three outcomes: no adapter shows a one-button notice, an adapter that is off shows a
		// prompt leading to settings, and only an enabled adapter makes the method return true.
		nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if(nfcAdapter == null){
			nfcDialog = this.createConfirmDialog("设备不支持NFC", R.string.common_confirm,R.string.common_cancel,2);
			nfcDialog.setListener(new DismissDialogListener(this));
			nfcDialog.show();
		}else if (!nfcAdapter.isEnabled()) {
			nfcDialog = this.createConfirmDialog("请在系统设置中先启用NFC功能", R.string.common_net_setting, R.string.common_cancel,1);
			nfcDialog.setListener(new NfcSettingsDialogListener(this));
			nfcDialog.show();
		} else {
			nfcAvailable = true;
		}
		
		return nfcAvailable;
	}
	
	/**
	 * Caches the fragment manager on first use. The new page replaces whatever is in
	 * main_container, and the transaction goes on the back stack under the page's class name, so
	 * popBackStack returns to this page; commitAllowingStateLoss lets the switch happen even after
	 * state is saved, at the cost of it not being restored in that case.
	 */
	public void navigateTo(BasePage pageFragment) {				
		if(fragmentManager==null){
			fragmentManager=getFragmentManager();
		}		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
		transaction.replace(R.id.main_container, pageFragment);
		
		transaction.addToBackStack(pageFragment.getClass().getName());
		transaction.commitAllowingStateLoss();
	}
	
	public void setTitle(String titleStr) {
		if(titleText != null){
			titleText.setText(titleStr);
		}
	}
	
	/**
	 * The layout must contain the title text, the back bar and the right button, because both
	 * listeners are set without null checks.
	 */
	public void initViews(View currentView) {
		titleText = (TextView)currentView.findViewById(R.id.tv_title);
		titleBar = (RelativeLayout)currentView.findViewById(R.id.rl_title_back);
		rightButton = (Button)currentView.findViewById(R.id.btn_setting_right);
		
		titleBar.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}
	
	protected void openHelpPage() {
		BasePage fragmentPage = new HelpPage();
		navigateTo(fragmentPage);
	}
	
	public void setTitleBarVisibility(int titleBarFlag,int rightButtonFlag) {
		if(titleBar != null){
			titleBar.setVisibility(titleBarFlag);
		}
		
		if(rightButton != null){
			rightButton.setVisibility(rightButtonFlag);
		}
	}
	
	public void setTipText(String text) {
		if(tipTextView != null){
			tipTextView.setText(text);
		}	
	}
	
	
	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
	 * it; null or empty messages are ignored.
	 */
	public void showToast(String message) {
		if(!TextUtils.isEmpty(message)){
			if(null==toast){
				toast=Toast.makeText(context, message, Toast.LENGTH_SHORT);
			}else{
				toast.setText(message);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}
	
	/**
	 * Calls Fragment.onActivityCreated directly, so a subclass that overrides onActivityCreated
	 * calls this instead of super and can opt into the network check.
	 */
	public void handleActivityCreated(Bundle savedInstanceState, boolean checkNetworkFlag) {
		super.onActivityCreated(savedInstanceState);
		
		if(checkNetworkFlag) {
			checkNetwork();
		}
	}

}
