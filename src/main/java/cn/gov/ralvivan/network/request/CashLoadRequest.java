/*
 * Packs the fields of a cash load into a LoadReqData and wraps it, under codes 21 and 2102, as
 * this request's business payload.
 */
package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.AppTransBusiness4Req;
import cn.gov.ralvivan.network.Business;

public class CashLoadRequest extends BaseRequest<Business> {
	public CashLoadRequest(String OrderNo,String PrimaryAcctNum,String SerialNum,int TxnAmt,String TxnCurrency,
						   String CardType,String CardSubType,String Attach,String DisCountTerm,String AreaNo,int remain,
						   String APPKey,String appData,String cardData,String pyCount,String pyTime,String pyType,
						   String appFeatures) {
		// DisCountTerm, pyCount, pyTime and pyType fill discountTerm, txnCount, txnTime and
		// txnType, and the order must match LoadReqData's constructor exactly.
		LoadReqData data = new LoadReqData(this, OrderNo, PrimaryAcctNum, SerialNum, TxnAmt, TxnCurrency, CardType,
				CardSubType, Attach, DisCountTerm, AreaNo, remain, APPKey, appData, cardData, pyCount, pyTime, pyType, appFeatures);
		this.business = new AppTransBusiness4Req<LoadReqData>(21, 2102, data);
	}

}
