package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class UpdatePwdResponseType extends TypeReference<BaseResponse<ResponseBusiness>> {

	final UpdatePwdHandler handler;
	
	UpdatePwdResponseType(UpdatePwdHandler handler){
		super();
		this.handler = handler;
	}
}
