/*
 * Response counterpart of the request body, adding a transaction type and a generic payload to
 * ResponseBusiness through plain getters and setters. transType stays 0 until it is set.
 */
package cn.gov.ralvivan.network;

import cn.gov.ralvivan.network.response.ResponseBusiness;

/**
 * 
 * @description 应用平台的交易管理类-响应报文
 * 
 */
public class AppTransBusiness4Resp<T> extends ResponseBusiness
{
	/** 交易类型 */
	private int transType;
	
	/** 交易Json数据 */
	private T txnData;
	
	public int getTransType()
	{
		return transType;
	}
	
	public T getTxnData()
	{
		return txnData;
	}
	
	public void setTransType(int transType)
	{
		this.transType = transType;
	}
	
	public void setTxnData(T txnData)
	{
		this.txnData = txnData;
	}
}
