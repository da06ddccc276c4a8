/*
 * Holds the configuration values an initialize call carries: endpoint, version, app and locale
 * strings, plus three nested groups of settings for Apple, Naver and a TaDTO group. Getters never
 * hand back null: unset strings come back as "", unset nested groups as a fresh empty instance,
 * and the int debug flag is reduced to a boolean. toString, by contrast, prints the raw fields, so
 * an unset value shows there as null.
 */
package com.sdk.game.sdk.open.parameters;

public class InitializeParameters {
    private String api_url;
    private String api_version;
    private int app_id;
    private String language;
    private String google_appid;
    private String appsflyer_id;
    private AppleDTO apple;
    private TaDTO ta;
    /**
     * Stored as an int; only the exact value 1 counts as debug in isDebug, so 2 or -1 read as
     * false.
     */
    private int debug;

    private NaverDTO naver;

    public static final int SDK_DOMAIN_RELEASE = 0;
    /**
     * These constants equal the 0 and 1 that isDebug distinguishes; nothing in this class reads
     * them itself.
     */
    public static final int SDK_DOMAIN_DEBUG = 1;

    public String getApiUrl() {
        return api_url == null ? "" : api_url;
    }

    public void setApiUrl(String apiUrl) {
        this.api_url = apiUrl;
    }

    public String getApiVersion() {
        return api_version == null ? "" : api_version;
    }

    public void setApiVersion(String apiVersion) {
        this.api_version = apiVersion;
    }

    public int getAppId() {
        return app_id;
    }

    public void setAppId(int appId) {
        this.app_id = appId;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGoogleAppid() {
        return google_appid == null ? "" : google_appid;
    }

    public void setGoogleAppid(String googleAppid) {
        this.google_appid = googleAppid;
    }

    public String getAppsflyerId() {
        return appsflyer_id == null ? "" : appsflyer_id;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyer_id = appsflyerId;
    }

    public AppleDTO getApple() {
        // A null field yields a new empty AppleDTO on every call, and that instance is not stored,
        // so setters called on the returned object are lost; call setApple to keep changes. Its
        // own getters then give "".
        return apple == null ? new AppleDTO() : apple;
    }

    public void setApple(AppleDTO apple) {
        this.apple = apple;
    }

    public TaDTO getTa() {
        // Same fallback as getApple: a missing group gives a throwaway TaDTO whose getters return
        // "".
        return ta == null ? new TaDTO() : ta;
    }

    public void setTa(TaDTO ta) {
        this.ta = ta;
    }

    public boolean isDebug() {
        // Example: setDebug(1) gives true; setDebug(0) or any other value gives false.
        return debug == 1;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public NaverDTO getNaver() {
        // Same throwaway-instance fallback as getApple, for the Naver group.
        return naver == null ? new NaverDTO() : naver;
    }

    public void setNaver(NaverDTO naver) {
        this.naver = naver;
    }

    @Override
    public String toString() {
        // Unlike the getters, no null substitution happens here, e.g. an unset language prints as
        // language='null'.
        return "InitializeParameters{" +
                "api_url='" + api_url + '\'' +
                ", api_version='" + api_version + '\'' +
                ", app_id=" + app_id +
                ", language='" + language + '\'' +
                ", google_appid='" + google_appid + '\'' +
                ", appsflyer_id='" + appsflyer_id + '\'' +
                ", apple=" + apple +
                ", ta=" + ta +
                ", debug=" + debug +
                ", naver=" + naver +
                '}';
    }

    /**
     * Apple settings pair; both getters map null to "", while toString prints the raw values.
     */
    public static class AppleDTO {
        private String client_id;
        private String redirect_uri;

        public String getClientId() {
            return client_id == null ? "" : client_id;
        }

        public void setClientId(String clientId) {
            this.client_id = clientId;
        }

        public String getRedirectUri() {
            return redirect_uri == null ? "" : redirect_uri;
        }

        public void setRedirectUri(String redirectUri) {
            this.redirect_uri = redirectUri;
        }

        @Override
        public String toString() {
            return "AppleDTO{" +
                    "client_id='" + client_id + '\'' +
                    ", redirect_uri='" + redirect_uri + '\'' +
                    '}';
        }
    }
    public static class TaDTO {
        private String app_id;
        private String server_url;

        public String getAppId() {
            return app_id == null ? "" : app_id;
        }

        public void setAppId(String appId) {
            this.app_id = appId;
        }

        public String getServerUrl() {
            return server_url == null ? "" : server_url;
        }

        public void setServerUrl(String serverUrl) {
            this.server_url = serverUrl;
        }
    }

    /**
     * Naver settings; each of the four getters maps null to "", while toString prints the raw
     * values.
     */
    public static class NaverDTO {
        private String client_id;
        private String client_key;
        private String name;

        private String lounge_id;

        public String getClientId() {
            return client_id == null ? "" : client_id;
        }

        public void setClientId(String clientId) {
            this.client_id = clientId;
        }

        public String getClientKey() {
            return client_key == null ? "" : client_key;
        }

        public void setClientKey(String clientKey) {
            this.client_key = clientKey;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLoungeId() {
            return lounge_id == null ? "" : lounge_id;
        }

        public void setLoungeId(String lounge_id) {
            this.lounge_id = lounge_id;
        }

        @Override
        public String toString() {
            return "NaverDTO{" +
                    "client_id='" + client_id + '\'' +
                    ", client_key='" + client_key + '\'' +
                    ", name='" + name + '\'' +
                    ", lounge_id='" + lounge_id + '\'' +
                    '}';
        }
    }
}
