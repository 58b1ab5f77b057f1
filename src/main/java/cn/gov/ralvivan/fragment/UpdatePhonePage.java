/*
 * Page that shows the user's current phone number with its middle digits masked. Tapping the
 * update row is handled by an OpenUpdatePwdListener bound to this page. The "account" argument is
 * read in onCreateView and used during initViews, and both back paths pop one back-stack entry.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;
import cn.gov.ralvivan.util.Logger2;

public class UpdatePhonePage extends BasePage {

    private RelativeLayout updateLayout;
    private Bundle args;
    private TextView currentPhoneText;
    /**
     * Starts empty and is replaced by the "account" argument when arguments are present.
     */
    String currentPhone = "";


    @Override protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override public boolean handleBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Arguments are captured before initViews, which reads them.
        args = getArguments();

        View view = inflater.inflate(R.layout.fragment_updatephone, null);
        this.initViews(view);
        return view;
    }

    @Override public void initViews(View view) {
        super.initViews(view);
        setTitleBarVisibility(View.VISIBLE, View.GONE);
        setTitle("手机号");

        if (args != null) {
            currentPhone = args.getString("account");
        }
        Logger2.log(pageName, "=====currentPhone:" + currentPhone);
        updateLayout = (RelativeLayout) view.findViewById(R.id.update_phone_update_layout);
        currentPhoneText = (TextView) view.findViewById(R.id.up_current_phone);
        // Keeps the first three characters, inserts four asterisks and keeps everything from index
        // 7 on, so "12345678901" becomes "123****8901". The number must have at least 7
        // characters, or substring throws StringIndexOutOfBoundsException.
        String showPhone =
                currentPhone.substring(0, 3) + "****" + currentPhone.substring(7, currentPhone.length());
        currentPhoneText.setText(showPhone);
        updateLayout.setOnClickListener(new OpenUpdatePwdListener(UpdatePhonePage.this));

    }
}
