/*
 * Holds a response made of an int code, a message, a token and a nested ResultDTO, each reached
 * through a plain getter and setter pair. ResultDTO groups the result details: a count, a double
 * progress, an int file size, a status string and two URL strings named fileurl and pdfurl. Every
 * field keeps its Java default (0, 0.0 or null) until its setter runs.
 */
package com.mg.gsd.ui.bean;

public class ConverterResultInfo {

	private int code;
	/**
	 * Stays null until setResult is called, so callers of getResult must handle that case.
	 */
	private ResultDTO result;
	private String msg;
	private String token;

	public int getCode() {
		return code;
	}

	public ResultDTO getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setResult(ResultDTO result) {
		this.result = result;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public static class ResultDTO {

		private int count;
		private String fileurl;
		private double progress;
		/**
		 * Held as an int, so sizes above 2147483647 cannot be stored here.
		 */
		private int filesize;
		private String pdfurl;
		private String status;

		public int getCount() {
			return count;
		}

		public String getFileurl() {
			return fileurl;
		}

		public double getProgress() {
			return progress;
		}

		public int getFilesize() {
			return filesize;
		}

		public String getPdfurl() {
			return pdfurl;
		}

		public String getStatus() {
			return status;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setFileurl(String fileurl) {
			this.fileurl = fileurl;
		}

		public void setProgress(double progress) {
			this.progress = progress;
		}

		public void setFilesize(int filesize) {
			this.filesize = filesize;
		}

		public void setPdfurl(String pdfurl) {
			this.pdfurl = pdfurl;
		}

		public void setStatus(String status) {
			this.status = status;
		}
	}
}
