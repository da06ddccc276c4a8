/*
 * Serves both as a decoded used-account record and as one row of the history adapter. The server
 * fields keep their wire names. The row fields are transient, so serialising the object leaves
 * them out, and they are set only by the two row constructors and by setShowLine. A section row
 * carries the account and its sign-in type; an item row carries one role's server, name and level
 * and leaves account at its "" default.
 */
package com.sdk.game.sdk.model;

import com.sdk.game.sdk.ui.adapter.AccountListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An account this device has used, as /user/usual_accounts answers it (account, account_type,
 * roles), and also one row of the history list: a section row for an account or an item row for
 * one of its roles.
 */
public class AccountListModel {

    /**
     * Defaults to "" and an empty list, but a JSON null can still overwrite them, which is why the
     * getters check for null again.
     */
    private String account = "";
    /**
     * The raw int from the server; a row's sign-in kind is the separate mType enum.
     */
    private int account_type;
    private List<AccountListSubModel> roles = new ArrayList<>();

    // Row fields, filled by the constructors below; the server never sends them.
    private transient AccountListAdapter.ITEM_TYPE mItemType;
    private transient AccountListAdapter.ACCOUNT_TYPE mType;
    private transient boolean mShowLine;
    private transient String mServerName = "";
    private transient String mRoleName = "";
    private transient String mRoleLevel = "";

    public AccountListModel() {
    }

    /**
     * A section row: the account and the way it signs in.
     */
    public AccountListModel(AccountListAdapter.ITEM_TYPE itemType, AccountListAdapter.ACCOUNT_TYPE type, String account) {
        mItemType = itemType;
        mType = type;
        // A section row reuses the server field account, so getAccount works for a decoded account
        // and for its row alike.
        this.account = account;
    }

    /**
     * An item row: one role of the account above it.
     */
    public AccountListModel(AccountListAdapter.ITEM_TYPE itemType, String serverName, String roleName, String roleLevel) {
        // On an item row, account stays "" and mType stays null, so getType means something only
        // on section rows.
        mItemType = itemType;
        mServerName = serverName;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public int getAccount_type() {
        return account_type;
    }

    public List<AccountListSubModel> getRoles() {
        // On null this returns a fresh empty list, so adding to it does not change the model;
        // otherwise it returns the model's own list.
        return roles == null ? new ArrayList<AccountListSubModel>() : roles;
    }

    public AccountListAdapter.ITEM_TYPE getItemType() {
        return mItemType;
    }

    public AccountListAdapter.ACCOUNT_TYPE getType() {
        return mType;
    }

    public boolean isShowLine() {
        return mShowLine;
    }

    public void setShowLine(boolean showLine) {
        mShowLine = showLine;
    }

    public String getServerName() {
        return mServerName;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    /**
     * One role of an account on one game server.
     */
    public static class AccountListSubModel {
        /**
         * The role getters turn null into "", so a role with no level still displays as an empty
         * string.
         */
        private String server_name = "";
        private String role_name = "";
        private String role_level = "";

        public String getServer_name() {
            return server_name == null ? "" : server_name;
        }

        public String getRole_name() {
            return role_name == null ? "" : role_name;
        }

        public String getRole_level() {
            return role_level == null ? "" : role_level;
        }
    }
}
