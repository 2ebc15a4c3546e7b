// Stand-in for the OPPO game-center SDK (a sign-in and billing service that cannot be had here):
// a player's role as the game reports it; the getters let a test read back what the stand-in
// received.
package com.nearme.game.sdk.common.model.biz;

import java.util.Map;

public class ReportUserGameInfoParam {
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String realmId;
    private final String realmName;
    private final String chapter;
    private final Map<String, Number> gameInfo;

    public ReportUserGameInfoParam(String roleId, String roleName, int roleLevel, String realmId,
                                   String realmName, String chapter, Map<String, Number> gameInfo) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
        this.chapter = chapter;
        this.gameInfo = gameInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getChapter() {
        return chapter;
    }

    /** May be null. */
    public Map<String, Number> getGameInfo() {
        return gameInfo;
    }
}
