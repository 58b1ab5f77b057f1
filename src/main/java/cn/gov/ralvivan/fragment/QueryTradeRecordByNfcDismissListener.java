/*
 * Confirm listener for the NFC trade-record page. It dismisses the page's confirmDialog on both
 * confirm and cancel, reading the field when the button is pressed, so the dialog must exist by
 * then.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.view.ConfirmListener;

class QueryTradeRecordByNfcDismissListener implements ConfirmListener {
    final QueryTradeRecordByNfcPage page;

    QueryTradeRecordByNfcDismissListener(QueryTradeRecordByNfcPage p) {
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
