/*
 * Click listener that pops the fragment back stack down to the entry named by HomePage's class
 * name. Flag 0 keeps that named entry and removes only the entries above it.
 */
package cn.gov.ralvivan.fragment;

import android.view.View;

class RechargeDetailBackListener implements View.OnClickListener {
    final RechargeDetailPage page;

    RechargeDetailBackListener(RechargeDetailPage rechargeDetailPage) {
        page = rechargeDetailPage;

    }

    @Override
    public void onClick(View v) {
        page.getActivity().getSupportFragmentManager().popBackStack(
                HomePage.class.getName(), 0);

    }
}
