package cn.gov.ralvivan.entity;

import java.io.Serializable;

/**
 * One row of a trade record list: when, what kind and how much.
 */
public class TradeRecordInfo implements Serializable {
    /**
     * This class has setters but no getters; each field stays null until its setter runs.
     */
    private String time;
    private String type;
    private String amount;

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
