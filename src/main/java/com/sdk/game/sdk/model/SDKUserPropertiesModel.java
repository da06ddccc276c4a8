/*
 * Holds one game role's user properties, turns them into two JSON objects and uploads them through
 * the analytics client from TaManager. setResults first adds device and app properties from the
 * client's preset properties and the account from ModuleManager's user info model. It then adds
 * each game field only when it holds a value: strings when non-empty, numbers when greater than
 * zero. Fields marked setOnce go to user_setOnce and the rest go to user_set. Callers fill the
 * fields through a constructor or the setters before calling setResults; nothing is cleared
 * afterwards, so a second call resends the same values.
 */
package com.sdk.game.sdk.model;

import android.util.Log;

import cn.thinkingdata.android.TDPresetProperties;

import com.sdk.game.helper.TaManager;
import com.sdk.game.sdk.manager.ModuleManager;

import org.json.JSONObject;

public class SDKUserPropertiesModel {

    /**
     * Each field keeps its type's default (null or 0) until assigned, and setResults treats null,
     * "", 0 and negative values all as unset, leaving that key out of the upload.
     */
    String zoneId; // 大区ID（setOnce）
    String serverId;  // 服务器ID（setOnce）
    int vipLevel;  // Vip等级
    long vipExp;  // Vip等级经验
    int roleLevel;  //角色等级
    String rolePosition;  // 角色职业
    String calnId;  // 角色阵营
    String chenghao;  // 角色称号
    String roleId; //  角色ID
    String roleName;  // 角色名称
    long power; // 战力（当前角色）
    String monthcard; //  月卡状态（当前角色）
    String fund;  //  基金状态

    /**
     * Stored as a double although it is an ID, so it goes out as a JSON number, and only when
     * above 0.
     */
    double mainTask;  // 主线任务ID
    String createTime; //  角色创建时间（setOnce）
    String serverTime; //  服务器时间（setOnce）
    String firstLoginTime; //  首次登录时间（setOnce）
    String lastLoginTime;  //  上次登录时间
    String firstPayTime;  //  首次充值时间（setOnce）
    String lastPayTime;  //  上次充值时间
    /**
     * A double so fractional amounts pass through unchanged; for example 0.99 is sent, while 0 or
     * a negative total is not.
     */
    double totalRevenue;  //  累计充值金额
    long revenueTimes;  // 累计充值次数
    int continuousLoginDay;  //  连续登录天数
    int totalLoginDay;  //  累计登录天数

    long yuanbao;  //  元宝
    long bdYuanbao;  //  绑定元宝
    long yinliang;  //  银两

    /**
     * Leaves every property unset; the caller fills the wanted ones through the setters before
     * calling setResults.
     */
    public SDKUserPropertiesModel () {
    }

    /**
     * Arguments are positional and many neighbours share a type (for example firstLoginTime and
     * lastLoginTime), so swapping two goes unnoticed. Passing "" or 0 for a property keeps it out
     * of the upload.
     */
    public SDKUserPropertiesModel (
            String zoneId,
            String serverId,
            int vipLevel,
            long vipExp,
            int roleLevel,
            String rolePosition,
            String calnId,
            String chenghao,
            String roleId,
            String roleName,
            long power,
            String monthcard,
            String fund,
            double mainTask,
            String createTime,
            String serverTime,
            String firstLoginTime,
            String lastLoginTime,
            String firstPayTime,
            String lastPayTime,
            double totalRevenue,
            long revenueTimes,
            int continuousLoginDay,
            int totalLoginDay,
            long yuanbao,
            long bdYuanbao,
            long yinliang
    ) {
        this.zoneId = zoneId;
        this.serverId = serverId;
        this.vipLevel = vipLevel;
        this.vipExp = vipExp;
        this.roleLevel = roleLevel;
        this.rolePosition = rolePosition;
        this.calnId = calnId;
        this.chenghao = chenghao;
        this.roleId = roleId;
        this.roleName = roleName;
        this.power = power;
        this.monthcard = monthcard;
        this.fund = fund;
        this.mainTask = mainTask;
        this.createTime = createTime;
        this.serverTime = serverTime;
        this.firstLoginTime = firstLoginTime;
        this.lastLoginTime = lastLoginTime;
        this.firstPayTime = firstPayTime;
        this.lastPayTime = lastPayTime;
        this.totalRevenue = totalRevenue;
        this.revenueTimes = revenueTimes;
        this.continuousLoginDay = continuousLoginDay;
        this.totalLoginDay = totalLoginDay;
        this.yuanbao = yuanbao;
        this.bdYuanbao = bdYuanbao;
        this.yinliang = yinliang;
    }

    /**
     * Builds both JSON objects and sends them in one pass, reading every value through the getters
     * so that null strings are already mapped to "". Any exception inside the try jumps to the
     * catch. If it happens before the first upload, neither object is sent.
     */
    public void setResults() {
        try {
            JSONObject setOnceParams = new JSONObject();
            JSONObject setParams = new JSONObject();
            // The client must already be set up in TaManager, because its preset properties supply
            // the device ID, app version and network type used below.
            TDPresetProperties presetProperties = TaManager.getInstance().getClient().getPresetProperties();

            // These three write-once keys are added on every call, whatever game fields are set,
            // so the setOnce object is never empty.
            setOnceParams.put("device_id", presetProperties.deviceId);
            setOnceParams.put("channel_id", "Google Play");
            setOnceParams.put("open_id", ModuleManager.getInstance().getUserInfoModel().getAccount());

            // Client version and network type go through user_set, so each call overwrites them
            // with the current values.
            setParams.put("client_version", presetProperties.appVersion);
            setParams.put("network_type", presetProperties.networkType);
            setParams.put("platform", "android");

            // 游戏上传参数：只上传已设置的值
            if (getZoneId().length() > 0)
                setOnceParams.put("Zone_id", getZoneId());  // 大区ID

            // The string checks use length(), which relies on the getters turning null into "".
            // Keys are sent exactly as spelled, including case ("Zone_id" next to "role_id"), so
            // editing a key makes it a different property.
            if (getServerId().length() > 0)
                setOnceParams.put("sever_id", getServerId());  // 服务器ID

            // A real value of 0 looks the same as unset and is never sent. A drop back to 0
            // therefore leaves the last positive value in place on the user profile.
            if (getVipLevel() > 0)
                setParams.put("vip_level", getVipLevel());  // Vip等级

            if (getVipExp() > 0)
                setParams.put("vip_exp", getVipExp());  // Vip等级经验

            if (getRoleLevel() > 0)
                setParams.put("role_level", getRoleLevel());  //角色等级

            if (getRolePosition().length() > 0)
                setParams.put("role_position", getRolePosition());  // 角色职业

            if (getCalnId().length() > 0)
                setParams.put("caln_id", getCalnId());  // 角色阵营

            if (getChenghao().length() > 0)
                setParams.put("chenghao", getChenghao());  // 角色称号

            // Role ID is write-once, while role name goes through user_set and is overwritten on
            // each call.
            if (getRoleId().length() > 0)
                setOnceParams.put("role_id", getRoleId()); // 角色ID

            if (getRoleName().length() > 0)
                setParams.put("role_name", getRoleName());  // 角色名称

            if (getPower() > 0)
                setParams.put("power", getPower()); // 战力（当前角色）

            if (getMonthcard().length() > 0)
                setParams.put("monthcard", getMonthcard()); //  月卡状态（当前角色）

            if (getFund().length() > 0)
                setParams.put("fund", getFund());  //  基金状态

            if (getMainTask() > 0)
                setParams.put("main_task", getMainTask());  // 主线任务ID

            // Time strings are passed through as given and never parsed, so their format is
            // decided entirely by the caller.
            if (getCreateTime().length() > 0)
                setOnceParams.put("create_time", getCreateTime()); //  角色创建时间

            if (getServerTime().length() > 0)
                setOnceParams.put("server_time", getServerTime()); //  服务器时间

            if (getFirstLoginTime().length() > 0)
                setOnceParams.put("first_login_time", getFirstLoginTime()); //  首次登录时间

            if (getLastLoginTime().length() > 0)
                setParams.put("last_login_time", getLastLoginTime());  //  上次登录时间

            if (getFirstPayTime().length() > 0)
                setOnceParams.put("first_pay_time", getFirstPayTime());  //  首次充值时间

            if (getLastPayTime().length() > 0)
                setParams.put("last_pay_time", getLastPayTime());  //  上次充值时间

            if (getTotalRevenue() > 0)
                setParams.put("total_revenue", getTotalRevenue());  //  累计充值金额

            // Count fields follow the same rule as the other numbers: for example revenueTimes 3
            // is sent, 0 is omitted.
            if (getRevenueTimes() > 0)
                setParams.put("revenue_times", getRevenueTimes());  // 累计充值次数

            if (getContinuousLoginDay() > 0)
                setParams.put("continuous_login_day", getContinuousLoginDay());  //  连续登录天数

            if (getTotalLoginDay() > 0)
                setParams.put("total_login_day", getTotalLoginDay());  //  累计登录天数

            if (getYuanbao() > 0)
                setParams.put("yuanbao", getYuanbao());  //  元宝

            if (getBdYuanbao() > 0)
                setParams.put("bd_yuanbao", getBdYuanbao());  //  绑定元宝

            if (getYinliang() > 0)
                setParams.put("yinliang", getYinliang());  //  银两


            // Both uploads use the same client instance. If user_set throws, user_setOnce is
            // skipped, because control jumps to the catch.
            TaManager.getInstance().getClient().user_set(setParams);
            TaManager.getInstance().getClient().user_setOnce(setOnceParams);

            // The logged JSON matches exactly what was handed to the two uploads, which is useful
            // for checking which keys passed the filters.
            Log.e("aaa", "SDK user_set param => " + setParams.toString());
            Log.e("aaa", "SDK user_setOnce param => " + setOnceParams.toString());

        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // Runs after the try/catch whether or not an exception was thrown.
        Log.e("aaa", "SDK user set success");
    }

    /**
     * String getters return "" for null so setResults can call length() directly. Numeric getters
     * return the raw field.
     */
    public String getZoneId() {
        return zoneId == null ? "" : zoneId;
    }

    public String getServerId() {
        return serverId == null ? "" : serverId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getVipExp() {
        return vipExp;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRolePosition() {
        return rolePosition == null ? "" : rolePosition;
    }

    public String getCalnId() {
        return calnId == null ? "" : calnId;
    }

    public String getChenghao() {
        return chenghao == null ? "" : chenghao;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public String getRoleName() {
        return roleName == null ? "" : roleName;
    }

    public long getPower() {
        return power;
    }

    public String getMonthcard() {
        return monthcard == null ? "" : monthcard;
    }

    public String getFund() {
        return fund == null ? "" : fund;
    }

    public double getMainTask() {
        return mainTask;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public String getServerTime() {
        return serverTime == null ? "" : serverTime;
    }

    public String getFirstLoginTime() {
        return firstLoginTime == null ? "" : firstLoginTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime == null ? "" : lastLoginTime;
    }

    public String getFirstPayTime() {
        return firstPayTime == null ? "" : firstPayTime;
    }

    public String getLastPayTime() {
        return lastPayTime == null ? "" : lastPayTime;
    }

    public double getTotalRevenue() {
        return totalRevenue;
    }

    public long getRevenueTimes() {
        return revenueTimes;
    }

    public int getContinuousLoginDay() {
        return continuousLoginDay;
    }

    public int getTotalLoginDay() {
        return totalLoginDay;
    }

    public long getYuanbao() {
        return yuanbao;
    }

    public long getBdYuanbao() {
        return bdYuanbao;
    }

    public long getYinliang() {
        return yinliang;
    }


    /**
     * Setters store the value as given, including null, and upload nothing. Only a later
     * setResults sends the stored values.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipExp(long vipExp) {
        this.vipExp = vipExp;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePosition(String rolePosition) {
        this.rolePosition = rolePosition;
    }

    public void setCalnId(String calnId) {
        this.calnId = calnId;
    }

    public void setChenghao(String chenghao) {
        this.chenghao = chenghao;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setMonthcard(String monthcard) {
        this.monthcard = monthcard;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public void setMainTask(double mainTask) {
        this.mainTask = mainTask;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setFirstLoginTime(String firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setFirstPayTime(String firstPayTime) {
        this.firstPayTime = firstPayTime;
    }

    public void setLastPayTime(String lastPayTime) {
        this.lastPayTime = lastPayTime;
    }

    public void setTotalRevenue(double totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public void setRevenueTimes(long revenueTimes) {
        this.revenueTimes = revenueTimes;
    }

    public void setContinuousLoginDay(int continuousLoginDay) {
        this.continuousLoginDay = continuousLoginDay;
    }

    public void setTotalLoginDay(int totalLoginDay) {
        this.totalLoginDay = totalLoginDay;
    }

    public void setYuanbao(long yuanbao) {
        this.yuanbao = yuanbao;
    }

    public void setBdYuanbao(long bdYuanbao) {
        this.bdYuanbao = bdYuanbao;
    }

    public void setYinliang(long yinliang) {
        this.yinliang = yinliang;
    }
}
