/*
 * Typed fastjson reference for BaseResponse of WhiteListResp, created by WhiteListHandler when it
 * parses replies.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.WhiteListResp;

import com.alibaba.fastjson.TypeReference;

class WhiteListResponseType extends TypeReference<BaseResponse<WhiteListResp>> {
	
	final WhiteListHandler handler;
	
	WhiteListResponseType(WhiteListHandler handler){
		super();
		this.handler = handler;
	}
}
