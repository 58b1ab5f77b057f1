/*
 * Callback that receives the page that becomes current after a page change.
 */
package cn.gov.ralvivan.fragment;

public interface PageCallback {
    void onPageChanged(BasePage newpage);
}
