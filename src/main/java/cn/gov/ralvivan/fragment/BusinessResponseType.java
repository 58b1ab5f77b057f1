/*
 * Typed fastjson reference for BaseResponse of ResponseBusiness, which SetPasswordHandler uses to
 * parse replies. The subclass keeps the nested generic type available at runtime.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class BusinessResponseType extends TypeReference<BaseResponse<ResponseBusiness>> {
	
	final SetPasswordHandler handler;
	
	BusinessResponseType(SetPasswordHandler handler){
		super();
		this.handler = handler;
	}
}
