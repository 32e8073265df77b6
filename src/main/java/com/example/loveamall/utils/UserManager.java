/*
 * Keeps the logged-in user's state in memory in one enum constant, GETINSTANCE, read and written
 * through plain accessors. The session starts as an empty string, which ServiceFactory.create
 * treats as no session, so a fresh or cleared state sends no cookie. clearLogin returns the
 * account fields to their starting values.
 */
package com.example.loveamall.utils;

/**
 * 当前登录用户
 */
public enum UserManager {
    GETINSTANCE;

    private boolean login;
    private String session = "";
    private int id;
    private String name;
    private String account;
    private String regionId;
    private String regionName;
    private String cmakey;
    private int isExpert;
    private int authStatus;
    /**
     * Latitude and longitude start empty and have no setters in this enum.
     */
    private String latitude = "";
    private String longitude = "";

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setCmakey(String cmakey) {
        this.cmakey = cmakey;
    }

    public void setIsExpert(int isExpert) {
        this.isExpert = isExpert;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Latitude and longitude are left untouched here. The tests call this method before and after
     * each run so that no session carries from one test into the next.
     */
    public void clearLogin() {
        login = false;
        session = "";
        id = 0;
        name = null;
        account = null;
        regionId = null;
        regionName = null;
        cmakey = null;
        isExpert = 0;
        authStatus = 0;
    }
}
