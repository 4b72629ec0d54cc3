/*
 * Holds one discount activity record plus a second set of n-prefixed fields for a changed status,
 * dates, weekdays, daily times and remarks, and is Serializable. Most setters normalise their
 * input: date setters keep only the first 10 characters, null or the text "null" becomes "", and
 * status 0 becomes 1. setWeek has a side effect: it stores the raw weekday list and also fills
 * weekStr through getWeekData, so a later setWeekStr call replaces that derived label. toString
 * renders the main fields, but none of the n-prefixed ones, as JSON-style text.
 */
package com.norvarex.merchants.model;

import java.io.Serializable;

public class DiscountEntity implements Serializable {

    /**
     * A fixed id keeps serialized instances readable across builds while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -7136191443969729884L;

    private int aid = 0;//优惠活动主键ID
    private int type = 0;//优惠活动:1:满金额优惠，2：买单优惠
    private int status = 0;//优惠活动状态:1:不在进行中2：进行中
    private double baseagio = 0.0D;//原折扣
    private double newagio;//新设折扣:type=1, 表示折扣
    private double income = 0.0;//是否一次性满足金额才赠送，0否，其它:表示满足的金额
    private double sledger =0.0D;//赠送时分摊给商家的百分比
    private double yledger = 0.0D;//赠送时分摊给用户的百分比
    private double pledger = 0.0D;//赠送时第三方的百分比
    private double jledger = 0.0D;//赠送时剩下商家自留的百分比
    /**
     * stdate and endate stay null until their setters run; after any setter call they are never
     * null.
     */
    private String stdate ;//开始时间
    private String endate ;//结束时间
    private String remarks;

    private String week ;//活动时间:1-7表示周一到周日，多个逗号分隔，如"1,3,5,6" 表示周1，周3，周5，周六。
    private String weekStr;//周一周二这样的格式
    private int	weektime = 0;//每日开始时间
    private int eweektime = 0;//每日结束时间

    private int	nstatus = 0 ;//改变后的优惠活动状态
    private String nstdate;//改变后的开始时间
    private String nendate;//改变后的结束时间
    private String nweek	;//改变后的活动时间
    private int	nweektime = 0;//改变后的每日开始时间
    private int 	neweektime = 0	;//改变后的每日结束时间
    private String	nremarks ;

    /**
     * Replaces a null field with "" on first read, so callers get a non-null string even before
     * setWeek or setWeekStr ran.
     */
    public String getWeekStr() {
        if(weekStr == null) weekStr = "";
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        // The literal text "null" is treated like a null reference and stored as "".
        if(weekStr != null && !"null".equals(weekStr)){
            this.weekStr = weekStr;
        }else{
            this.weekStr = "";
        }

    }

    public  int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Maps 0 to 1, so status can never become 0 through this setter; any other value,
        // negatives included, is stored unchanged. Example: setStatus(0) stores 1, and
        // setStatus(2) stores 2.
        this.status = status ==0 ? 1 : status ;
    }

    public double getBaseagio() {
        return baseagio;
    }

    public void setBaseagio(double baseagio) {
        this.baseagio = baseagio;
    }

    public double getNewagio() {
        return newagio;
    }

    public void setNewagio(double newagio) {
        this.newagio = newagio;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getSledger() {
        return sledger;
    }

    public void setSledger(double sledger) {
        this.sledger = sledger;
    }

    public double getYledger() {
        return yledger;
    }

    public void setYledger(double yledger) {
        this.yledger = yledger;
    }

    public double getPledger() {
        return pledger;
    }

    public void setPledger(double pledger) {
        this.pledger = pledger;
    }

    public String getStdate() {
        return stdate;
    }

    public void setStdate(String stdate) {
        // null, "" and "null" all become "". A longer value keeps only characters 0 to 9, so a
        // 19-character value is cut to its first 10. Values of 10 characters or fewer are kept
        // whole.
        if(stdate != null && !"".equals(stdate) && !"null".equals(stdate)){
            if(stdate.length() > 10){
                this.stdate = stdate.substring(0,10);
            }else{
                this.stdate = stdate;
            }
        }else{
            this.stdate = "";
        }
    }

    public String getEndate() {
        return endate;
    }

    public void setEndate(String endate) {
        // Same empty handling and 10-character cut as setStdate.
        if(endate != null && !"".equals(endate) && !"null".equals(endate)){
            if(endate.length() > 10){
                this.endate = endate.substring(0,10);
            }else{
                this.endate = endate;
            }
        }else{
            this.endate = "";
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        // Only a null reference is replaced by ""; unlike the date setters, the text "null" is
        // kept as is.
        if(remarks == null){
            this.remarks = "";
        }else{
            this.remarks = remarks;
        }

    }

    public String getWeek() {

        return week;
    }

    public void setWeek(String weeks) {
        // Any exception from getWeekData is swallowed, and weekStr is then cleared,
        // while week below is still overwritten.
        try {
            // weekStr is recomputed only for a non-empty value; for null, "" or "null" the
            // previous weekStr is left untouched, while week is still replaced below.
            if(weeks != null && !"".equals(weeks) && !"null".equals(weeks) && weeks.length() > 0){
                setWeekStr(getWeekData(weeks));
            }

        }catch(Exception e){
            setWeekStr("");
        }

        // An empty string is stored as is; null and "null" both become "".
        if(weeks != null && !"null".equals(weeks)){
            this.week = weeks;
        }else{
            this.week = "";
        }

    }

    public int getWeektime() {
        return weektime;
    }

    public void setWeektime(int weektime) {
        this.weektime = weektime;
    }

    public int getEweektime() {
        return eweektime;
    }

    public void setEweektime(int eweektime) {
        this.eweektime = eweektime;
    }

    public double getJledger() {
        return jledger;
    }

    public void setJledger(double jledger) {
        this.jledger = jledger;
    }

    public int getNstatus() {
        return nstatus;
    }

    public void setNstatus(int nstatus) {
        this.nstatus = nstatus;
    }

    public String getNstdate() {
        return nstdate;
    }

    /**
     * Same truncation and empty handling as setStdate, applied to the changed start date.
     */
    public void setNstdate(String nstdate) {
        if(nstdate != null && !"".equals(nstdate) && !"null".equals(nstdate)){
            if(nstdate.length() > 10){
                this.nstdate = nstdate.substring(0,10);
            }else{
                this.nstdate = nstdate;
            }
        }else{
            this.nstdate = "";
        }

    }

    public String getNendate() {
        return nendate;
    }

    /**
     * Same truncation and empty handling as setEndate, applied to the changed end date.
     */
    public void setNendate(String nendate) {
        if(nendate != null && !"".equals(nendate) && !"null".equals(nendate)){
            if(nendate.length() > 10){
                this.nendate = nendate.substring(0,10);
            }else{
                this.nendate = nendate;
            }
        }else{
            this.nendate = "";
        }

    }

    public String getNweek() {
        return nweek;
    }

    /**
     * Unlike setWeek, stores the value untouched and derives no weekday label.
     */
    public void setNweek(String nweek) {
        this.nweek = nweek;
    }

    public int getNweektime() {
        return nweektime;
    }

    public void setNweektime(int nweektime) {
        this.nweektime = nweektime;
    }

    public int getNeweektime() {
        return neweektime;
    }

    public void setNeweektime(int neweektime) {
        this.neweektime = neweektime;
    }

    public String getNremarks() {
        return nremarks;
    }

    /**
     * Stored as given, null included, unlike setRemarks.
     */
    public void setNremarks(String nremarks) {
        this.nremarks = nremarks;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Splits on commas and appends a label plus the "、" separator for each token exactly equal to
     * "1" through "7". Other tokens, including ones with surrounding spaces, are skipped. Input
     * order and duplicates are kept, so "3,1,3" yields three labels in that order.
     */
    public String getWeekData(String week) throws Exception{
        String[] weeks = week.split(",");
        String str = "";
        for (int i =0; i < weeks.length; i ++){
            if(weeks[i].equals("1")){
                str += "周一、";
            }else if(weeks[i].equals("2")){
                str += "周二、";
            }else if(weeks[i].equals("3")){
                str += "周三、";
            }else if(weeks[i].equals("4")){
                str += "周四、";
            }else if(weeks[i].equals("5")){
                str += "周五、";
            }else if(weeks[i].equals("6")){
                str += "周六、";
            }else if(weeks[i].equals("7")){
                str += "周日、";
            }
        }

        // Drops the trailing separator. Example: "1,3" builds two labels, each followed by a
        // separator, and returns them joined by one separator. If no token matched, str is "" and
        // substring(0, -1) throws StringIndexOutOfBoundsException, which setWeek catches.
        return str.substring(0,str.length()-1);
    }

    @Override
    public String toString() {
        // Numbers are written bare and strings inside quotes; a null string field prints as the
        // text null inside its quotes.
        return "{\"aid\":" + aid + ", \"type\":" + type + ", \"status\":" + status + ", \"baseagio\":" + baseagio +
                ", \"newagio\":" + newagio + ", \"income\":" + income + ", \"sledger\":" + sledger +
                ", \"yledger\":" + yledger + ", \"pledger\":" + pledger + ",\"jledger\":" + jledger +
                ", \"stdate\":\"" + stdate + "\", \"endate\":\"" + endate + "\", \"remarks\":\"" + remarks + "\"" +
                ",\"week\":\"" + week + "\",\"weekStr\":\"" + weekStr+
                "\",\"weektime\":" + weektime + ",\"eweektime\":" + eweektime + "}";
    }
}
