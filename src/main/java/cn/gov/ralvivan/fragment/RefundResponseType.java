/*
 * Fastjson type token for a BaseResponse wrapping a plain ResponseBusiness, used by RefundHandler
 * to parse refund replies.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class RefundResponseType extends TypeReference<BaseResponse<ResponseBusiness>> {
    final RefundHandler handler;

    RefundResponseType(RefundHandler refundHandler) {
        super();
        this.handler = refundHandler;
    }
}
