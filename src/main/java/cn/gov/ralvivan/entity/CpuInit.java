/*
 * Holds one transaction-initialisation record, mostly as Strings: card term, fakeRandom, wallet
 * transaction number, transaction type, terminal number, currency, MAC1, date and time. These are
 * followed by main card type, the int balance remain, card subdivision type and area code. CpuInfo
 * carries one of these records. The last fields share their labels with CardWhiteListTable's main
 * card type, subdivision type and area code.
 */
package cn.gov.ralvivan.entity;

public class CpuInit {

    private String cardTerm;
    private String fakeRandom;
    private String walletTxnNo;
    private String txnType;
    private String terminalNo;
    private String txnCurrency;
    
    /**
     * Upper-case field name. The constructor parameter and setter use mAC1, so their assignments
     * can omit this. because the names differ in case.
     */
    private String MAC1;
    /**
     * Date and time are kept as two separate Strings, and nothing here checks their format.
     */
    private String txnDate;
    private String txnTime;
    
    private String cardType;//主卡类型
    /**
     * Balance as an int, unlike the String cardBalance in CardInfo and RechargeResultState.
     * Nothing in these classes converts between the two.
     */
    private int remain;//余额
    
    private String txnCardDivtType;//卡细分类型
    private String txnAreaNo;//地区代码

    public CpuInit() {
    }

    /**
     * Arguments follow field declaration order. remain is the only int among twelve Strings, so a
     * slip among the Strings compiles silently.
     */
    public CpuInit(String cardTerm, String fakeRandom, String walletTxnNo,
            String txnType, String terminalNo, String txnCurrency, String mAC1,
            String txnDate, String txnTime, String cardType, int remain,
            String txnCardDivtType, String txnAreaNo) {
        this.cardTerm = cardTerm;
        this.fakeRandom = fakeRandom;
        this.walletTxnNo = walletTxnNo;
        this.txnType = txnType;
        this.terminalNo = terminalNo;
        this.txnCurrency = txnCurrency;
        MAC1 = mAC1;
        this.txnDate = txnDate;
        this.txnTime = txnTime;
        this.cardType = cardType;
        this.remain = remain;
        this.txnCardDivtType = txnCardDivtType;
        this.txnAreaNo = txnAreaNo;
    }

    public String getCardTerm() {
        return cardTerm;
    }

    public String getCardType() {
        return cardType;
    }

    public String getFakeRandom() {
        return fakeRandom;
    }

    public String getMAC1() {
        return MAC1;
    }

    public int getRemain() {
        return remain;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String getTxnAreaNo() {
        return txnAreaNo;
    }

    public String getTxnCardDivtType() {
        return txnCardDivtType;
    }

    public String getTxnCurrency() {
        return txnCurrency;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getTxnTime() {
        return txnTime;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getWalletTxnNo() {
        return walletTxnNo;
    }

    public void setCardTerm(String cardTerm) {
        this.cardTerm = cardTerm;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setFakeRandom(String fakeRandom) {
        this.fakeRandom = fakeRandom;
    }

    public void setMAC1(String mAC1) {
        MAC1 = mAC1;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setTxnAreaNo(String txnAreaNo) {
        this.txnAreaNo = txnAreaNo;
    }

    public void setTxnCardDivtType(String txnCardDivtType) {
        this.txnCardDivtType = txnCardDivtType;
    }

    public void setTxnCurrency(String txnCurrency) {
        this.txnCurrency = txnCurrency;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public void setWalletTxnNo(String walletTxnNo) {
        this.walletTxnNo = walletTxnNo;
    }

    /**
     * Prints every field in declaration order, and CpuInfo.toString nests this text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CpuInit [cardTerm=").append(cardTerm)
                .append(", fakeRandom=").append(fakeRandom)
                .append(", walletTxnNo=").append(walletTxnNo)
                .append(", txnType=").append(txnType).append(", terminalNo=")
                .append(terminalNo).append(", txnCurrency=")
                .append(txnCurrency).append(", MAC1=").append(MAC1)
                .append(", txnDate=").append(txnDate).append(", txnTime=")
                .append(txnTime).append(", cardType=").append(cardType)
                .append(", remain=").append(remain)
                .append(", txnCardDivtType=").append(txnCardDivtType)
                .append(", txnAreaNo=").append(txnAreaNo).append("]");
        return builder.toString();
    }
    
}
