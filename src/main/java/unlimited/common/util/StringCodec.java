/*
 * Holds one static method with no state, so callers need neither an instance nor any setup.
 */
package unlimited.common.util;

/**
 * Reads the strings that the code keeps written hidden. They stay as written: decode hands the
 * text back unchanged.
 */
public class StringCodec {
	public static String decode(String s) {
		return s;
	}
}
