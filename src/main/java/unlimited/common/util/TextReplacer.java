/*
 * Holds one stateless helper that swaps every literal match of one string for another.
 */
package unlimited.common.util;

public class TextReplacer {
	/**
	 * Replaces every occurrence of target in s with replacement.
	 */
	public static String replace(String s, String target, String replacement) {
		// String.replace matches literally, not as a regular expression; a null s throws, and an
		// empty target inserts replacement before every character and at the end.
		return s.replace(target, replacement);
	}
}
