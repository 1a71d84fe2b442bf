/*
 * Wraps one MD5 MessageDigest: bytes go in through any number of update calls, then digest returns
 * the 16-byte hash and resets the digest for reuse. toHex renders such a result as text.
 */
package unlimited.license;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the 16 byte MD5 checksum of the bytes given to update.
 */
public class ChecksumBuilder {
	private MessageDigest md5;

	public ChecksumBuilder() {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has to provide MD5, so this wraps a checked exception that
			// should not occur.
			throw new RuntimeException(e);
		}
	}

	public void update(byte[] buf, int offset, int length) {
		md5.update(buf, offset, length);
	}

	public byte[] digest() {
		return md5.digest();
	}

	/**
	 * Two upper-case hex digits a byte.
	 */
	public static String toHex(byte[] buf) {
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xFF stops sign extension: byte -1 would otherwise give FFFFFFFF
			// instead of FF.
			String s = Integer.toHexString(0xFF & buf[i]).toUpperCase();
			// Pads one-digit values, so 0x0A gives 0A and the result is always twice the input
			// length.
			if (s.length() == 1) {
				result.append("0");
			}
			result.append(s);
		}
		return result.toString();
	}
}
