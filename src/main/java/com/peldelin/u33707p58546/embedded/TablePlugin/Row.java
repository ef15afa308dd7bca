package com.peldelin.u33707p58546.embedded.TablePlugin;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * One row of a table: its title and the URL of the page it opens.
 */
public class Row implements Serializable {
	/**
	 * The ID is fixed because rows are passed serialized to TableDetails.
	 */
	private static final long serialVersionUID = 1L;

	private String title = "";
	private String url = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The MD5 of the URL as 32 lowercase hex characters, the name of the page's cache file.
	 */
	public String getUrlMd5() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x pads it to 32 characters. A digest
			// starting with byte 0x0f therefore begins "0f", not "f".
			return String.format("%032x", new BigInteger(1, digest));
		} catch(Exception e) {
			// Any failure yields an empty name instead of an exception.
			return "";
		}
	}
}
