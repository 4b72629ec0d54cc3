/*
 * Holds a time and a count as two strings kept as received without parsing. It is Serializable
 * with a fixed id, and the no-arg constructor leaves both fields null.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

public class OrderListEntity implements Serializable{

    private static final long serialVersionUID = 7811288379788788538L;
    private String timeString;
    private String numString;

    public OrderListEntity() {

    }

    public OrderListEntity(String timeString, String numString) {
        this.timeString = timeString;
        this.numString = numString;
    }
    public String getTimeString() {
        return timeString;
    }
    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }
    public String getNumString() {
        return numString;
    }
    public void setNumString(String numString) {
        this.numString = numString;
    }

    /**
     * Prints both fields under the OrderListEntity label, which makes the value readable in logs.
     */
    @Override
    public String toString() {
        return "OrderListEntity [timeString=" + timeString + ", numString="
                + numString + "]";
    }


}
