/*
 * Mutable bean of a role's profile and account figures, handed to the role data component through
 * RenvorioSubmitExtra.submitExtra. Setters store values unchecked, so unset numbers are 0 and
 * unset strings are null. toString lists all thirteen fields in declaration order.
 */
package com.elbedex.renvorio.data;

public class RenvorioUserExtraData {
	/**
	 * Both times are plain longs, and this class fixes no unit or epoch for them.
	 */
	private long roleCreateTime;// 角色创建时间
	/**
	 * Gender is an int code, and its values are not defined here.
	 */
	private int roleGender;// 性别
	private String roleID;// 角色ID
	private int roleLevel;// 角色等级
	private long roleLevelUpTime;// 角色等级提升时间
	private String roleName;// 角色昵称
	/**
	 * Power, vip, balance and diamond are strings, and serverID is an int, unlike the string
	 * serverId in RenvorioPayParams.
	 */
	private String rolePower;// 角色战力
	private int serverID;// 服务器ID
	private String serverName;// 服务器名称
	private String vip;// vip等级
	private String balance;// 余额
	private String diamond;// 钻石
	/**
	 * Carried as given, with no values defined or checked here.
	 */
	private int type;

	public String getBalance() {
		return balance;
	}

	public String getDiamond() {
		return diamond;
	}

	public long getRoleCreateTime() {
		return roleCreateTime;
	}

	public int getRoleGender() {
		return roleGender;
	}

	public String getRoleID() {
		return roleID;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public long getRoleLevelUpTime() {
		return roleLevelUpTime;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRolePower() {
		return rolePower;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public int getType() {
		return type;
	}

	public String getVip() {
		return vip;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}

	public void setRoleCreateTime(long roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public void setRoleGender(int roleGender) {
		this.roleGender = roleGender;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleLevelUpTime(long roleLevelUpTime) {
		this.roleLevelUpTime = roleLevelUpTime;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRolePower(String rolePower) {
		this.rolePower = rolePower;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * An object with only roleLevel set to 5 prints "roleCreateTime=0, roleGender=0, roleID=null,
	 * roleLevel=5" and so on, so unset strings appear as the text null.
	 */
	@Override
	public final String toString() {
		return "RenvorioUserExtraData [roleCreateTime=" + roleCreateTime
				+ ", roleGender=" + roleGender + ", roleID=" + roleID
				+ ", roleLevel=" + roleLevel + ", roleLevelUpTime="
				+ roleLevelUpTime + ", roleName=" + roleName + ", rolePower="
				+ rolePower + ", serverID=" + serverID + ", serverName="
				+ serverName + ", vip=" + vip + ", balance=" + balance
				+ ", diamond=" + diamond + ", type=" + type + "]";
	}

}
