/*
 * Fastjson type token for a BaseResponse holding a plain ResponseBusiness, used by RegistHandler
 * to parse the step-2 modify reply.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class RegistModifyResponseType extends TypeReference<BaseResponse<ResponseBusiness>> {
    final RegistHandler handler;

    RegistModifyResponseType(RegistHandler registHandler) {
        super();
        this.handler = registHandler;
    }
}
