/*
 * Confirm listener for the balance page. It closes the page's confirmDialog whether the user
 * confirms or cancels, reading the field at call time, so the dialog must be assigned before
 * either callback fires.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmListener;

class QueryBalanceDismissListener implements ConfirmListener {
    final QueryBalancePage page;

    QueryBalanceDismissListener(QueryBalancePage p) {
        page = p;
    }

    @Override
    public void onConfirm() {
        page.confirmDialog.dismiss();
    }

    @Override
    public void onCancel() {
        page.confirmDialog.dismiss();
    }
}
