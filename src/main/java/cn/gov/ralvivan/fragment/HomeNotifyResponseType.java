/*
 * Typed fastjson reference for BaseResponse of NotifyMessageResp that holds the HomePage which
 * created it.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.NotifyMessageResp;

import com.alibaba.fastjson.TypeReference;

class HomeNotifyResponseType extends TypeReference<BaseResponse<NotifyMessageResp>> {
	
	final HomePage page;
	
	HomeNotifyResponseType(HomePage page){
		super();
		this.page = page;
	}
}
