/*
 * Encrypts one string in the constructor with AES/ECB/PKCS5Padding under a fixed key and keeps the
 * Base64 text, which getResult returns; if any step throws, the stack trace is printed and that
 * text keeps its initial value.
 */
package radio.sun;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用 AES 加密登录密码
 */
public class AESInstace {
	private static final byte[] KEY = "radio.sun.aeskey".getBytes();
	private String result = "";

	public AESInstace(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			result = Base64.encodeToString(cipher.doFinal(content.getBytes("utf-8")),
					Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getResult() {
		return result;
	}
}
