/*
 * Subclasses fastjson's TypeReference so that JSON.parseObject keeps the generic type
 * BaseResponse<NotifyMessageResp> when parsing notice responses.
 */
package cn.gov.ralvivan.fragment;

import cn.gov.ralvivan.network.response.BaseResponse;
import cn.gov.ralvivan.network.response.NotifyMessageResp;

import com.alibaba.fastjson.TypeReference;

class NotifyMessageTypeReference extends TypeReference<BaseResponse<NotifyMessageResp>>
{
	final InfomationPageHandler handler;
	
	NotifyMessageTypeReference(InfomationPageHandler handler)
	{
		this.handler = handler;
	}
}
