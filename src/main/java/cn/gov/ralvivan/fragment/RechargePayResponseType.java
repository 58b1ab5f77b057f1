/*
 * Fastjson type token for a BaseResponse wrapping AppTransBusiness4Resp of YLResponse, used by
 * RechargePayHandler to parse the order reply.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.AppTransBusiness4Resp;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.YLResponse;

import com.alibaba.fastjson.TypeReference;

class RechargePayResponseType extends TypeReference<BaseResponse<AppTransBusiness4Resp<YLResponse>>> {
	final RechargePayHandler handler;
	
    RechargePayResponseType(RechargePayHandler h) {
        super();
        handler = h;
    }
}
