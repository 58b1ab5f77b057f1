/*
 * Inner body of a refund: the order number to refund, held with the request that built it.
 */
package cn.gov.ralvivan.network.request;

class RefundReqData {

	final RefundRequest request;

	private String orderNo;

	public RefundReqData(RefundRequest request, String orderNo) {
		this.request = request;
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
