/*
 * Carries a login's id, token and company user name, built from a JSON reply or from a token and
 * user-name pair; it is Serializable with a fixed serialVersionUID.
 */
package com.wellano.app.ddservice.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1;
//	ID
    private String id="" ;
    //令牌
    private String token="" ;
    //公司管理员用户名
    private String companyUser="" ;


    public UserInfo(){

    }

    /**
     * Reads from the nested "data" object, where optString yields "" for absent keys. A reply
     * without "data" leaves all three fields at their "" defaults.
     */
    public UserInfo(JSONObject root){
        JSONObject data = root.optJSONObject("data");
        if (null != data) {
            this.id = data.optString("id");
            this.token = data.optString("token");
            this.companyUser = data.optString("companyUser");
        }
    }

    /**
     * id keeps its "" default here.
     */
    public UserInfo(String token, String companyUser){
        this.token = token;
        this.companyUser = companyUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCompanyUser() {
        return companyUser;
    }

    public void setCompanyUser(String companyUser) {
        this.companyUser = companyUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
