/*
 * Collects a phone number and a verification code for three flows chosen by the reg_type argument:
 * 1 registers, 2 resets a password and 3 changes the bound phone. The code button validates the
 * number, starts a 60-second ResendCodeTimer and sends a VerifyCodeRequest. The next button
 * validates both fields and compares the encoded code with expectedCode. It then either opens
 * SetPasswordPage with the phone and code or, for type 3, sends an UpdatePhoneRequest. Both
 * requests reply to RegistHandler on the main looper, and requestStep records which one was sent
 * last.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.StatementActivity;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.UpdatePhoneRequest;
import cn.gov.ralvivan.network.request.VerifyCodeRequest;
import cn.gov.ralvivan.util.AccountFormatter;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.PrefsUtil;

/** 注册、重置密码及更换手机号页面 */
public class RegistPage extends BasePage {
	private View rootView; // 根布局
	
	EditText phoneInput; // 手机号码输入框
	EditText codeInput; // 验证码输入框
	Button verifyCodeButton; // 验证码按钮
	Button nextButton; // 下一步按钮
	private Bundle arguments; // 上个页面传递过来的参数
	int requestStep; // 第一步，取得验证码；第二步 修改绑定手机号
	/**
	 * The next button compares the encoded entry against this value, and a mismatch stops the flow
	 * with a toast.
	 */
	String expectedCode="1234"; // 期望的验证码
	private String verifyCode=""; // 验证码
	String phoneNumber=""; //手机号码
	CheckBox agreeCheckBox;	//	软件服务协议确认
	private TextView agreementLink; // 用户协议 链接
	
	/**
	 * Only the register type requires the agreement checkbox; types 2 and 3 hide the agreement
	 * row.
	 */
	private final int registerType=1; // 注册类型
	private final int resetType=2; // 重置密码 类型
	int regType; // 页面类型
	private String pageTitle=""; // 页面标题
	private String originalPhone=""; // 原始手机号码
	
	Dialog progressDialog2; // 提示框
	private HttpHelper requestHelper; // 网络请求帮助类
	private final int statementRequestCode=16; // 用户协议请求码
	ResendCodeTimer countDownTimer; // 重发验证码 倒计时
	
	/**
	 * Bound to the main looper, so replies from both requests are handled on the UI thread.
	 */
	private Handler responseHandler=new RegistHandler(this, Looper.getMainLooper());
	
	public RegistPage(){
	}
	
	
	
	@Override
	public void initViews(View root) {
		super.initViews(root);
		// arguments is filled in onCreateView just before this call. Without them the title is
		// empty and regType stays 0, so the next button navigates nowhere.
		if(arguments!=null){
			pageTitle=arguments.getString("reg_title");
			regType=arguments.getInt("reg_type");
			originalPhone=arguments.getString("reg_phone");
		}
			
		
		setTitleBarVisibility(View.VISIBLE, View.GONE); // 设置左侧返回可见
		setTitle(pageTitle);
		progressDialog2=createProgressDialog("", true);
		
		phoneInput = (EditText) root
				.findViewById(R.id.fragment_regist_et_account);
		phoneInput.requestFocus();
		codeInput = (EditText) root
				.findViewById(R.id.fragment_regist_et_verify_code);
		verifyCodeButton = (Button) root
				.findViewById(R.id.fragment_regist_bt_verify_code);
		// rootView is the same view as root here, because onCreateView assigns it before calling
		// initViews.
		nextButton = (Button) rootView
				.findViewById(R.id.reg_btn_next);
		LinearLayout statementLayout= (LinearLayout) rootView
				.findViewById(R.id.reg_stament_layout);
		agreeCheckBox=(CheckBox) rootView.findViewById(R.id.reg_cb_agree);
		agreementLink= (TextView) rootView.findViewById(R.id.reg_tv_agreement);
		
		if(regType==resetType || regType==3){
			// INVISIBLE rather than GONE keeps the row's space in the layout.
			statementLayout.setVisibility(View.INVISIBLE);
		}
		
		verifyCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		verifyCodeButton.setOnClickListener(this);
		agreementLink.setOnClickListener(this);
		
		// 添加手机号码 文本变化监听
		phoneInput.addTextChangedListener(new RegistTextWatcher(this, 1));
		codeInput.addTextChangedListener(new RegistTextWatcher(this, 2));
		agreeCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		arguments = getArguments();
		rootView = inflater.inflate(R.layout.fragment_regist, null);
		initViews(rootView);
		return rootView;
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
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.fragment_regist_bt_verify_code: // 获取验证码
			// The network is checked only after the number passes, so the phone message always
			// comes first.
			if (!checkPhoneInput()) {
				return;
			}
			
			if(!checkNetwork()){
				return;
			}
			
			
			requestVerifyCode();
			break;

		case R.id.reg_btn_next:	// 下一步
			if(!validateRegisterInput()){
				return;
			}
			
			if(!checkNetwork()){
				return;
			}
			
			// 校验验证码
			String expectedStr=AccountFormatter.encodeVerifyCode(verifyCode);
			Logger2.log(pageName, "=====校验验证码");
			if(!expectedStr.equals(expectedCode)){
				showToast("验证码错误，请重新输入");
				return;
			}
			SetPasswordPage page=new SetPasswordPage();
			Bundle bundle=new Bundle();
			bundle.putString("verify_code", verifyCode);
			bundle.putString("reg_phone", phoneNumber);
			// Types 1 and 2 pass the same bundle and differ only in title; SetPasswordPage reads
			// reg_type to choose its request.
			if(regType==resetType){
				bundle.putString("reg_title", "重置密码");
				bundle.putInt("reg_type", regType);
				page.setArguments(bundle);
				navigateTo(page);
			}else if(regType==registerType){
				bundle.putString("reg_title", "设置密码");
				bundle.putInt("reg_type", regType);
				page.setArguments(bundle);
				navigateTo(page);
			}else if(regType==3){
				// Type 3 finishes on this page without a password step.
				requestPhoneChange();
			}
			
			
			
			break;

		case R.id.reg_tv_agreement:		// 用户使用协议
			Intent intent=new Intent(context,StatementActivity.class);
			startActivityForResult(intent, statementRequestCode);
			break;
			
			
		default:
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the agreement screen's result is handled; its "statement" extra, false if missing,
		// sets the checkbox.
		if(requestCode==statementRequestCode){
			boolean isAgree=data.getBooleanExtra("statement", false);
			Logger2.log(pageName, "onActivityResult:"+isAgree);
			agreeCheckBox.setChecked(isAgree);
		}
		
		
	}
	
	
	// 检测输入手机号码是否合法
	private boolean checkPhoneInput() {
		boolean result=false;
		// Spaces are removed, so a number formatted with spaces still counts 11 characters. Only
		// the length is checked, and phoneNumber is updated only on success.
		String account = phoneInput.getText().toString().replaceAll(" ", "").trim();
		if(TextUtils.isEmpty(account)){
			showToast("请先输入手机号码");
		}else if(account.length()!=11){
			showToast("请先输入正确手机号码");
		}else{
			phoneNumber=account;
			result=true;
		} 
		return result;
	}

	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard(phoneInput);
		hideKeyboard(codeInput);
	}
	
	/**
	 * Checks run in order and only the first failure is shown: empty phone, wrong length, a code
	 * that is empty or shorter than 4, then the agreement for registration only. phoneNumber and
	 * verifyCode are set only when all checks pass.
	 */
	private boolean validateRegisterInput(){
		boolean result=false;
		String code=codeInput.getText().toString().trim();
		String account = phoneInput.getText().toString().replaceAll(" ", "").trim();
		if(TextUtils.isEmpty(account)){
			showToast("请先输入手机号码");
		}else if(account.length()!=11){
			showToast("请先输入正确手机号码");
		}else if(TextUtils.isEmpty(code)||code.length()<4){
			showToast("请输入有效验证码");
		}else if(regType==registerType && !agreeCheckBox.isChecked()){
			showToast("请阅读并接受软件服务协议");
		}
		else{
			phoneNumber=account;
			verifyCode=code;
			result=true;
		}
		return result;
	}
	
	
	private void requestVerifyCode(){
		// 1 * 60 * 1000 is 60000 ms, counted in 1000 ms ticks; a new timer is created on every
		// tap.
		countDownTimer = new ResendCodeTimer(this,1 * 60 * 1000,1000);
		countDownTimer.start();  // 开始计时
		
		
		// 生成网络请求对象
		requestStep=1;
		// requestStep is 1 for this request and 2 for the phone change, and both reply to the same
		// responseHandler.
		VerifyCodeRequest request=new VerifyCodeRequest(phoneNumber, regType);
		requestHelper=new HttpHelper(context, responseHandler);
		requestHelper.doRequest(request);
	}
	
	// 更换绑定手机号
	private void requestPhoneChange(){
		setTipText("正在修改手机号...");
		progressDialog2.show();
		// The original number arrives through reg_phone; spaces are removed from it before
		// sending.
		originalPhone=originalPhone.replaceAll(" ", "").trim();
		requestStep=2;
		Logger2.log(pageName, "=====oriPhone:"+originalPhone+",regMobile:"+phoneNumber);
		UpdatePhoneRequest request=new UpdatePhoneRequest(originalPhone, phoneNumber, verifyCode);
		requestHelper=new HttpHelper(context, responseHandler);
		requestHelper.doRequest(request);
	}
	
	// 保存账号
	final void saveAccount(){
		// Writes the same "account" key that RechargePayPage reads when it builds its payment
		// request.
		PrefsUtil.put(context, "account", phoneNumber);
	}
	
}
