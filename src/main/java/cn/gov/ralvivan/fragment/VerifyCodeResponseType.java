/*
 * Fastjson type token for a BaseResponse holding a VerifyCodeResponse, used by RegistHandler to
 * parse verification-code replies.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.VerifyCodeResponse;

import com.alibaba.fastjson.TypeReference;

class VerifyCodeResponseType extends TypeReference<BaseResponse<VerifyCodeResponse>> {
    final RegistHandler handler;

    VerifyCodeResponseType(RegistHandler registHandler) {
        super();
        this.handler = registHandler;
    }
}
