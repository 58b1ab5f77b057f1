/*
 * Fastjson type token for a BaseResponse whose business part is a plain ResponseBusiness, used by
 * RechargeFailDetailHandler to parse the refund reply.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class RechargeFailResponseType extends TypeReference<BaseResponse<ResponseBusiness>> {
    final RechargeFailDetailHandler handler;

    RechargeFailResponseType(RechargeFailDetailHandler rechargeFailDetailHandler) {
        super();
        this.handler = rechargeFailDetailHandler;
    }
}
