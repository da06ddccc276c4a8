/*
 * Carries the details of one purchase request (product, order, extension string, and the player's
 * role, server, party, VIP and region) and can be flattened into an Android Parcel and rebuilt
 * from one. writeToParcel writes the fifteen strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Getters come in two kinds: most
 * replace null with "", while productName, productDesc, power, partyId, partyName and vip return
 * the stored value, which may be null.
 */
package com.sdk.game.sdk.open.parameters;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentParameters implements Parcelable {
    private String productId;
    private String productName;
    private String productDesc;
    private String orderNo;
    private String extend;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String power;
    private String serverId;
    private String serverName;
    private String partyId;
    private String partyName;
    private String vip;
    private String region;

    /**
     * No-argument constructor for callers that fill the object through setters; every field starts
     * null.
     */
    public PaymentParameters() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a Parcel holds values by position,
     * not by name; adding a field means adding it at the same spot in both methods. A null written
     * by writeString reads back as null.
     */
    protected PaymentParameters(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        orderNo = in.readString();
        extend = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        power = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        partyId = in.readString();
        partyName = in.readString();
        vip = in.readString();
        region = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: productId first, region last, matching the reading
        // constructor.
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(orderNo);
        dest.writeString(extend);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(power);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(partyId);
        dest.writeString(partyName);
        dest.writeString(vip);
        dest.writeString(region);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, only strings.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<PaymentParameters> CREATOR = new Creator<PaymentParameters>() {
        @Override
        public PaymentParameters createFromParcel(Parcel in) {
            return new PaymentParameters(in);
        }

        @Override
        public PaymentParameters[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new PaymentParameters[size];
        }
    };

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public String getProductId() {
        return productId == null ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        // Returns null if unset, unlike getProductId.
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderNo() {
        return orderNo == null ? "" : orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getExtend() {
        return extend == null ? "" : extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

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

    public String getPower() {
        // Can return null; there is no "" substitution here.
        return power;
    }

    public void setPower(String power) {
        this.power = power;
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

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
