/*
 * Hashes text with SHA-1 and returns the digest as hex.
 */
package sk.selsavo.framework.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha {

	/**
	 * SHA-1 of the UTF-8 text as 40 lowercase hex digits.
	 */
	public static String getSha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder result = new StringBuilder();
			for (byte b : digest) {
				// "%02x" pads each byte to two digits and prints it unsigned, so 0x0a gives "0a"
				// and -1 gives "ff". The 20 digest bytes give 40 characters.
				result.append(String.format("%02x", b));
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide SHA-1, so the checked exception is wrapped as an
			// unchecked one and callers need no handler.
			throw new IllegalStateException(e);
		}
	}
}
