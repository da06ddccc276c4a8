/*
 * Collects a player's role, currency and payment figures and, in setResults, pushes them as super
 * properties to the client held by TaManager. Values are set through the full constructor or the
 * setters, and then setResults is called. Only non-empty strings and positive numbers are sent.
 * Four more keys are added every time: client version, platform, channel and the cached user's
 * account as open_id. Each call builds a new JSON object, so fields cleared since the last call
 * are left out of the new set.
 */
package com.sdk.game.sdk.model;

import android.util.Log;

import com.sdk.game.helper.TaManager;
import com.sdk.game.sdk.manager.ModuleManager;

import org.json.JSONObject;

/**
 * Description : 设置 Ta 的超级属性
 */
public class SDKSuperPropertiesModel {

    String zoneId;     // 大区ID (若有值上传)
    String serverId;   // 游戏服务器ID (若有值上传)
    String roleId;     // 角色ID (若有值上传)
    String roleName;   // 角色名称 (若有值上传)
    /**
     * Because setResults tests with "> 0", a real value of zero is never sent, and neither is a
     * negative one.
     */
    int roleLevel;  // 角色等级(值需>0)
    String rolePosition; // 职业 (若有值上传)
    long roleExp; // 经验值(值需>0)
    long power;       // 战力值(值需>0)
    int vipLevel;   // VIP等级(值需>0)
    long vipExp;   // VIP经验值(值需>0)
    String monthcard;  // 月卡 (若有值上传)
    String fund;       // 基金 (若有值上传)
    /**
     * For the double fields, NaN fails the "> 0" test and is skipped, but positive infinity passes
     * it.
     */
    double mainTask; // 主线任务进度(值需>0)
    double mainCard;  // 主线卡牌进度(值需>0)
    long yuanbao;     // 元宝(值需>0)
    long bdYuanbao;   // 绑定元宝(值需>0)
    long yinliang;    // 银两(值需>0)
    double revenue;   // 历史充值总数(值需>0)
    long revenueTimes;  // 历史累计充值次数(值需>0)
    String calnId;     // 联盟ID (若有值上传)
    String chenghao;   // 称号 (若有值上传)

    /**
     * With this constructor every string is null and every number is zero, so setResults sends
     * only the four fixed keys until setters are called.
     */
    public SDKSuperPropertiesModel() {
    }

    /**
     * Arguments are stored as given, in declared order, and null strings are accepted because the
     * getters map them to "".
     */
    public SDKSuperPropertiesModel(String zoneId, String serverId, String roleId,
                                   String roleName, int roleLevel, String rolePosition,
                                   long roleExp, long power, int vipLevel, long vipExp,
                                   String monthcard, String fund, double mainTask, double mainCard,
                                   long yuanbao, long bdYuanbao, long yinliang, double revenue,
                                   long revenueTimes, String calnId, String chenghao) {
        this.zoneId = zoneId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.rolePosition = rolePosition;
        this.roleExp = roleExp;
        this.power = power;
        this.vipLevel = vipLevel;
        this.vipExp = vipExp;
        this.monthcard = monthcard;
        this.fund = fund;
        this.mainTask = mainTask;
        this.mainCard = mainCard;
        this.yuanbao = yuanbao;
        this.bdYuanbao = bdYuanbao;
        this.yinliang = yinliang;
        this.revenue = revenue;
        this.revenueTimes = revenueTimes;
        this.calnId = calnId;
        this.chenghao = chenghao;
    }

    /**
     * Each field is checked on its own and added under its own key. For example, zoneId "",
     * roleLevel 5 and power 0 give only role_level = 5 plus the fixed keys. The whole object is
     * then passed to setSuperProperties in one call.
     */
    public void setResults() {
        JSONObject object = new JSONObject();
        try {
            // Key names are sent exactly as written, including case, so changing one changes the
            // property name the client receives.
            if (getZoneId().length() > 0){
                object.put("Zone_id", getZoneId());
            }
            if (getServerId().length() > 0){
                object.put("sever_id", getServerId());
            }
            if (getRoleLevel() > 0){
                object.put("role_level", getRoleLevel());
            }
            if (getRolePosition().length() > 0){
                object.put("role_position", getRolePosition());
            }
            if (getRoleExp() > 0){
                object.put("role_exp", getRoleExp());
            }
            if (getRoleId().length() > 0){
                object.put("role_id", getRoleId());
            }
            if (getRoleName().length() > 0){
                object.put("role_name", getRoleName());
            }
            if (getPower() > 0){
                object.put("power", getPower());
            }
            if (getVipLevel() > 0){
                object.put("vip_level", getVipLevel());
            }
            if (getVipExp() > 0){
                object.put("vip_exp", getVipExp());
            }
            if (getMonthcard().length() > 0){
                object.put("monthcard", getMonthcard());
            }
            if (getFund().length() > 0){
                object.put("fund", getFund());
            }
            if (getMainTask() > 0){
                object.put("main_task", getMainTask());
            }
            if (getMainCard() > 0){
                object.put("main_card", getMainCard());
            }
            if (getYuanbao() > 0){
                object.put("yuanbao", getYuanbao());
            }
            if (getBdYuanbao() > 0){
                object.put("bd_yuanbao", getBdYuanbao());
            }
            if (getYinliang() > 0){
                object.put("yinliang", getYinliang());
            }
            // JSONObject.put rejects infinite doubles, so revenue set to positive infinity passes
            // this check and then throws. The catch then skips setSuperProperties, and nothing is
            // sent.
            if (getRevenue() > 0){
                object.put("revenue", getRevenue());
            }
            if (getRevenueTimes() > 0){
                object.put("revenue_times", getRevenueTimes());
            }
            if (getCalnId().length() > 0){
                object.put("caln_id", getCalnId());
            }
            if (getChenghao().length() > 0){
                object.put("chenghao", getChenghao());
            }
            // These four keys are added after the conditional ones. If getClient,
            // getPresetProperties or getUserInfoModel throws here, the catch prints the trace and
            // no properties are set.
            object.put("client_version", TaManager.getInstance().getClient().getPresetProperties().appVersion);
            object.put("platform", "android");
            object.put("channel_id", "Google Play");
            object.put("open_id", ModuleManager.getInstance().getUserInfoModel().getAccount());
            // This runs only after every key has been added, so a failure at any earlier step
            // means the client receives nothing from this call.
            TaManager.getInstance().getClient().setSuperProperties(object);
            Log.e("aaa", "SDK super set param => " + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This log line sits after the try/catch, so it prints even when an exception skipped
        // setSuperProperties.
        Log.e("aaa", "SDK super set success");
    }

    /**
     * String getters return "" for null, which keeps the length() checks in setResults from
     * meeting a null value.
     */
    public String getZoneId() {
        return zoneId == null ? "" : zoneId;
    }

    public String getServerId() {
        return serverId == null ? "" : serverId;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public String getRoleName() {
        return roleName == null ? "" : roleName;
    }

    /**
     * Numeric getters return the raw value, and setResults alone decides whether it counts as
     * present.
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRolePosition() {
        return rolePosition == null ? "" : rolePosition;
    }

    public long getRoleExp() {
        return roleExp;
    }

    public long getPower() {
        return power;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getVipExp() {
        return vipExp;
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

    public double getMainCard() {
        return mainCard;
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

    public double getRevenue() {
        return revenue;
    }

    public long getRevenueTimes() {
        return revenueTimes;
    }

    public String getCalnId() {
        return calnId == null ? "" : calnId;
    }

    public String getChenghao() {
        return chenghao == null ? "" : chenghao;
    }

    /**
     * Setters store values without any check; the empty or non-positive filtering happens only
     * when setResults builds the object.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRolePosition(String rolePosition) {
        this.rolePosition = rolePosition;
    }

    public void setRoleExp(long roleExp) {
        this.roleExp = roleExp;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipExp(long vipExp) {
        this.vipExp = vipExp;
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

    public void setMainCard(double mainCard) {
        this.mainCard = mainCard;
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

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setRevenueTimes(long revenueTimes) {
        this.revenueTimes = revenueTimes;
    }

    public void setCalnId(String calnId) {
        this.calnId = calnId;
    }

    public void setChenghao(String chenghao) {
        this.chenghao = chenghao;
    }
}
