/*
 * Fastjson type token for a BaseResponse wrapping AppTransBusiness4Resp of RechargeResponse, kept
 * with the recharge page that parses such replies.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.AppTransBusiness4Resp;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.RechargeResponse;

import com.alibaba.fastjson.TypeReference;

class RechargeResponseType extends TypeReference<BaseResponse<AppTransBusiness4Resp<RechargeResponse>>> {
    final RechargePage page;

    RechargeResponseType(RechargePage rechargePage) {
        super();
        this.page = rechargePage;
    }
}
