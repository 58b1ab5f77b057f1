/*
 * Carries the full generic type BaseResponse<ResponseBusiness> so that fastjson can parse a login
 * reply into that shape; the handler field is not used for parsing.
 */
package cn.gov.ralvivan;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.ResponseBusiness;

import com.alibaba.fastjson.TypeReference;

class BusinessTypeReference extends TypeReference<BaseResponse<ResponseBusiness>> {
    final LoadingHandler handler;

    BusinessTypeReference(LoadingHandler handler) {
        this.handler = handler;
    }
}
