/*
 * A mutable bag of role data with a no-arg constructor and one setter per field, so the game fills
 * in only what it knows. Because the field names are the wire names, renaming a field changes the
 * report. String getters shield callers from null, while the numbers default to 0.
 */
package com.sdk.game.sdk.open.parameters;

/**
 * Role data the game submits through SDK.submitExtraData. The whole object is serialised with
 * Gson into the "data" field of the report request, so field names are the wire names.
 */
public class ExtraDataParameters {
    private int dataType;       // 1 to 11, see SubmitExtraData
    private String type;        // type name, set by SubmitExtraData before the report
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private long onlineTime;    // 在线时长（秒）

    public ExtraDataParameters() {
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Reads "" until setType runs, and also after setType(null).
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * String getters return "" for an unset field, so the checks can call length() directly.
     */
    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName == null ? "" : roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel == null ? "" : roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId == null ? "" : serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName == null ? "" : serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 0 when never set, as on a report that carries no online time.
     */
    public long getOnlineTime() {
        return onlineTime;
    }

    /**
     * Stored as given; nothing rejects a negative duration.
     */
    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }
}
