/*
 * Holds a second-level category's own id and name, together with a one_numberId field named like
 * the one in OneCategoryEntity. The three-argument constructor takes one_numberId, two_numberId,
 * two_name in that order. Swapping the two id strings still compiles but stores them in the wrong
 * fields. The no-arg constructor leaves all three null.
 */
package com.norvarex.merchants.model;

/**
 * <p>二级分类</p>
 */
public class TwoCategoryEntity {
    private String one_numberId;
    private String two_numberId;
    private String two_name;

    public TwoCategoryEntity(String one_numberId, String two_numberId,
                             String two_name) {
        this.one_numberId = one_numberId;
        this.two_numberId = two_numberId;
        this.two_name = two_name;
    }

    public TwoCategoryEntity() {

    }

    public String getOne_numberId() {
        return one_numberId;
    }

    public void setOne_numberId(String one_numberId) {
        this.one_numberId = one_numberId;
    }

    public String getTwo_numberId() {
        return two_numberId;
    }

    public void setTwo_numberId(String two_numberId) {
        this.two_numberId = two_numberId;
    }

    public String getTwo_name() {
        return two_name;
    }

    public void setTwo_name(String two_name) {
        this.two_name = two_name;
    }

    @Override
    public String toString() {
        return "TwoCategory [one_numberId=" + one_numberId
                + ", two_numberId=" + two_numberId + ", two_name=" + two_name
                + "]";
    }
}
