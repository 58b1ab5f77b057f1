/*
 * Serializable record of the values gathered when a top-up is set up, carried inside
 * RechargeState. It only stores and returns values: no method checks, converts or derives
 * anything. Every field starts as null except keyVersion, an int that starts at 0. Amounts, dates
 * and codes are all kept as strings, in whatever format the code that fills them uses. Because
 * RechargeState is serialized along with this object, any field added here must itself be
 * serializable.
 */
package cn.gov.ralvivan.card;

import java.io.Serializable;

/**
 * 充值初始化数据
 */
public class RechargeInitData implements Serializable {

    private String randomNumber; //随机数
    private String deviceCode; //终端机编码
    private String txnDate; //交易日期
    private String txnTime; //交易时间
    private String ciphertext; //应用密文
    private String checksum; //校验和

    private String chargeAmount; //充值金额

    private String sequenceNo; //应用交易序号

    private String sessionKey;

    private String cardNumber; //卡号

    private String keyIndex; //密钥索引

    private String mac;

    /**
     * The only non-string field; it reads as 0 until setKeyVersion is called.
     */
    private int keyVersion; //密钥版本

    private String extraData; //附加数据

    private String pin;

    private String appSerial; //应用序列号

    private String cardIssuer; //卡发行方标识

    private String signature; //交易签名

    private String challenge;

    private String balanceAmount; //初始化时显示金额

    private String terminalNo; //终端号

    private String authCode; //授权码

    private String reserved; //预留

    private String cityCode; //城市编号

    private String serverTime;  //服务器时间

    public String getAuthCode() {
        return authCode;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getAppSerial() {
        return appSerial;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setAppSerial(String appSerial) {
        this.appSerial = appSerial;
    }

    public String getSequenceNo() {
        return sequenceNo;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getMac() {
        return mac;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getPin() {
        return pin;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

}
