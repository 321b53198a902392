// Stand-in for the Nox SDK's role entity: the role data that the game submits.
package com.bignox.sdk.export.entity;

public class KSUserRoleEntity {

    private String roleId;
    private String roleName;
    private String roleGrade;
    private String serverId;
    private String serverName;
    private String gender;
    private String vip;
    private long roleCreateTime;
    private String balance;
    private String partyName;
    private String extraA;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    @Override
    public String toString() {
        return "KSUserRoleEntity{roleId=" + roleId + ", roleName=" + roleName + ", roleGrade=" + roleGrade
                + ", serverId=" + serverId + ", serverName=" + serverName + ", gender=" + gender + ", vip=" + vip
                + ", roleCreateTime=" + roleCreateTime + ", balance=" + balance + ", partyName=" + partyName
                + ", extraA=" + extraA + "}";
    }
}
