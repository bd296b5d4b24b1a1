/*
 * Stand-in for the OpenAPI signing library (not served by any registry), written from
 * OpenAPIUtil's calls only: the sign is the MD5 digest (hex) of request time, method and secret.
 */
package com.asiainfo.openapi.encrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignCheck {

	public static String getSigh(String reqTime, String method, String secret) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5")
				.digest((reqTime + method + secret).getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
