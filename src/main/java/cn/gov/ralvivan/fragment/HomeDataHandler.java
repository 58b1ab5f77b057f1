/*
 * Drives the home page's loading chain on the page's looper, where message 100 carries a raw JSON
 * response whose meaning depends on page.requestState. In the ad state it parses banner ads,
 * caches them and shows them, then switches state and requests notices. In the notice state it
 * parses and caches the notices, then calls page.requestWhiteList. Message 1 advances the rotating
 * notice text, and messages 101 and 102 only dismiss the loading dialog. The state must be set
 * before each request is sent so that the next 100 is parsed with the matching type.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gov.ralvivan.db.AdResourceTable;
import cn.gov.ralvivan.db.NotifyMsgTable;
import cn.gov.ralvivan.network.request.NotifyInfoRequest;
import cn.gov.ralvivan.network.response.AdResourceResp;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.NotifyMessageResp;
import cn.gov.ralvivan.util.Logger2;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

class HomeDataHandler extends Handler {
	
	final HomePage page;
	
	HomeDataHandler(HomePage page, Looper looper){
        super(looper);
        this.page = page;
	}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 1:
	        	try {
					// Any exception from advancing or redrawing the notice is swallowed. If
					// nextNoticeIndex throws, noticeIndex keeps its old value.
					page.noticeIndex = page.nextNoticeIndex();
					//更新通知文本
					page.updateNoticeText();
				} catch (Exception e) {
					
				}
	        	break;
            case 100:
            	//调用成功
                String response = (String) msg.obj;
                // A null or empty body is ignored and requestState is left unchanged, so the chain
                // stops here and no notice or white-list request follows.
                if(TextUtils.isEmpty(response)){
                	break;
                }
                
                if (page.requestState == page.stateAdLoaded) {
                	BaseResponse<AdResourceResp> adRespBase = JSON.parseObject(response, new AdResourceResponseType(this));
                	AdResourceResp data = adRespBase.getBusiness();
                	if(data!=null){
                		// The result code is parsed as an int, and only 10000 counts as success.
                		// Any other code skips caching and keeps the old banner list.
                		int operResult = Integer.parseInt(data.getOperationResult());
                		Logger2.log(page.pageName, "=====operResult:" + operResult);
                		switch(operResult){
                			case 10000:
                				//操作成功
                				if(page.adDbHelper!=null){
                					// The cached value is the whole raw JSON string under row id
                					// 1, not the parsed object. A DbException only prints its
                					// stack trace, and the in-memory list below is still replaced.
                					AdResourceTable table = new AdResourceTable(1, response);
                					try {
										page.adDbHelper.dropTable(1);
                						page.adDbHelper.saveAdResource(table);
									} catch (DbException e) {
										e.printStackTrace();
									}
                				}
                				
                    			// Calling removeAll with the list itself empties the old list
                    			// before the field is pointed at the new one.
                    			page.adList.removeAll(page.adList);
                    			page.adList = data.getTitleList();
                    			page.refreshBanner(true);
								break;
                			default:
								break;
                		}
                	}
                	
                	//获取通知信息
                	NotifyInfoRequest notifyRequest = new NotifyInfoRequest(20);
                	// The state switches before the request is sent so the reply is parsed as
                	// notices. This runs whatever the ad result was, even when business is null.
                	page.requestState = page.stateNoticeLoaded;
					page.httpHelper.doRequest(notifyRequest);
                	
                     break;
                } else if (page.requestState == page.stateNoticeLoaded) {
                	BaseResponse<NotifyMessageResp> notifyResp = JSON.parseObject(response, new NotifyMessageResponseType(this));
                	NotifyMessageResp data = notifyResp.getBusiness();
                	if(data!=null){
                		int operResult = Integer.parseInt(data.getOperationResult());
                		Logger2.log(page.pageName, "=====operResult:" + operResult);
                		switch(operResult){
                			case 10000:
                				//操作成功
                				if(page.adDbHelper!=null){
                					NotifyMsgTable table = new NotifyMsgTable(1, response);
                					try {
										// Any type but 1 drops the notice table before the new
										// row 1 is saved.
										page.adDbHelper.dropTable(2);
                						page.adDbHelper.saveNotifyMsg(table);
									} catch (DbException e) {
										e.printStackTrace();
									}
                				}
                				
                				page.noticeList.removeAll(page.noticeList);
                            	page.noticeList = data.getNoticeList();
                            	// The index restarts at 0 so that the rotating text and
                            	// NoticeClickListener read from the first entry of the new list.
                            	page.noticeIndex = 0;
                            	Logger2.log(page.pageName, "=====msgDatas:" + String.valueOf(page.noticeList));
                				break;
                			default:
                				break;
                		}
                	}
                	// The white-list request follows whether or not the notice call succeeded, and
                	// requestState stays at the notice state.
                	page.requestWhiteList();
                }
                break;
            case 101:
            	// Codes 101 and 102 only hide the loading dialog and leave requestState unchanged,
            	// so the chain stops at that step.
            	page.loadingDialog.dismiss();
            	break;
            case 102:
            	page.loadingDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
