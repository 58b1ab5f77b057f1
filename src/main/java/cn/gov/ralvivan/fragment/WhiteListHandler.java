/*
 * Handles the card white-list reply for HomePage, the step after the notice request. On code 100
 * it marks the page's data as loaded. When the result is 10000 and the update flag is set, it
 * stores the server's update time in preferences and replaces the database white list with the
 * received entries. Codes 100, 101 and 102 all end by dismissing the loading dialog.
 */
package cn.gov.ralvivan.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.gov.ralvivan.db.CardWhiteListTable;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.InformationData;
import cn.gov.ralvivan.network.response.WhiteListResp;
import cn.gov.ralvivan.util.Logger2;
import cn.gov.ralvivan.util.PrefsUtil;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

class WhiteListHandler extends Handler {
	
	final HomePage page;
	
	WhiteListHandler(HomePage page, Looper looper){
        super(looper);
        this.page = page;
	}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
				// dataLoaded is set as soon as a 100 reply arrives, before parsing, so it is true
				// even when the result code is not 10000.
				page.dataLoaded = true;
                //调用成功
                String response = (String) msg.obj;

            	BaseResponse<WhiteListResp> infoResp = JSON.parseObject(response, new WhiteListResponseType(this));
            	WhiteListResp data = infoResp.getBusiness();
            	if(data!=null){
            		if(data.getOperationResult().equals("10000") && data.isUpdateFlag()){
            			List<InformationData> infoLists = data.getWhiteList();
            			
            			// The update time is saved even when the returned list is null or empty,
            			// and in that case the existing table is kept.
            			String updateTime = data.getUpdateTime();
            			PrefsUtil.putString(page.context, "update_time", updateTime);

						// 保存白名单列表到db
						Logger2.log(page.pageName, "====>infoLists:" + infoLists);
						if(infoLists!=null && infoLists.size()>0){
							try {
								// The table is cleared only when new entries exist, and rows get
								// ids 0, 1, 2 in list order. A DbException partway through stops
								// the loop and leaves the rows inserted so far.
								page.notifyDbHelper.clearTable();	//清除数据表
								CardWhiteListTable t;
								for(int i = 0; i < infoLists.size(); i++){
									InformationData infoData = infoLists.get(i);
									t = new CardWhiteListTable(i, infoData.getCardNameShow(), infoData.getAgencyNum(),
											infoData.getCardPrimaryType(), infoData.getCardSubTyp(), infoData.getAreaNo(),
											infoData.getCardDivType(), infoData.getRechargeLimit(), infoData.isQueryFlag(),
											infoData.isRechargeFlag(), infoData.isEnableFlag());
									page.notifyDbHelper.insertWhiteListEntry(t);
								}

							} catch (DbException e) {
								e.printStackTrace();
							}
						}
            		}
            	}
        		page.loadingDialog.dismiss();
                break;
            case 101:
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
