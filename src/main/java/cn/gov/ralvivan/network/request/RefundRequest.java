package cn.gov.ralvivan.network.request;

import cn.gov.ralvivan.network.AppTransBusiness4Req;
import cn.gov.ralvivan.network.Business;

/**
 * Built entirely in the constructor; the order number is its only input.
 */
public class RefundRequest extends BaseRequest<Business> {
	public RefundRequest(String orderNo) {
		// Outer code 21 like the other card transactions, inner code 2106 for a refund.
		this.business = new AppTransBusiness4Req<RefundReqData>(21, 2106, new RefundReqData(this, orderNo));
	}
}
