/*
 * Loads the up-folder image from the classpath, under /images, and returns it as a Swing icon.
 */
package unlimited.common.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLibrary {
	public static Icon upFolderIcon() {
		return new ImageIcon(IconLibrary.class.getResource("/images/up_folder.png"));
	}
}
