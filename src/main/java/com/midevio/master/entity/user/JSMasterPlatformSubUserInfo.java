/*
 * Carries a snapshot of a game role's details from the game to the SDK. Builder collects values
 * through chained setters, and build() hands the builder to the private constructor, which copies
 * every field into final fields. Nothing is validated: any field never set is 0 for the ints and
 * null for the rest, and each getter returns what was copied.
 */
package com.midevio.master.entity.user;

import java.util.List;
import java.util.Map;

/**
 * The role info the game reports (on login, entering a server, creating a role, levelling up,
 * logging the role out); made with its Builder.
 */
public class JSMasterPlatformSubUserInfo {
    /**
     * All fields are final and set only in the constructor, so an instance cannot change after
     * build(); only the friends list it points to can, because that list is shared with the
     * builder.
     */
    private final int power;
    private final int professionId;
    private final String profession;
    private final String guildName;
    private final int guildId;
    private final int guildTitleId;
    private final String guildTitleName;
    private final String gender;
    private final String userName;
    private final String roleName;
    private final String roleId;
    /**
     * The level, zone, balance and recharge amounts are kept as the text the game passes; nothing
     * here parses them or checks that they are numbers.
     */
    private final String gameLevel;
    private final String zoneId;
    private final String zoneName;
    private final String balance;
    private final String firstRechargeAmount;
    private final String totalRechargeAmount;
    /**
     * cpSign and cpTimestamp are stored as given; this class neither computes nor checks them.
     */
    private final String cpSign;
    private final int cpTimestamp;
    private final int roleCTime;
    private final String vipLevel;
    /**
     * The list reference itself is kept, not a copy, so later changes to the list passed to
     * setFriendsList show through getFriendsList.
     */
    private final List<Map<String, Object>> friendsList;

    /**
     * Private, so instances come only from Builder.build(); the builder's fields are read at this
     * moment, so later setter calls on the same builder do not reach this instance.
     */
    private JSMasterPlatformSubUserInfo(Builder builder) {
        power = builder.power;
        professionId = builder.professionId;
        profession = builder.profession;
        guildName = builder.guildName;
        guildId = builder.guildId;
        guildTitleId = builder.guildTitleId;
        guildTitleName = builder.guildTitleName;
        gender = builder.gender;
        userName = builder.userName;
        roleName = builder.roleName;
        roleId = builder.roleId;
        gameLevel = builder.gameLevel;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        balance = builder.balance;
        firstRechargeAmount = builder.firstRechargeAmount;
        totalRechargeAmount = builder.totalRechargeAmount;
        cpSign = builder.cpSign;
        cpTimestamp = builder.cpTimestamp;
        roleCTime = builder.roleCTime;
        vipLevel = builder.vipLevel;
        friendsList = builder.friendsList;
    }

    public int getPower() {
        return power;
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildId() {
        return guildId;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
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

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public String getCpSign() {
        return cpSign;
    }

    public int getCpTimestamp() {
        return cpTimestamp;
    }

    public int getRoleCTime() {
        return roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Returns the stored reference, which is null when setFriendsList was never called and which
     * callers can modify in place.
     */
    public List<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    /**
     * Collects the role's fields; each setter returns the builder for chaining.
     */
    public static class Builder {
        /**
         * The builder's fields start at the Java defaults, 0 and null, which is what the built
         * object reports for anything not set.
         */
        private int power;
        private int professionId;
        private String profession;
        private String guildName;
        private int guildId;
        private int guildTitleId;
        private String guildTitleName;
        private String gender;
        private String userName;
        private String roleName;
        private String roleId;
        private String gameLevel;
        private String zoneId;
        private String zoneName;
        private String balance;
        private String firstRechargeAmount;
        private String totalRechargeAmount;
        private String cpSign;
        private int cpTimestamp;
        private int roleCTime;
        private String vipLevel;
        private List<Map<String, Object>> friendsList;

        /**
         * Setters can be called in any order and repeated; the last value wins, e.g. setPower(10)
         * then setPower(20) builds with power 20.
         */
        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        /**
         * userName and roleName are independent fields; nothing ties the role to the user or
         * checks either for empty text.
         */
        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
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

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            this.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            this.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            this.cpSign = cpSign;
            return this;
        }

        public Builder setCpTimestamp(int cpTimestamp) {
            this.cpTimestamp = cpTimestamp;
            return this;
        }

        public Builder setRoleCTime(int roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        /**
         * No copy is taken here either, so one list object ends up shared by the builder and every
         * instance built from it.
         */
        public Builder setFriendsList(List<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Each call makes a new instance from the current values, so one builder can build several
         * roles: set the common fields once, then change roleId and build again.
         */
        public JSMasterPlatformSubUserInfo build() {
            return new JSMasterPlatformSubUserInfo(this);
        }
    }
}
