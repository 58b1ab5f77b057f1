/*
 * Asks for the current password to confirm identity before changing either the phone number
 * (reg_type 1) or the password (reg_type 2). The Next button is enabled only when the trimmed
 * input is exactly 6 characters. Pressing it hides the keyboard and checks the network. If the
 * network is available, the input is encrypted with AccountFormatter and a LoginRequest carrying
 * the space-stripped account is sent through a new HttpHelper. That helper reports to a handler
 * bound to the main looper.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.network.HttpHelper;
import cn.gov.ralvivan.network.request.LoginRequest;
import cn.gov.ralvivan.util.AccountFormatter;

public class UpdatePwdPage extends BasePage implements TextWatcher {

    private TextView tipView;
    private EditText pwdEdit;
    private Button nextButton;
    private Bundle args;

    /**
     * Read from the "reg_type" argument; it picks the title, field label and hint in initViews.
     * Any other value leaves the title and hint empty.
     */
    int regType;//1：修改手机号 2:修改密码
    String title = "";
    private String labelText;
    private String hint = "";

    /**
     * Bound to the main looper, so messages posted to this handler are processed on the UI thread.
     */
    private Handler handler = new UpdatePwdHandler(UpdatePwdPage.this, Looper.getMainLooper());

    String account = "";
    /**
     * After a request this holds the encrypted form of the input, not the typed text.
     */
    String password = "";

    @Override public void afterTextChanged(Editable s) {
        // The input is trimmed before counting, so " 123456 " counts as 6 characters and enables
        // Next.
        String pwd = pwdEdit.getText().toString().trim();
        int size = pwd.length();
        if (size == 6) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override public boolean handleBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        args = getArguments();

        View view = inflater.inflate(R.layout.fragment_update_pwd, null);
        this.initViews(view);
        return view;
    }

    @Override public void initViews(View view) {
        super.initViews(view);
        if (args != null) {
            regType = args.getInt("reg_type");
            // Spaces are removed from the account, so "123 4567 8901" is sent as "12345678901".
            account = args.getString("account").replaceAll(" ", "");
        }
        if (regType == 1) {
            title = "修改手机号";
            labelText = "密码";
            hint = "请输入登录密码以验证身份";
        } else if (regType == 2) {
            title = "修改密码";
            labelText = "原密码";
            hint = "请输入原密码";
        }

        setTitleBarVisibility(View.VISIBLE, View.GONE);
        setTitle(title);
        tipView = (TextView) view.findViewById(R.id.update_pwd_tip);
        pwdEdit = (EditText) view.findViewById(R.id.update_pwd_et);
        nextButton = (Button) view.findViewById(R.id.update_btn_next);

        tipView.setText(labelText);
        pwdEdit.setHint(hint);
        // The page watches its own field; afterTextChanged updates the button on each edit.
        pwdEdit.addTextChangedListener(this);

        nextButton.setOnClickListener(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard when the view is destroyed.
        hideKeyboard(pwdEdit);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.update_btn_next:
                // The keyboard is hidden before the network check, so it closes even when no
                // request is sent.
                hideKeyboard(pwdEdit);
                if (!checkNetwork()) {
                    return;
                }
                openNetworkSettings();
                break;

            default:
                break;
        }
    }

    private void openNetworkSettings() {
        Log.d(pageName, "=====requestVerifyPwd:" + account);

        // A new helper is created per click, all reporting to the same handler.
        HttpHelper helper = new HttpHelper(context, handler);
        password = pwdEdit.getText().toString().trim();
        // The field is overwritten with the encrypted value before the request is built. The "2"
        // is passed to LoginRequest unchanged.
        password = AccountFormatter.encrypt(password);
        helper.doRequest(new LoginRequest(account, password, "2"));
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
