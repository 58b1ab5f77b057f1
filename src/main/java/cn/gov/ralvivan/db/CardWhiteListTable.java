/*
 * Describes one card white-list row. A card kind is identified by agency, main and child card
 * type, area code and a further subdivision type, and each row carries a recharge limit and three
 * flags: query, recharge and in use. WhiteListDbHelper stores these rows in the WhiteData database
 * and finds one by matching four of the String fields. Those field names double as column names in
 * its query strings, so renaming a field here means changing that query too.
 */
package cn.gov.ralvivan.db;

import java.io.Serializable;

public class CardWhiteListTable implements Serializable {

    private int id;
    private String displayName;
    private String agencyCode;//机构代码
    private String mainCardType;//主卡类型
    private String childCardType;//子卡类型
    private String areaCode;//地区代码
    private String cardDivtType;//卡细分类型
    /**
     * Spelled rehcargeLimit in the field, getter and setter alike, so callers must use
     * getRehcargeLimit and setRehcargeLimit.
     */
    private int rehcargeLimit;
    private boolean isCanQuery;//是否可查询
    private boolean isCanRecharge;//是否可充值
    private boolean isUsing;//是否使用

    public CardWhiteListTable() {

    }

    /**
     * Takes values in field declaration order. The last three booleans are query, recharge and in
     * use, in that order, and since they share a type, swapping them still compiles.
     */
    public CardWhiteListTable(int id, String displayName, String agencyCode,
            String mainCardType, String childCardType, String areaCode,
            String cardDivtType, int rehcargeLimit, boolean isCanQuery,
            boolean isCanRecharge, boolean isUsing) {
        this.id = id;
        this.displayName = displayName;
        this.agencyCode = agencyCode;
        this.mainCardType = mainCardType;
        this.childCardType = childCardType;
        this.areaCode = areaCode;
        this.cardDivtType = cardDivtType;
        this.rehcargeLimit = rehcargeLimit;
        this.isCanQuery = isCanQuery;
        this.isCanRecharge = isCanRecharge;
        this.isUsing = isUsing;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCardDivtType() {
        return cardDivtType;
    }

    public String getChildCardType() {
        return childCardType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getId() {
        return id;
    }

    public String getMainCardType() {
        return mainCardType;
    }

    public int getRehcargeLimit() {
        return rehcargeLimit;
    }

    /**
     * The flag accessors use bean naming (isCanQuery with setCanQuery), so bean introspection sees
     * a property canQuery while the field keeps its is prefix.
     */
    public boolean isCanQuery() {
        return isCanQuery;
    }

    public boolean isCanRecharge() {
        return isCanRecharge;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCanQuery(boolean isCanQuery) {
        this.isCanQuery = isCanQuery;
    }

    public void setCanRecharge(boolean isCanRecharge) {
        this.isCanRecharge = isCanRecharge;
    }

    public void setCardDivtType(String cardDivtType) {
        this.cardDivtType = cardDivtType;
    }

    public void setChildCardType(String childCardType) {
        this.childCardType = childCardType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMainCardType(String mainCardType) {
        this.mainCardType = mainCardType;
    }

    public void setRehcargeLimit(int rehcargeLimit) {
        this.rehcargeLimit = rehcargeLimit;
    }

    public void setUsing(boolean isUsing) {
        this.isUsing = isUsing;
    }

    /**
     * Lists every field in declaration order. WhiteListDbHelper logs this text before each insert,
     * so a new field shows up in that log only if it is added here.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CardWhiteListTable [id=").append(id).append(", displayName=")
                .append(displayName).append(", agencyCode=").append(agencyCode)
                .append(", mainCardType=").append(mainCardType).append(", childCardType=")
                .append(childCardType).append(", areaCode=").append(areaCode)
                .append(", cardDivtType=").append(cardDivtType).append(", rehcargeLimit=")
                .append(rehcargeLimit).append(", isCanQuery=").append(isCanQuery)
                .append(", isCanRecharge=").append(isCanRecharge).append(", isUsing=")
                .append(isUsing).append("]");
        return sb.toString();
    }

}
