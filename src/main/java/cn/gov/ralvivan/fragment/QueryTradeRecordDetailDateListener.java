/*
 * Date-set listener that writes the picked month and day into the text view it was given, in the
 * form month-day.
 */
package cn.gov.ralvivan.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class QueryTradeRecordDetailDateListener implements DatePickerDialog.OnDateSetListener {
    final QueryTradeRecordDetailPage page;
    private final TextView dateText;

    QueryTradeRecordDetailDateListener(QueryTradeRecordDetailPage queryTradeRecordDetailPage, TextView tv) {
        page = queryTradeRecordDetailPage;
        dateText = tv;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence the +1. The year is dropped and no zero padding
        // is added, so monthOfYear 0 and dayOfMonth 5 yield "1-5".
        dateText.setText(new StringBuilder().append(monthOfYear + 1)
                .append("-").append(dayOfMonth).toString());
    }
}
