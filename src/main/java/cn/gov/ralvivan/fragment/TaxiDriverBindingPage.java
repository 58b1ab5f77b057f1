/*
 * Fragment page for binding a taxi driver user. onCreateView inflates the layout and keeps it in
 * rootView, and each onStart feeds rootView to initViews to set up the title bar and title. Both
 * the back button and the system back path pop the fragment back stack.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.ralvivan.R;

public class TaxiDriverBindingPage extends BasePage {
    private View rootView;

    @Override public void initViews(View v) {
        super.initViews(v);
        setTitleBarVisibility(View.VISIBLE, View.GONE);
        setTitle(context.getResources().getString(R.string.taxi_driver_user_bind));
    }

    /**
     * The base back handling runs first, then this page leaves by popping one back-stack entry.
     */
    @Override protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override public boolean handleBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taxi_driver_binding, container, false);

        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
        // initViews is called on every start rather than once at creation, so the title is set
        // again each time the page becomes visible; rootView must already be set by onCreateView.
        initViews(rootView);
    }

}
