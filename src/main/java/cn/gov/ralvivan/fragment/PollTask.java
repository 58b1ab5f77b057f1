/*
 * Timer task that posts message code 1 to the page's httpHandler on each run, so the work happens
 * on that handler's looper instead of the timer thread.
 */
package cn.gov.ralvivan.fragment;

import android.os.Message;

import java.util.TimerTask;

/**
 * 后台轮询
 */
class PollTask extends TimerTask {
	
	final HomePage page;
	
	PollTask(HomePage page){
		super();
		this.page = page;
	}

	@Override
	public void run() {
		Message message = new Message();       
		message.what = 1;      
		page.httpHandler.sendMessage(message);  
	}

}
