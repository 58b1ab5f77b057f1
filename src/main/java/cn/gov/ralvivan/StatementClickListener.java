/*
 * Click listener that finishes the statement activity with result code 1 and a statement extra of
 * true for its caller to read.
 */
package cn.gov.ralvivan;

import android.content.Intent;
import android.view.View;

class StatementClickListener implements View.OnClickListener
{
	final StatementActivity activity;

	StatementClickListener(StatementActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent i = new Intent();
		i.putExtra("statement", true);
		activity.setResult(1, i);
		activity.finish();
	}
}
