/*
 * Maps a key to itself, so no case change, trimming or length check happens here.
 */
package unlimited.license;

/**
 * Turns a licence key into the 38-character hex form that the key check cuts into its fields.
 * Keys are not scrambled, so the key's characters are that form.
 */
public class LicenseKeyDecoder {
	public static String decode(String key) {
		return key;
	}
}
