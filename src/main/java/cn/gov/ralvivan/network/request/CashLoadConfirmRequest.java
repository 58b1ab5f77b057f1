/*
 * Packs the confirmation fields of a cash load into a ConfirmReqData and wraps it, under codes 21
 * and 2103, as this request's business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.AppTransBusiness4Req;
import cn.gov.ralvivan.network.Business;

public class CashLoadConfirmRequest extends BaseRequest<Business> {
	public CashLoadConfirmRequest(String OrderNo,String PrimaryAcctNum,String SerialNum,String TrackNum,
								  String BatchNum,int TxnAmt,String ConfirmType,int remain,String APPKey,
								  String CardData,String pyCount,String pyDate,String pyType,
								  String appFeatures,String scriptResult,String refundFlag) {
		// Arguments are positional and mostly String, so a swapped pair still compiles; pyCount,
		// pyDate and pyType land in txnCount, txnTime and txnType.
		ConfirmReqData data = new ConfirmReqData(this, OrderNo, PrimaryAcctNum, SerialNum, TrackNum, BatchNum,
				TxnAmt, ConfirmType, remain, APPKey, CardData, pyCount, pyDate, pyType,
				appFeatures, scriptResult, refundFlag);
		this.business = new AppTransBusiness4Req<ConfirmReqData>(21, 2103, data);
	}
}
