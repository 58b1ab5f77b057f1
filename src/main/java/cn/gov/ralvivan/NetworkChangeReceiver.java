/*
 * Broadcast receiver that checks the active network each time it fires. When connected, it starts
 * a NetworkSyncTask sync on every broadcast and posts one NetNotify event per connected stretch.
 * When disconnected, it resets the activity's firstLaunch flag so that the next connection posts
 * again.
 */
package cn.gov.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.gov.ralvivan.entity.NetNotify;
import cn.gov.ralvivan.util.NetworkSyncTask;

import de.greenrobot.event.EventBus;

class NetworkChangeReceiver extends BroadcastReceiver
{
	final MainActivity activity;
	NetworkChangeReceiver(MainActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{   
		ConnectivityManager connectivityManager = (ConnectivityManager)
				activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo  networkInfo = connectivityManager.getActiveNetworkInfo();
		Log.d("MainActivity", ""+intent.getAction());
		if(networkInfo != null && networkInfo.isConnected())
		{      
			Log.d("MainActivity", "=========connect===========");
			new NetworkSyncTask(activity, false).sync();
			// Here firstLaunch acts as an already-notified flag: false means no NetNotify has been
			// posted since the last disconnect.
			if(!activity.firstLaunch)
			{
				EventBus ebus = EventBus.getDefault();
				ebus.post(new NetNotify());
				activity.firstLaunch=true;
			}
		}
		else
		{
			Log.d("MainActivity", "=========unconnect=========");
			activity.firstLaunch = false;
		}    
	}
}
