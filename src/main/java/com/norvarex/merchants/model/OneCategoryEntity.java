/*
 * Pairs a first-level category id and name with a selection flag. The three-argument constructor
 * sets all three; the no-arg one leaves the strings null and the flag false.
 */
package com.norvarex.merchants.model;

/**
 * <p>一级分类
 * 或者单个planet的bean</p>
 */
public class OneCategoryEntity {

    private String one_numberId;
    private String one_name;
    /**
     * Memory-only flag changed through setSelect and read through isSelect; toString also prints
     * it.
     */
    private boolean isSelect;//是否选中

    public OneCategoryEntity(String one_numberId, String one_name, boolean isSelect) {
        this.one_numberId = one_numberId;
        this.one_name = one_name;
        this.isSelect = isSelect;
    }

    public OneCategoryEntity() {

    }

    public String getOne_numberId() {
        return one_numberId;
    }

    public void setOne_numberId(String one_numberId) {
        this.one_numberId = one_numberId;
    }

    public String getOne_name() {
        return one_name;
    }

    public void setOne_name(String one_name) {
        this.one_name = one_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "OneCategory [one_numberId=" + one_numberId + ", one_name=" + one_name + ", isSelect=" + isSelect + "]";
    }

}
