/*
 * Final step of registration and password changes: the user enters a new password twice and the
 * page sends it to the server. In initViews, reg_type picks the mode and sets a business code plus
 * the progress, success and failure texts. On commit the page validates and encodes the password,
 * then sends a ResetPwdRequest for type 4 or a RegisterRequest carrying businessCode for any other
 * type. Replies go to SetPasswordHandler on the main looper.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.RegisterRequest;
import cn.gov.ralvivan.network.request.ResetPwdRequest;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.PrefsUtil;
import cn.gov.ralvivan.view.ConfirmDialog;

public class SetPasswordPage extends BasePage implements View.OnClickListener {
	private View rootView;	// 整个页面的布局
	private Bundle arguments;	// 传递过来的参数
	int pageType;	// 页面类型
	EditText firstPasswordInput,confirmPasswordInput; // 密码输入框
	Button commitButton;	// 页面的提交按钮
	private TextView tipView;	// 页面提示
	/**
	 * Set from pageType in initViews: 14, 17 or 18 for types 1, 2 and 4, and left at 0 for any
	 * other type.
	 */
	private int businessCode;	// 网络请求业务码
	private String verifyCode = ""; // 验证码
	private String phoneNumber = "";	// 手机号码
	/**
	 * Holds the encoded form produced by validatePasswords, not the typed text.
	 */
	private String password = "";	// 密码
	private String pageTitle="";	// 页面标题
	private String progressMessage="";	// 提示信息
	String successMessage="";		// 成功提示信息
	String failureMessage="";		// 失败提示信息
	/**
	 * Read from the "ori_pwd" argument only for type 4.
	 */
	private String originalPassword="";		// 旧密码
	Dialog progressDialog3; // 提示框
	
	private Handler responseHandler=new SetPasswordHandler(this, Looper.getMainLooper());

	// 页面返回时的提示框
	private void showExitDialog() {

		// Shown only for type 1, so leaving a half-finished registration asks for confirmation
		// first.
		ConfirmDialog dialog = createConfirmDialog("注册尚未完成,是否继续完成操作？", R.string.reg_confirm, R.string.reg_cancel, 1);
		dialog.setListener(new SetPasswordDialogListener(this, dialog));
		dialog.show();

	}
	
	private void registerAccount(){
		setTipText(progressMessage);
		progressDialog3.show();
		// Used for every type except 4, so a type 2 reset is also sent as a RegisterRequest and is
		// told apart by businessCode 17.
		RegisterRequest request=new RegisterRequest(phoneNumber, verifyCode, password, businessCode);
		// Each submission creates a new HttpHelper, and all of them post to the same
		// responseHandler.
		new HttpHelper(context, responseHandler).doRequest(request);
	}
	
	// 修改密码
	private void resetPassword(){
		
		setTipText(progressMessage);
		progressDialog3.show();
		Logger2.log(pageName, "=====:"+phoneNumber);
		ResetPwdRequest request=new ResetPwdRequest(phoneNumber, originalPassword, password);
		new HttpHelper(context, responseHandler).doRequest(request);
	}
	
	
	
	
	// 开启自动登录时保存密码
	final void savePassword(){
		// Stores the password only when the login_auto preference is true, and the stored value is
		// the encoded one.
		boolean saveFlag=(Boolean) PrefsUtil.get(context, "login_auto", false);
		if(saveFlag){
			PrefsUtil.put(context, "password", password);
		}
	}
		
	// 保存账号
	final void saveAccount(){
		PrefsUtil.put(context, "account", phoneNumber);
	}
	
	
	private boolean validatePasswords(){
		boolean result=false;
		String input1=firstPasswordInput.getText().toString().trim();
		String input2=confirmPasswordInput.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty; on any
		// failure the password field keeps its previous value.
		if(TextUtils.isEmpty(input1)||TextUtils.isEmpty(input2)){
			showToast("密码不能为空");
		}else if(!input1.equals(input2)){
			showToast("两次密码输入不一致");
		}else{
			password=AccountFormatter.encodePassword(input1);
			result=true;
		}
		return result;
	}
	
	
	@Override
	public void initViews(View root) {
		super.initViews(root);
		
		if(arguments!=null){
			pageTitle=arguments.getString("reg_title");
			pageType=arguments.getInt("reg_type");
		}
		setTitleBarVisibility(View.VISIBLE, View.GONE); // 设置左侧返回可见
		setTitle(pageTitle);
		progressDialog3=createProgressDialog("", true);
		
		
		firstPasswordInput = (EditText) root
				.findViewById(R.id.setpwd_et_first);
		confirmPasswordInput= (EditText) root.findViewById(R.id.setpwd_et_confirm);
		tipView=(TextView) root.findViewById(R.id.setpwd_tip);
		commitButton=(Button) root.findViewById(R.id.setpwd_btn_commit);
		
		// Any other type leaves the messages empty and businessCode at 0.
		switch (pageType) {
		case 1:
			businessCode=14;
			tipView.setText(R.string.setpwd);
			progressMessage="正在注册，请稍后...";
			successMessage="注册成功";
			failureMessage="注册失败，请稍后重试";
			break;
		case 2:
			businessCode=17;
			tipView.setText("新密码");
			progressMessage="正在重置，请稍后...";
			successMessage="密码重置成功";
			failureMessage="密码重置失败，请稍后重试";
			break;
		case 4:
			businessCode=18;
			tipView.setText("新密码");
			progressMessage="正在修改，请稍后...";
			successMessage="密码修改成功";
			failureMessage="密码修改失败，，请稍后重试";
			break;
		default:
			break;
		}
		
		commitButton.setOnClickListener(this);
		firstPasswordInput.addTextChangedListener(new SetPasswordTextWatcher(this));
		confirmPasswordInput.addTextChangedListener(new SetPasswordTextWatcher(this));
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		arguments = getArguments();
		rootView = inflater.inflate(R.layout.fragment_set_password, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	public boolean handleBack() {
		// Both back paths follow this rule: registration asks for confirmation, and every other
		// type just pops.
		if (pageType == 1) {
			showExitDialog();
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return true;
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		if (pageType == 1) {
			showExitDialog();
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.handleActivityCreated(savedInstanceState, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setpwd_btn_commit:
			hideKeyboard(firstPasswordInput);
			hideKeyboard(confirmPasswordInput);
			if(!validatePasswords()){
				return;
			}
			
			if(!checkNetwork()){
				return;
			}
			
			// 发送请求给后台
			String phone=arguments.getString("reg_phone");
			phoneNumber=phone;
			// Type 4 returns here, so its request never carries a verification code.
			if(pageType==4){
				originalPassword=arguments.getString("ori_pwd");
				resetPassword();
				return;
			}
			String verifyCode=arguments.getString("verify_code");
			this.verifyCode=verifyCode;
			
			registerAccount();
			
			break;


		default:
			break;
		}
	}

	
}
