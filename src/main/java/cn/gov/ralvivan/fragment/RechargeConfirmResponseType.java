/*
 * Fastjson type token whose generic superclass describes a BaseResponse wrapping
 * AppTransBusiness4Resp of RechargeConfirmResponse, so JSON.parseObject builds those nested typed
 * objects.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.AppTransBusiness4Resp;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.RechargeConfirmResponse;

import com.alibaba.fastjson.TypeReference;

class RechargeConfirmResponseType extends TypeReference<BaseResponse<AppTransBusiness4Resp<RechargeConfirmResponse>>> {
    final RechargePage page;

    RechargeConfirmResponseType(RechargePage rechargePage) {
        super();
        this.page = rechargePage;
    }
}
