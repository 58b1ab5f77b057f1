/*
 * Subclasses fastjson's TypeReference so that JSON.parseObject keeps the generic type
 * BaseResponse<ResponseBusiness> when parsing login responses.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class ResponseBusinessTypeReference extends TypeReference<BaseResponse<ResponseBusiness>>
{
	final LoginPageHandler handler;
	
	ResponseBusinessTypeReference(LoginPageHandler handler)
	{
		this.handler = handler;
	}
}
