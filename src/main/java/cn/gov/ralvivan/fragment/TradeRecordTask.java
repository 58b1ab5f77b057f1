/*
 * Runs page.queryTradeInfo off the main thread with the first Intent passed to execute. A non-null
 * result array is then handed to page.handleResult on the main thread.
 */
package cn.gov.ralvivan.fragment;

import android.content.Intent;
import android.os.AsyncTask;

class TradeRecordTask extends AsyncTask<Intent, Integer, Object[]> {
	
	final TradeRecordPage page;
	
	TradeRecordTask(TradeRecordPage page){
		this.page = page;
	}
	
	/**
	 * Called from onPostExecute. A null result from the query is dropped without any UI update.
	 */
	protected void handleResult(Object[] result) {
        super.onPostExecute(result);
        if(result != null){
        	page.handleResult(result);
        }
    }
    
    protected Object[] queryRecords(Intent... params) {
    	return page.queryTradeInfo(params[0]);
    }
    
    /**
     * 后台耗时操作
     */
    @Override
    protected Object[] doInBackground(Intent... params) {
        return queryRecords(params);
    }
    
    /**
     * 给UI赋值
     */
    @Override
    protected void onPostExecute(Object[] result) {
    	handleResult(result);
    }
}
