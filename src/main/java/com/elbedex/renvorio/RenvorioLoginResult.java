/*
 * Mutable bean that RenvorioSDK.onLoginResult hands unchanged to the registered
 * IRenvorioSDKListener. Each getter and setter reads or writes one field directly, with no
 * validation or conversion.
 */
package com.elbedex.renvorio;

/**
 * Plain holder for one login outcome, passed to RenvorioSDK.onLoginResult. Fields stay null, false
 * or 0 until set.
 */
public class RenvorioLoginResult
{
	private String uid;
	private String nickname;
	private String token;
	private String phone;
	private String account;
	private String channel;
	private String appid;
	private boolean isRealName;
	private String birthday;
	/**
	 * An unset age reads as 0, the same value a login result with age 0 would carry.
	 */
	private int age;
	/**
	 * Stored and returned like the other fields, but toString leaves it out, so logged results
	 * never show it.
	 */
	private String pi;//透传参数

	public String getAccount()
	{
		return account;
	}

	public int getAge()
	{
		return age;
	}

	public String getAppid()
	{
		return appid;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getPhone()
	{
		return phone;
	}
	
	public String getPi()
	{
		return pi;
	}

	public String getToken()
	{
		return token;
	}

	public String getUid()
	{
		return uid;
	}

	public boolean isRealName()
	{
		return isRealName;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public void setPi(String pi){
		this.pi = pi;
	}
	
	/**
	 * The boolean pairs the getter isRealName with the setter setRealName, in the JavaBean boolean
	 * style.
	 */
	public void setRealName(boolean isRealName)
	{
		this.isRealName = isRealName;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	/**
	 * Final, so subclasses cannot change the format. Every field except pi appears, in declaration
	 * order, and unset string fields print as null.
	 */
	public final String toString()
	{
		return "RenvorioLoginResult [uid=" + uid + ", nickname=" + nickname + ", token=" + token + ", phone=" + phone
				+ ", account=" + account + ", channel=" + channel + ", appid=" + appid + ", isRealName=" + isRealName
				+ ", birthday=" + birthday + ", age=" + age + "]";
	}
}
