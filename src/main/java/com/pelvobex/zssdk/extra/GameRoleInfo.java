/*
 * Plain holder for the role fields a game reports; ParamsHelper copies them into the request
 * header as server_id, server_name, role_id, role_name and role_level.
 */
package com.pelvobex.zssdk.extra;

/**
 * 游戏上报的角色信息
 */
public class GameRoleInfo {
	/**
	 * Every field starts as "", so a fresh instance yields empty strings; the setters accept null
	 * and store it unchanged.
	 */
	private String serverID = "";// 服务器ID
	private String serverName = "";// 服务器名称
	private String roleID = "";// 角色ID
	private String roleName = "";// 角色名称
	private String level = "";// 角色等级

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
