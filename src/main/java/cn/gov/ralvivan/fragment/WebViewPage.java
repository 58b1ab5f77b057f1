/*
 * Page that shows the address from the "ad_href" argument in a WebView with JavaScript enabled.
 * Addresses that do not start with http or file are treated as Base64 and decoded to a UTF-8
 * string first. Back presses step through the WebView's history before popping the fragment.
 * loadState is set to 1 just before loading, and the system back path uses it.
 */
package cn.gov.ralvivan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.ralvivan.R;

import com.mellebex.util.Base64;

import java.io.UnsupportedEncodingException;

public class WebViewPage extends BasePage {
    WebView webView;

    private Bundle arguments;
    RelativeLayout errorPage;
    TextView errorNetText;
    Dialog loadingDialog;
    String url = "";
    private View rootView;
    /**
     * -1 until initViews starts loading, then 1. handleBack steps back in web history only while
     * this is 1.
     */
    int loadState = -1;

    @Override protected void onBackClick() {
        super.onBackClick();
        // Unlike handleBack, the title-bar back button ignores loadState.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override public boolean handleBack() {
        // With no history, or with loadState not 1, the page pops the fragment back stack instead.
        if (webView.canGoBack() && loadState == 1) {
            webView.goBack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        return true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webview, null);
        arguments = getArguments();

        initViews(rootView);
        return rootView;
    }

    @Override public void initViews(View view) {
        super.initViews(view);
        setTitle("详情");
        setTitleBarVisibility(View.VISIBLE, View.GONE);
        webView = (WebView) view.findViewById(R.id.webpage);
        errorPage = (RelativeLayout) view.findViewById(R.id.error_page);
        errorNetText = (TextView) view.findViewById(R.id.error_net);

        loadingDialog = createProgressDialog("加载中...", true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The client and the retry listener both receive this page, so they can reach its webView,
        // error views and loading dialog.
        webView.setWebViewClient(new WebPageClient(this));

        errorNetText.setOnClickListener(new RetryLoadListener(this));

        // The arguments must be present and contain "ad_href", since startsWith is called on the
        // result directly.
        url = arguments.getString("ad_href");
        // 非 http/file 开头的地址按 Base64 编码处理
        if (!url.startsWith("http") && !url.startsWith("file")) {
            url = decodeUrl(url);
        }
        loadState = 1;
        webView.loadUrl(url);
        webView.reload();
    }

    /**
     * Decodes Base64 text and reads the bytes as UTF-8. If the UTF-8 charset lookup fails, the
     * empty string is returned.
     */
    private String decodeUrl(String encodedStr) {
        String url = "";
        try {
            byte[] encKey = Base64.decode(encodedStr);
            // UTF-8 is a charset every Java platform must support, so the catch below only guards
            // the checked exception.
            url = new String(encKey, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return url;
    }
}
