/*
 * Runnable that leaves the loading screen for either the guide screen or the main screen, chosen
 * by the loading activity's firstIn field.
 */
package cn.gov.ralvivan;

import android.content.Intent;

import cn.gov.ralvivan.util.PrefsUtil;

class LoadingNavigator implements Runnable
{
	final LoadingActivity activity;
	LoadingNavigator(LoadingActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void run()
	{
		Intent intent;
		boolean firstIn = activity.firstIn;
		if(firstIn)
		{
			Boolean bFalse=false;
			// Records false under first_in before the guide opens; the activity's firstIn field
			// itself is not changed.
			PrefsUtil.put(activity,"first_in",bFalse);
			intent = new Intent(activity,GuidingActivity.class);	
		}
		else
		{
			intent = new Intent(activity,MainActivity.class);
		}
		activity.startActivity(intent);
		// Finishing after the start keeps the loading screen off the back stack.
		activity.finish();
	}
}
