package com.jaldaro.sdk.data;

/**
 * What a finished login hands to JaldaroCallBack.JaldaroLoginSuccessCallBack: the sub-account's
 * uid and session, and the real-name state with the age.
 */
public class JaldaroLoginResult {
	private String uid;
	private String sessionId;
	private String userName;// nothing sets it, so it stays null
	private int age;
	private boolean realAuth;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getUserName() {
		return userName;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public boolean isRealAuth() {
		return realAuth;
	}
	public void setRealAuth(boolean realAuth) {
		this.realAuth = realAuth;
	}
}
