/*
 * Fragment page shown when a taxi driver user has no binding. Its bind button opens
 * TaxiDriverBindingPage through navigateTo. As with the sibling taxi pages, the layout is inflated
 * in onCreateView and initViews runs on every onStart. Both back paths pop the back stack.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.gov.ralvivan.R;

public class TaxiDriverNotBindPage extends BasePage {
    private View rootView;
    private Button bindButton;

    @Override public void initViews(View v) {
        super.initViews(v);
        setTitleBarVisibility(View.VISIBLE, View.GONE);
        setTitle(context.getResources().getString(R.string.taxi_driver_user));
    }

    @Override protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override public boolean handleBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taxi_driver_not_bind, container, false);
        bindButton = (Button) rootView.findViewById(R.id.fragment_taxi_driver_not_bind_bt_bind);
        // Clicks on the bind button are routed to this page's onClick, which matches them by view
        // id.
        bindButton.setOnClickListener(this);

        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
        initViews(rootView);
    }

    @Override public void onClick(View v) {
        // BasePage gets the click first; the page-specific dispatch follows.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.fragment_taxi_driver_not_bind_bt_bind:
                // A new binding page is created on each tap and handed to navigateTo. Popping from
                // the binding page returns here.
                BasePage page = new TaxiDriverBindingPage();
                navigateTo(page);
                break;
        }
    }
}
