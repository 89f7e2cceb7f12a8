/*
 * Mutable bean describing one purchase, handed to the pay component through RenvorioPay.pay.
 * Setters store values as given with no checks, so unset numbers stay 0 and unset strings stay
 * null.
 */
package com.elbedex.renvorio.data;

public class RenvorioPayParams {

	private String orderOn;// 订单号
	private String productId;// 商品id
	private String productName;// 商品名称
	private String productDescription;// 商品描述
	/**
	 * A double, so an amount such as 0.1 is a binary approximation, and toString prints 6 as 6.0.
	 */
	private double price;// 支付金额
	/**
	 * No lower bound is kept here, so 0 or a negative count is stored as given.
	 */
	private int buyNum;// 购买数量
	private String serverId;// 服务器id
	private String serverName;// 服务器名
	private String roleId;// 角色id
	private String roleName;// 角色名称
	private int roleLevel;// 角色等级
	private int vip;// 角色vip等级
	/**
	 * Rate and balance are kept as text and are never parsed by this class.
	 */
	private String rate;// 比率
	private String balance;// 剩余余额
	/**
	 * Free-form string whose format this class does not enforce.
	 */
	private String extension;

	public String getBalance() {
		return balance;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public String getExtension() {
		return extension;
	}

	public String getOrderOn() {
		return orderOn;
	}

	public double getPrice() {
		return price;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getRate() {
		return rate;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public int getVip() {
		return vip;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setOrderOn(String orderOn) {
		this.orderOn = orderOn;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * Prints all fifteen fields, with serverName before serverId, e.g. "... price=6.0, buyNum=1,
	 * serverName=null, serverId=null ..." when the server fields are unset.
	 */
	@Override
	public final String toString() {
		return "RenvorioPayParams [orderOn=" + orderOn + ", productId=" + productId + ", productName=" + productName
				+ ", productDescription=" + productDescription + ", price=" + price + ", buyNum=" + buyNum + ", serverName=" + serverName
				+ ", serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vip=" + vip
				+ ", rate=" + rate + ", balance=" + balance + ", extension=" + extension + "]";
	}
}
