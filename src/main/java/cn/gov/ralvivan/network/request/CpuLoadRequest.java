/*
 * Packs the fields of a CPU load into a CpuLoadReqData and wraps it, under codes 21 and 2104, as
 * this request's business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.AppTransBusiness4Req;
import cn.gov.ralvivan.network.Business;

public class CpuLoadRequest extends BaseRequest<Business> {
	public CpuLoadRequest(String orderNo,String accNum,String seNum,int txnAmt ,String txnCurrency,
						  String fakeRandom,String walletTxnNo,int remain,String txnType,String tNum,
						  String MAC1,String txnDate,String txnTime,
						  String cardType,String cardSubType,String areaNo) {
		// Arguments pass by position: accNum, seNum, tNum, cardSubType and areaNo fill
		// primaryAcctNum, serialNum, terminalNo, txnCardDivtType and txnAreaNo.
		CpuLoadReqData data = new CpuLoadReqData(this,orderNo,accNum,seNum,txnAmt,txnCurrency,fakeRandom,walletTxnNo,remain,txnType,tNum,MAC1,txnDate,txnTime,cardType,cardSubType,areaNo);
		this.business = new AppTransBusiness4Req<CpuLoadReqData>(21, 2104, data);
	}
}
