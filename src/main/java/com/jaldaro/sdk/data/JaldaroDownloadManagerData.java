/*
 * Plain holder pairing a game id with a package name; both fields start null and nothing is
 * parsed.
 */
package com.jaldaro.sdk.data;

public class JaldaroDownloadManagerData {
	private String gameId;
	private String pkgName;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

}
