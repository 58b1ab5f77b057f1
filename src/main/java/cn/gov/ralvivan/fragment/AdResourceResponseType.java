/*
 * Typed fastjson reference for a BaseResponse wrapping AdResourceResp. Subclassing keeps the
 * nested generic type available at runtime for parsing.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.AdResourceResp;
import cn.gov.ralvivan.network.response.BaseResponse;

import com.alibaba.fastjson.TypeReference;

class AdResourceResponseType extends TypeReference<BaseResponse<AdResourceResp>> {
	
	final HomeDataHandler handler;
	
	AdResourceResponseType(HomeDataHandler handler){
		super();
		this.handler = handler;
	}
}
