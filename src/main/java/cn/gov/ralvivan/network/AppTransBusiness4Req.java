/*
 * Request message body that adds a transaction type and a generic transaction payload to
 * ResponseBusiness. Its constructors set the business type through the parent, then optionally
 * fill the transaction fields.
 */
package cn.gov.ralvivan.network;

import cn.gov.ralvivan.network.response.ResponseBusiness;

/**
 * 
 * @description 应用平台的交易管理类-请求报文
 * 
 */
public class AppTransBusiness4Req<T> extends ResponseBusiness
{
	/**
	 * 默认构造器
	 */
	public AppTransBusiness4Req()
	{
	}
	
	public AppTransBusiness4Req(int businessType)
	{
		super(businessType);
	}
	
	public AppTransBusiness4Req(int businessType, T txnData)
	{
		// Chaining to this(businessType) runs the parent constructor first, and the setters then
		// fill this class's fields.
		this(businessType);
		setTxnData(txnData);
	}
	
	public AppTransBusiness4Req(int businessType, int transType, T txnData)
	{
		this(businessType);
		setTransType(transType);
		setTxnData(txnData);
	}
	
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
