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
	private int age;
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

	public void setAccount(String account2)
	{
		account = account2;
	}

	public void setAge(int age2)
	{
		age = age2;
	}

	public void setAppid(String appid2)
	{
		appid = appid2;
	}

	public void setBirthday(String birthday2)
	{
		birthday = birthday2;
	}

	public void setChannel(String channel2)
	{
		channel = channel2;
	}

	public void setNickname(String nickname2)
	{
		nickname = nickname2;
	}

	public void setPhone(String phone2)
	{
		phone = phone2;
	}

	public void setPi(String pi2){
		pi = pi2;
	}
	
	public void setRealName(boolean z)
	{
		isRealName = z;
	}

	public void setToken(String token2)
	{
		token = token2;
	}

	public void setUid(String uid2)
	{
		uid = uid2;
	}

	/**
	 * Includes token and phone but leaves out pi. Logging this string writes the token and phone,
	 * and drops the pass-through value.
	 */
	public final String toString()
	{
		return (new StringBuilder("RenvorioLoginResult [uid=")).append(uid).append(", nickname=").append(nickname).append(", token=").append(token).append(", phone=").append(phone).append(", account=").append(account).append(", channel=").append(channel).append(", appid=").append(appid).append(", isRealName=").append(isRealName).append(", birthday=").append(birthday).append(", age=").append(age).append("]").toString();
	}
}
