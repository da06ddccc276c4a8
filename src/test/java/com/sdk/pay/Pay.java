/*
 * Builds the PaymentParameters the pay tests pass to SDK.pay. Only the role ID varies, so an empty
 * one can trip the SDK's role check.
 */
package com.sdk.pay;

import com.sdk.game.sdk.open.parameters.PaymentParameters;

/** Steps a game and a player take around a payment. */
final class Pay {
    private Pay() {}

    /** The parameters a game passes for one gem_60 purchase of role r1 on server s1. */
    static PaymentParameters params(String roleId) {
        PaymentParameters p = new PaymentParameters();
        p.setProductId("gem_60");
        // GAME-1 comes back as tradeSN in the /order/place request PayFlowTest reads.
        p.setOrderNo("GAME-1");
        p.setExtend("x");
        p.setRoleId(roleId);
        p.setRoleName("Hero");
        p.setServerId("s1");
        p.setServerName("Server 1");
        return p;
    }
}
