/*
 * Minimal page: its title-bar back click pops one back-stack entry, and handleBack returns false
 * without doing anything else.
 */
package cn.gov.ralvivan.fragment;

public class TaxiDriverPage1 extends BasePage {
    @Override public boolean handleBack() {
        return false;
    }

    @Override protected void onBackClick() {
        super.onBackClick();
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
