/*
 * Holds the home-screen summary as strings, filled by Gson from the "data" object of the home-info
 * reply in HomeListDataSource. Gson matches JSON keys to these field names. Every getter except
 * those for companyName, description and logoUrl turns a stored empty string into "0" before
 * returning it. A null field is returned as null.
 */
package com.wellano.app.ddservice.entity;

public class HomeData {
    /**
     * Field names double as the JSON keys Gson reads, since no annotation renames them, so
     * renaming a field stops it from being filled.
     */
    private String msg;
    private String companyName;
    private String description;
    private String logoUrl;
    private String averagePrice;
    private String averageStar;
    private String totalComment;
    private String totalFavorites;
    private String outAmount;
    private String dayAmount;
    private String dayTrade;

    public String getMsg() {
        // Example: a stored "" returns "0" and "12" returns "12". A null returns null, because
        // "".equals(null) is false.
        return "".equals(this.msg)?"0":this.msg;
    }

    public void setMsg(String msg) {
        // Setters store values untouched, so the empty-to-"0" swap happens only on read and the
        // field itself keeps "".
        this.msg = msg;
    }

    public String getCompanyName() {
        // Returned as stored, empty string included, unlike the count and amount getters.
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getAveragePrice() {
        // Same rule as getMsg: only an exact empty string is replaced, so a blank such as " "
        // passes through unchanged.
        return "".equals(this.averagePrice)?"0":this.averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getAverageStar() {
        return "".equals(this.averageStar)?"0":this.averageStar;
    }

    public void setAverageStar(String averageStar) {
        this.averageStar = averageStar;
    }

    public String getTotalComment() {
        return "".equals(this.totalComment)?"0":this.totalComment;
    }

    public void setTotalComment(String totalComment) {
        this.totalComment = totalComment;
    }

    public String getTotalFavorites() {
        return "".equals(this.totalFavorites)?"0":this.totalFavorites;
    }

    public void setTotalFavorites(String totalFavorites) {
        this.totalFavorites = totalFavorites;
    }

    public String getOutAmount() {
        return "".equals(this.outAmount)?"0":this.outAmount;
    }

    public void setOutAmount(String outAmount) {
        this.outAmount = outAmount;
    }

    public String getDayAmount() {
        return "".equals(this.dayAmount)?"0":this.dayAmount;
    }

    public void setDayAmount(String dayAmount) {
        this.dayAmount = dayAmount;
    }

    public String getDayTrade() {
        return "".equals(this.dayTrade)?"0":this.dayTrade;
    }

    public void setDayTrade(String dayTrade) {
        this.dayTrade = dayTrade;
    }
}
