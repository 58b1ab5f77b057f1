/*
 * Drives the personal-center screen, whose look depends on AppState.loggedIn. When logged out, the
 * account rows and the bottom button open LoginPage with entrance set. When logged in, the rows
 * open the phone or password pages and the button asks the user to confirm logout.
 * openNetworkSettings reads the account or the remember flag from preferences when the view is
 * created, and clearCredentials later uses that flag to decide whether the stored account survives
 * logout.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.NetworkSyncTask;
import cn.gov.ralvivan.util.PrefsUtil;
import cn.gov.ralvivan.view.ConfirmDialog;

public class PersonalCenterPage extends BasePage { 

	private View rootView;
	private RelativeLayout phoneNumLayout; 
	private RelativeLayout changePasswordLayout;
	private RelativeLayout myMessageLayout; 
	private RelativeLayout taxiUserLayout; 
	private RelativeLayout updateVersionLayout; 
	private RelativeLayout customLayout; 
	private Button logoutButton; 
	private TextView phoneTextView;

	/**
	 * Filled from preferences only when logged in, and passed on to the phone and password pages.
	 */
	private String account = ""; 
	/**
	 * Read only in the logged-out branch of openNetworkSettings; clearCredentials relies on
	 * whatever value it last held.
	 */
	private boolean rememberAccount = false;

	final void openNetworkSettings() {
		if (!AppState.loggedIn) {
			rememberAccount = (Boolean) PrefsUtil.get(context, "remember_account", false);
			logoutButton.setText(R.string.pc_login);
			phoneTextView.setVisibility(View.INVISIBLE);
		} else {
			account = (String) PrefsUtil.get(context, "account", ""); 
			logoutButton.setText(R.string.pc_logout);
			// Show the phone number with its middle digits masked
			String accountStr = "";
			// Same masking as on the login page, so 12345678901 shows as 123****8901. Any
			// exception, such as one from an account shorter than 7 characters, is swallowed and
			// leaves the text empty.
			try {
				accountStr = new StringBuilder().append(account.substring(0, 3)).append("****")
						.append(account.substring(7, account.length())).toString();
			} catch (Exception e) {
			}
			phoneTextView.setText(accountStr);
			phoneTextView.setVisibility(View.VISIBLE);
		}
	}
	
	final void clearCredentials() {
		try {
			// The account survives logout only if the remember flag was set. login_auto and
			// password are always removed, and any failure is ignored.
			if (!rememberAccount) {
				PrefsUtil.remove(context, "account");
			}
			PrefsUtil.remove(context, "login_auto");
			PrefsUtil.remove(context, "password");
		} catch (Exception e) {
		}
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("个人中心");
		initProgressDialog();

		phoneNumLayout = (RelativeLayout) view.findViewById(R.id.content_login_phonenum);
		changePasswordLayout = (RelativeLayout) view.findViewById(R.id.content_changepassword);
		myMessageLayout = (RelativeLayout) view.findViewById(R.id.content_mymessage);
		taxiUserLayout = (RelativeLayout) view.findViewById(R.id.content_taxiuser);
		updateVersionLayout = (RelativeLayout) view.findViewById(R.id.content_updateversion);
		customLayout = (RelativeLayout) view.findViewById(R.id.content_custom);
		logoutButton = (Button) view.findViewById(R.id.pc_btn_logout);
		phoneTextView = (TextView) view.findViewById(R.id.personal_center_phone);
		
		// These two rows are hidden but still get click listeners below.
		myMessageLayout.setVisibility(View.GONE);
		taxiUserLayout.setVisibility(View.GONE);

		// This page is passed as the click listener, and onClick below extends BasePage's own
		// click handling.
		phoneNumLayout.setOnClickListener(this);
		changePasswordLayout.setOnClickListener(this);
		myMessageLayout.setOnClickListener(this);
		taxiUserLayout.setOnClickListener(this);
		updateVersionLayout.setOnClickListener(this);
		customLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public boolean handleBack() {
		getActivity().getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.handleActivityCreated(savedInstanceState, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.content_login_phonenum: {
			if (!AppState.loggedIn) { 
				Bundle bundle = new Bundle();
				LoginPage page = new LoginPage(); 
				// LoginPage.onCreate copies entrance=true into AppState.fromPersonalCenter.
				bundle.putBoolean("entrance", true); 
				page.setArguments(bundle);
				navigateTo(page);
			} else { 
				Logger2.log(pageName, "=====登录手机：" + account);
				Bundle bundle = new Bundle();
				bundle.putString("account", account);
				
				// Hands on the unmasked account read when the view was created.
				UpdatePhonePage page = new UpdatePhonePage();
				page.setArguments(bundle);
				navigateTo(page);
			}
			}
			break;
		case R.id.content_changepassword: { 
			if (!AppState.loggedIn) { 
				Bundle bundle = new Bundle(); 
				LoginPage page = new LoginPage(); 
				bundle.putBoolean("entrance", true);
				page.setArguments(bundle);
				navigateTo(page);
			} else { 
				Logger2.log(pageName, "=====修改密码：" + account);
				Bundle bundle = new Bundle(); 
				bundle.putString("account", account); 
				// reg_type 2 is the same value LoginPage sends for its forgot-password flow.
				bundle.putInt("reg_type", 2); 

				UpdatePwdPage page = new UpdatePwdPage();
				page.setArguments(bundle);
				navigateTo(page);
			}
			}
			break;
		case R.id.content_mymessage:  
			// When logged in, a tap on this row does nothing.
			if (!AppState.loggedIn) { 
				Bundle bundle = new Bundle();
				LoginPage page = new LoginPage(); 
				bundle.putBoolean("entrance", true); 
				page.setArguments(bundle);
				navigateTo(page);
			}
			break;
		case R.id.content_taxiuser:  
			if (!AppState.loggedIn) { 
				Bundle bundle = new Bundle();
				LoginPage page = new LoginPage(); 
				bundle.putBoolean("entrance", true); 
				page.setArguments(bundle);
				navigateTo(page);
			}
			break;
		case R.id.content_updateversion:  
			// The sync task starts only when a network is available; otherwise a toast is shown.
			if (isNetworkAvailable()) {
				new NetworkSyncTask(context, true).execute();  
			} else {
				showToast("网络未连接，请检查网络设置");
			}
			break;
		case R.id.content_custom: { 
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:0000-000000");
			intent.setData(data);
			startActivity(intent);
			}
			break;
		case R.id.pc_btn_logout: { 
			if (!AppState.loggedIn) { 
				Bundle bundle = new Bundle();
				LoginPage page = new LoginPage(); 
				bundle.putBoolean("entrance", true); 
				page.setArguments(bundle);
				navigateTo(page);
			} else {
				// Logout goes through a confirmation dialog whose listener receives both this page
				// and the dialog.
				ConfirmDialog dialog = createConfirmDialog("确定退出当前账户？",
						R.string.common_confirm, R.string.common_cancel, 1);
				dialog.setListener(new PersonalCenterDialogListener(this, dialog));
				dialog.show();
			}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personalcenter, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs each time the view is created, including on return from the back stack, so the
		// login state and the stored account are read afresh.
		initViews(rootView);
		openNetworkSettings();
	}

}
