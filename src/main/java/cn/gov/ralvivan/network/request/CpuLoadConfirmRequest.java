/*
 * Bundles a CPU load confirmation into a CpuConfirmReqData and sets it, under codes 21 and 2105,
 * as the business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.AppTransBusiness4Req;
import cn.gov.ralvivan.network.Business;

public class CpuLoadConfirmRequest extends BaseRequest<Business> {
	public CpuLoadConfirmRequest(String orderNo,String accNum,String seNum,int txnAmt,String confirmType,
								 String TAC,String trackNum,String batchNum,String refundFlag,int remain) {
		// Arguments pass by position; accNum and seNum become primaryAcctNum and serialNum.
		CpuConfirmReqData data = new CpuConfirmReqData(this,orderNo,accNum,seNum,txnAmt,confirmType,TAC,trackNum,batchNum,refundFlag,
				remain);
		this.business= new AppTransBusiness4Req<CpuConfirmReqData>(21, 2105, data);
	}

}
