/*
 * Runs the phone-number login screen. On each start it rebinds the cached view and prefills the
 * account, masked, from AppState or saved preferences. A login tap checks the fields, encodes the
 * password and sends a LoginRequest whose reply goes to a handler on the main looper.
 * saveCredentials writes the account, the remember flag and, when auto-login is chosen, the
 * encoded password to preferences. The register and forgot-password links both open RegistPage,
 * told apart by the reg_type argument.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.LoginRequest;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.AppState;
import cn.gov.ralvivan.util.PrefsUtil;

public class LoginPage extends BasePage implements View.OnClickListener {
	private View rootView;

	EditText accountEdit;	
	EditText passwordEdit;
	private CheckBox rememberCheckBox;
	private CheckBox autoLoginCheckBox;
	Button loginButton;
	Dialog loadingDialog;

	private Button deleteButton;
	private TextView registerView; 
	private TextView forgetPasswordView;

	/**
	 * Raw field text captured by validateInput, spaces included.
	 */
	private String phoneNumber; 
	/**
	 * Sent as reg_type to RegistPage so one page serves both flows.
	 */
	private final int typeRegister = 1;
	private final int typeForgotPassword = 2;

	/**
	 * savedAccount holds the full unmasked number that replaces a masked entry. loginAccount and
	 * loginPassword are filled only by a successful validateInput and are read by doLogin and
	 * saveCredentials.
	 */
	private String savedAccount = "";
	private String savedPassword = "";
	private String loginAccount = "";
	private String loginPassword = "";
	private boolean rememberAccount = false;

	private Handler handler = new LoginPageHandler(this, Looper.getMainLooper());

	private void openNetworkSettings() {
		// Preferences are read again on every start, so values saved by an earlier login are
		// picked up here.
		savedAccount = (String) PrefsUtil.get(context, "account", "");
		savedPassword = (String) PrefsUtil.get(context, "password", "");
		rememberAccount = (Boolean) PrefsUtil.get(context, "remember_account", false);
		
		// Only the masked number is shown; the full one stays in savedAccount
		if (!TextUtils.isEmpty(AppState.currentAccount)) {
			savedAccount = AppState.currentAccount;
			// Masking keeps the first three characters and everything from index 7 on, so
			// 12345678901 becomes 123****8901. The account must have at least 7 characters or
			// substring throws.
			String maskedAccount = new StringBuilder()
					.append(savedAccount.substring(0, 3)).append("****")
					.append(savedAccount.substring(7, savedAccount.length()))
					.toString();
			accountEdit.setText(maskedAccount);
		} else if (rememberAccount && !TextUtils.isEmpty(savedAccount)) { 
			String maskedAccount = new StringBuilder()
					.append(savedAccount.substring(0, 3)).append("****")
					.append(savedAccount.substring(7, savedAccount.length()))
					.toString();
			accountEdit.setText(maskedAccount);			
			// Only the preference path ticks the remember box; an account taken from AppState
			// leaves it as it is.
			rememberCheckBox.setChecked(true);
		}
	}

	private void doLogin() {
		// The progress dialog is shown before the request is sent; this method does not dismiss
		// it.
		loadingDialog.show();
		HttpHelper httpHelper = new HttpHelper(context, handler);
		LoginRequest request = new LoginRequest(loginAccount, loginPassword, "1");
		httpHelper.doRequest(request);
	}
	
	/**
	 * Package-private and final, so other classes in this package can call it. It must run after a
	 * successful validateInput, because it stores loginAccount as the full number and
	 * loginPassword as the encoded value.
	 */
	final void saveCredentials() {
		PrefsUtil.put(context, "account", loginAccount);
		if (rememberCheckBox.isChecked()) {
			PrefsUtil.put(context, "remember_account", true);
		} else {
			PrefsUtil.put(context, "remember_account", false);
		}
		
		if (autoLoginCheckBox.isChecked()) {
			PrefsUtil.put(context, "password", loginPassword);
			PrefsUtil.put(context, "login_auto", true);
		} else {
			// The stored password is removed only if one was read at start; login_auto is set to
			// false either way.
			if (!TextUtils.isEmpty(savedPassword)) {
				PrefsUtil.remove(context, "password");
			}
			PrefsUtil.put(context, "login_auto", false);
		}
	}

	private boolean validateInput() {
		phoneNumber = accountEdit.getText().toString();
		// Spaces are stripped before the checks, so "123 4567 8901" counts as eleven characters.
		String account = phoneNumber.replaceAll(" ", "").trim();
		String password = passwordEdit.getText().toString();

		if (TextUtils.isEmpty(account)) {
			showToast("手机号码不能为空");
			return false;
		}

		if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
			return false;
		}

		// A masked number means the stored account is being reused
		if (account.contains("*")) {
			// The stored full number replaces the masked text, so the length check below sees the
			// real number rather than the masked string.
			loginAccount = savedAccount.replaceAll(" ", "").trim();
		} else {
			loginAccount = account;
		}

		// Only the length is checked here; any 11 characters pass.
		if (loginAccount.length() != 11) {
			showToast("请输入正确的手机号码");
			return false;
		}

		// The password is likewise checked only for length.
		if (password.length() != 6) {
			showToast("密码为6位数字");
			return false;
		}

		// Only the encoded form is kept in a field; the plain password is not stored outside this
		// method.
		loginPassword = AccountFormatter.encode(password);

		return true;
	}

	@Override
	public void initViews(View view) {
		super.initViews(view);
		setTitleBarVisibility(View.VISIBLE, View.GONE);
		setTitle("登录/注册");
		loadingDialog = createProgressDialog("正在登录,请稍后...", true);

		accountEdit = (EditText) view.findViewById(R.id.fragment_login_et_account);
		accountEdit.requestFocus();
		passwordEdit = (EditText) view.findViewById(R.id.fragment_login_et_password);
		rememberCheckBox = (CheckBox) view.findViewById(R.id.fragment_login_remember_account);
		autoLoginCheckBox = (CheckBox) view.findViewById(R.id.fragment_login_auto_login);
		loginButton = (Button) view.findViewById(R.id.fragment_login_bt_login);
		deleteButton = (Button) view.findViewById(R.id.login_del);
		registerView = (TextView) view.findViewById(R.id.fragment_login_bt_regist);
		forgetPasswordView = (TextView) view.findViewById(R.id.fragment_login_bt_forget_password);

		loginButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// Starts hidden; when tapped, the delete button clears only the password field.
		deleteButton.setVisibility(View.INVISIBLE);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);

		// The watchers are tagged 1 for the account field and 2 for the password field.
		accountEdit.addTextChangedListener(new LoginTextWatcher(this, 1));
		passwordEdit.addTextChangedListener(new LoginTextWatcher(this, 2));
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
		case R.id.login_del:
			passwordEdit.setText("");
			break;
		case R.id.fragment_login_bt_login:
			// && short-circuits, so the network is checked only after the input is valid, and
			// doLogin runs only when both checks pass.
			if (validateInput() && checkNetwork()) {
				doLogin();
			}
			break;
		case R.id.fragment_login_bt_regist: {
			Bundle bundle = new Bundle();
			bundle.putString("reg_title", "注册");
			bundle.putInt("reg_type", typeRegister);

			RegistPage page = new RegistPage();
			page.setArguments(bundle);
			navigateTo(page);
			}
			break;
		case R.id.fragment_login_bt_forget_password: {
			Bundle bundle = new Bundle();
			bundle.putString("reg_title", "忘记密码");
			bundle.putInt("reg_type", typeForgotPassword);

			RegistPage page = new RegistPage();
			page.setArguments(bundle);
			navigateTo(page);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used directly, so this page must be given an arguments Bundle before
		// it is added. A missing entrance key gives false.
		AppState.fromPersonalCenter = getArguments().getBoolean("entrance", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused. If it is still attached to an old parent it is
		// detached first, because a view that already has a parent cannot be added to another.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_login, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the shared account here means a later visit falls back to the stored
		// preferences.
		AppState.currentAccount = "";
	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard(accountEdit);
		hideKeyboard(passwordEdit);
	}

	@Override
	public void onStart() {
		super.onStart();
		// initViews runs on every start against the cached view, so listeners and the dialog are
		// created again each time. It must run before openNetworkSettings, which writes into the
		// fields it binds.
		initViews(rootView);
		openNetworkSettings();
	}

}
