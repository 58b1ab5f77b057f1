/*
 * Fragment page showing taxi driver user information. onCreateView inflates the layout and
 * registers the page itself as the click listener of the inquire button. Every onStart reruns
 * initViews on the stored root view to set the title bar and title. Back navigation, from either
 * the title bar or the system, pops one back-stack entry.
 */
package cn.gov.ralvivan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.gov.ralvivan.R;

public class TaxiDriverInfoPage extends BasePage {
    @Override public boolean handleBack() {
        getActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override public void initViews(View v) {
        super.initViews(v);
        setTitleBarVisibility(View.VISIBLE, View.GONE);
        setTitle(context.getResources().getString(R.string.taxi_driver_user));
    }

    private View rootView;
    private Button inquireButton;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taxi_driver_info, container, false);
        inquireButton = (Button) rootView.findViewById(R.id.taxi_driver_info_btn_inquire);
        // The page itself receives clicks, so onClick below dispatches on the button's view id.
        inquireButton.setOnClickListener(this);

        return rootView;
    }

    @Override public void onStart() {
        super.onStart();
        // Views are initialised at start rather than in onCreateView, so this depends on rootView
        // already being inflated.
        initViews(rootView);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taxi_driver_info_btn_inquire:
                break;
            default:
                break;
        }
    }
}
