/*
 * An immutable snapshot of the game's role, built through the nested Builder. The setters collect
 * values, and build() hands the builder to the private constructor, which copies each value into a
 * final field. JSMasterBaseSDK's order request reads only roleId and roleName. Fields left unset
 * stay null, because nothing is checked at build time.
 */
package com.midevio.master.entity.user;

/**
 * The game's role that a payment is for; made with its Builder.
 */
public class JSMasterCpUserInfo {
    private final String roleName;
    private final String roleId;
    private final String userName;
    private final String gameLevel;
    private final String vipLevel;
    private final String zoneId;
    private final String zoneName;
    private final String balance;

    /**
     * Copies the values, so later builder setter calls do not change an object that is already
     * built.
     */
    private JSMasterCpUserInfo(Builder builder) {
        roleName = builder.roleName;
        roleId = builder.roleId;
        userName = builder.userName;
        gameLevel = builder.gameLevel;
        vipLevel = builder.vipLevel;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        balance = builder.balance;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Collects the role's fields; each setter returns the builder for chaining.
     */
    public static class Builder {
        /**
         * Every builder field starts null, and build() checks none of them.
         */
        private String roleName;
        private String roleId;
        private String userName;
        private String gameLevel;
        private String vipLevel;
        private String zoneId;
        private String zoneName;
        private String balance;

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        /**
         * Each call creates a new instance. Building, calling setZoneId, then building again gives
         * two objects with different zones from one builder.
         */
        public JSMasterCpUserInfo build() {
            return new JSMasterCpUserInfo(this);
        }
    }
}
