/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding under a fixed key and returns
 * single-line Base64.
 */
package com.mivedex.tuyun.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding 加密，Base64 输出；后台用同一密钥解密
 */
public class DesUtil {
	/** 8 字节密钥 */
	public static final String KEY = "tuyun#16";

	public static String encode(String data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
			// NO_WRAP gives one line with no trailing newline.
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null data, comes out as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
}
