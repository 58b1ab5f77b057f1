/*
 * Typed fastjson reference for BaseResponse of NotifyMessageResp, created by HomeDataHandler when
 * it parses notice replies. The subclass keeps the generic type available at runtime.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.NotifyMessageResp;

import com.alibaba.fastjson.TypeReference;

class NotifyMessageResponseType extends TypeReference<BaseResponse<NotifyMessageResp>> {
	
	final HomeDataHandler handler;
	
	NotifyMessageResponseType(HomeDataHandler handler){
		super();
		this.handler = handler;
	}
}
