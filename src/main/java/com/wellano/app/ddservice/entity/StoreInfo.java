/*
 * Holds one store's profile as strings: names, price, phone numbers, description, address, three
 * image urls, payout account fields and review state. Every field has a getter and a setter except
 * approve, which has only a getter. approve can therefore only be filled when the object is built
 * from the server's data.
 */
package com.wellano.app.ddservice.entity;

/**
 * Store info filled by Gson from the company/info "data" object; field names are its keys.
 */
public class StoreInfo {
    private String companyName;
    /**
     * Kept as the server's string, so no number check or format is applied here.
     */
    private String averagePrice;
    private String barPhone;
    private String description;
    private String address;
    /**
     * logoUrl, licenseUrl and idCardUrl are plain url strings. Nothing here loads or checks them.
     */
    private String logoUrl;
    private String licenseUrl;
    private String idCardUrl;
    private String fullName;
    private String tel;
    private String outAccount;
    private String outFullName;
    // 1 not yet submitted, 2 waiting for review, 3 reviewed
    private String approve;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getBarPhone() {
        return barPhone;
    }

    public void setBarPhone(String barPhone) {
        this.barPhone = barPhone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOutAccount() {
        return outAccount;
    }

    public void setOutAccount(String outAccount) {
        this.outAccount = outAccount;
    }

    public String getOutFullName() {
        return outFullName;
    }

    public void setOutFullName(String outFullName) {
        this.outFullName = outFullName;
    }

    /**
     * Null when the server data has no approve key. Otherwise compare it as a string, e.g. "2",
     * not as a number.
     */
    public String getApprove() {
        return approve;
    }
}
