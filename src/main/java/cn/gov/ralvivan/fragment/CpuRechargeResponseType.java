/*
 * Fastjson type token: subclassing TypeReference keeps the nested generic type, which fastjson
 * reads to build a BaseResponse holding AppTransBusiness4Resp of CpuRechargeResponse.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.AppTransBusiness4Resp;
import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.CpuRechargeResponse;

import com.alibaba.fastjson.TypeReference;

class CpuRechargeResponseType extends TypeReference<BaseResponse<AppTransBusiness4Resp<CpuRechargeResponse>>> {
    final RechargePage page;

    CpuRechargeResponseType(RechargePage rechargePage) {
        super();
        this.page = rechargePage;
    }
}
