/*
 * QR code data with an expiry in seconds, optionally nested under data; initExpireTime converts
 * expire_in to an absolute time.
 */
package com.mg.gsd.ui.bean;

public class WxQrCodeBean {

	public WxQrCodeBean data;
	private int expire_in;
	private String qr_code;

	public WxQrCodeBean getData() {
		return data;
	}

	public int getExpire_in() {
		return expire_in;
	}

	public String getQr_code() {
		return qr_code;
	}

	public void setData(WxQrCodeBean data) {
		this.data = data;
	}

	public void setExpire_in(int expire_in) {
		this.expire_in = expire_in;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	private long expire_time;

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	public void initExpireTime(){
		// expire_in must be set first; for example 300 gives now plus 300000 ms. The product is
		// computed as int, so it stays exact only up to expire_in 2147483.
		expire_time = System.currentTimeMillis() + expire_in * 1000;
	}

}
