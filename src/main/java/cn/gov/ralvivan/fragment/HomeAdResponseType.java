/*
 * Typed fastjson reference for BaseResponse of AdResourceResp that holds the HomePage which
 * created it.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.AdResourceResp;
import cn.gov.ralvivan.network.response.BaseResponse;

import com.alibaba.fastjson.TypeReference;

class HomeAdResponseType extends TypeReference<BaseResponse<AdResourceResp>> {
	
	final HomePage page;
	
	HomeAdResponseType(HomePage page){
		super();
		this.page = page;
	}
}
