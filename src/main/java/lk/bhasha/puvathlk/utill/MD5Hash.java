/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if the
 * platform lacks MD5.
 */
package lk.bhasha.puvathlk.utill;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hash {

	public static final String md5(final String toEncrypt) {
		try {
			MessageDigest diggest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// under different defaults.
			diggest.update(toEncrypt.getBytes());
			final byte[] digestInBytes = diggest.digest();
			final StringBuilder sb = new StringBuilder();
			for (byte b : digestInBytes) {
				// b & 0xFF turns the signed byte into 0 to 255, and the loop pads to two digits;
				// byte 0x0A becomes "0a".
				String s = Integer.toHexString(b & 0xFF);
				while (s.length() < 2) {
					s = "0" + s;
				}
				sb.append(s);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
}
