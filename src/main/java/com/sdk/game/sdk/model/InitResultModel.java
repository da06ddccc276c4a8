/*
 * Holds the values of an initialization result: integer switches, URL and text strings, login
 * option flags, and a string-to-string events map. Most string getters turn null into "", so
 * callers can call length() or equals without a null check. Integer fields read 0 until something
 * assigns them. getApple_client_id and getApple_redirect_uri have no matching setters, so outside
 * this class those fields can only be filled by reflection-based code.
 */
package com.sdk.game.sdk.model;

import java.util.HashMap;

public class InitResultModel {
    /**
     * Each int field starts at 0 and its getter returns the stored value as it is, so an unset
     * switch and one explicitly set to 0 look the same.
     */
    private int ico;
    private int cs;
    private String cs_s;
    private int rec;
    private String rec_s;
    /**
     * These string fields may hold null, and their getters map null to "".
     */
    private String terms_url;
    private String privacy_url;
    private String facebook_like_url;
    private String share_url;

    private int apple_login;
    private int google_login;
    private int facebook_login;
    private int naver_login;
    private int guest_login;
    private int m_i;
    private int w_i;
    private int t_l;
    private int l_i;

    /**
     * There is no setter for these two fields, so they can be assigned only from inside this class
     * or by reflection.
     */
    private String apple_client_id;
    private String apple_redirect_uri;
    private String m_url;
    private String apple_login_prefix;

    /**
     * The events map may be null, and getEvents hides that from callers.
     */
    private HashMap<String, String> events;

    private int facebook_available;

    public void setFacebook_available(int facebook_available) {
        this.facebook_available = facebook_available;
    }

    /**
     * Unlike the other string getters, this one returns null when the field is unset, so callers
     * must check it themselves.
     */
    public String getApple_login_prefix() {
        return apple_login_prefix;
    }

    public void setApple_login_prefix(String apple_login_prefix) {
        this.apple_login_prefix = apple_login_prefix;
    }

    public int getFacebook_available() {
        return facebook_available;
    }

    public String getApple_client_id() {
        return apple_client_id == null ? "" : apple_client_id;
    }

    public String getApple_redirect_uri() {
        return apple_redirect_uri == null ? "" : apple_redirect_uri;
    }

    public String getM_url() {
        return m_url == null ? "" : m_url;
    }

    public void setM_url(String m_url) {
        this.m_url = m_url;
    }

    /**
     * When events is null, a new empty map is returned on every call and never stored, so entries
     * put into it do not persist. Call setEvents to attach a map that lasts.
     */
    public HashMap<String, String> getEvents() {
        return events == null ? new HashMap<>() : events;
    }

    public int getL_i() {
        return l_i;
    }

    public void setL_i(int l_i) {
        this.l_i = l_i;
    }

    public int getM_i() {
        return m_i;
    }

    public void setM_i(int m_i) {
        this.m_i = m_i;
    }

    public int getW_i() {
        return w_i;
    }

    public void setW_i(int w_i) {
        this.w_i = w_i;
    }

    public int getT_l() {
        return t_l;
    }

    public void setT_l(int t_l) {
        this.t_l = t_l;
    }

    /**
     * The map reference passed in is stored as it is. Passing null makes getEvents fall back to a
     * fresh empty map again.
     */
    public void setEvents(HashMap<String, String> events) {
        this.events = events;
    }

    public String getShare_url() {
        return share_url == null ? "" : share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIco() {
        return ico;
    }

    public void setIco(int ico) {
        this.ico = ico;
    }

    public int getCs() {
        return cs;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }

    public String getCs_s() {
        return cs_s == null ? "" : cs_s;
    }

    public void setCs_s(String cs_s) {
        this.cs_s = cs_s;
    }

    public int getRec() {
        return rec;
    }

    public void setRec(int rec) {
        this.rec = rec;
    }

    public String getRec_s() {
        return rec_s == null ? "" : rec_s;
    }

    public void setRec_s(String rec_s) {
        this.rec_s = rec_s;
    }

    public String getTerms_url() {
        return terms_url == null ? "" : terms_url;
    }

    public void setTerms_url(String terms_url) {
        this.terms_url = terms_url;
    }

    public String getPrivacy_url() {
        return privacy_url == null ? "" : privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public String getFacebook_like_url() {
        return facebook_like_url == null ? "" : facebook_like_url;
    }

    public void setFacebook_like_url(String facebook_like_url) {
        this.facebook_like_url = facebook_like_url;
    }

    public int getApple_login() {
        return apple_login;
    }

    public void setApple_login(int apple_login) {
        this.apple_login = apple_login;
    }

    public int getGoogle_login() {
        return google_login;
    }

    public void setGoogle_login(int google_login) {
        this.google_login = google_login;
    }

    public int getFacebook_login() {
        return facebook_login;
    }

    public void setFacebook_login(int facebook_login) {
        this.facebook_login = facebook_login;
    }

    public int getNaver_login() {
        return naver_login;
    }

    public void setNaver_login(int naver_login) {
        this.naver_login = naver_login;
    }

    public int getGuest_login() {
        return guest_login;
    }

    public void setGuest_login(int guest_login) {
        this.guest_login = guest_login;
    }

    @Override
    public String toString() {
        // Fields are read directly, not through getters, so unset strings print as null rather
        // than "", and events prints with HashMap's own format.
        return "InitResultModel{" +
                "ico=" + ico +
                ", cs=" + cs +
                ", cs_s='" + cs_s + '\'' +
                ", rec=" + rec +
                ", rec_s='" + rec_s + '\'' +
                ", terms_url='" + terms_url + '\'' +
                ", privacy_url='" + privacy_url + '\'' +
                ", facebook_like_url='" + facebook_like_url + '\'' +
                ", share_url='" + share_url + '\'' +
                ", apple_login=" + apple_login +
                ", google_login=" + google_login +
                ", facebook_login=" + facebook_login +
                ", naver_login=" + naver_login +
                ", guest_login=" + guest_login +
                ", m_i=" + m_i +
                ", w_i=" + w_i +
                ", t_l=" + t_l +
                ", l_i=" + l_i +
                ", apple_client_id='" + apple_client_id + '\'' +
                ", apple_redirect_uri='" + apple_redirect_uri + '\'' +
                ", m_url='" + m_url + '\'' +
                ", apple_login_prefix='" + apple_login_prefix + '\'' +
                ", events=" + events +
                ", facebook_available=" + facebook_available +
                '}';
    }
}
