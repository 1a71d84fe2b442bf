/*
 * Shows a Vector of encoded file entries as an indented tree in an AWT List and maps selections
 * back to entry names. setEntries decodes each raw entry: text from the first '<' on is dropped,
 * leading '?' markers pick special rows, and the '|' prefix before a name sets its indent. Exactly
 * one list item is added per entry, so list indexes and Vector indexes stay aligned; getEntryName,
 * getSelectedEntries, selectAllFiles and selectByName rely on this. Control or Alt key presses
 * switch the list into multiple mode, and a mouse press without them switches it back.
 * setSeparator, setProperties and setPath should be called before setEntries, because decoding
 * reads all three.
 */
package unlimited.ui;

import java.awt.Font;
import java.awt.Image;
import java.awt.List;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extension of AWT List Component, which has some useful features. Multiselect,
 * etc.
 */
public class FileListBox extends List implements KeyListener, MouseListener, FileListSettings {

    /** The shift down. */
    private boolean shiftDown = false;
   
    /** The ctrl down. */
    private boolean ctrlDown = false;
    
    /** The anchor index. */
    private int anchorIndex = -1;

    /** The entries. */
    Vector entries = null;
    
    /** The current path. */
    String currentPath = "";
    
    /** The separator. */
    String separator = "/";

    /** The properties. */
    Properties properties;

    /** The multi select allowed. */
    private boolean multiSelectAllowed = true;

    /**
     * Each constructor starts in single mode with a 12-point Courier font and registers the box as
     * its own key and mouse listener.
     */
    public FileListBox() {
        setMultipleMode(false);
        setFont(new Font("Courier", Font.PLAIN, 12));
        addKeyListener(this);
        addMouseListener(this);
    }

    public FileListBox(int lines) {
        super(lines);
        setMultipleMode(false);
        setFont(new Font("Courier", Font.PLAIN, 12));
        addKeyListener(this);
        addMouseListener(this);
    }

    /**
     * The Vector is stored but no list items are added; they appear only after setEntries.
     */
    public FileListBox(int lines, Vector entries) {
        super(lines);
        setMultipleMode(false);
        setFont(new Font("Courier", Font.PLAIN, 12));
        addKeyListener(this);
        addMouseListener(this);
        this.entries = entries;
    }

    public void setProperties(Properties p) {
        properties = p;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setSeparator(String s) {
        separator = s;
    }

    public int getSelectedCount() {
    	// getSelectedIndexes gives an empty array when nothing is selected, so the count is then
    	// 0.
    	return getSelectedIndexes().length;
    }

    /**
     * Keeps the text before the first '<', then drops everything through the last '|' and then
     * through the last '?'; e.g. '||docs/<x' gives 'docs/' and '?HOME' gives 'HOME'. idx indexes
     * entries, which matches the list item index. An empty entry, or one made only of '<', makes
     * nextToken throw NoSuchElementException.
     */
    public String getEntryName(int idx) {
        // strip the tree prefix and the marker characters from the entry

        String n = new StringTokenizer((String) entries.elementAt(idx), "<").nextToken();
        if (n.indexOf("|") != -1) {
            n = n.substring(n.lastIndexOf("|") + 1, n.length());
        }
        if (n.indexOf("?") != -1) {
            n = n.substring(n.lastIndexOf("?") + 1, n.length());
        }

        return n;
    }

    public void deselectAll() {
		for (int i = 0; i < getItems().length; i++)
			deselect(i);

    }

    public void selectAllFiles() {
    	// Multiple mode is turned on first because select(i) in single mode would replace the
    	// previous selection.
    	setMultipleMode(true);
        for (int i = 0; i < entries.size(); i++) {
            // Entries whose raw text begins with '?', the special rows, are left unselected.
            if (!entries.elementAt(i).toString().startsWith("?")) {
                select(i);
            }
        }

    }

    public void selectByName(String name) {
        for (int i = 0; i < entries.size(); i++) {
            // Compares the whole raw entry, including any '|' prefix and '<' suffix, and selects
            // only the first exact match.
            if (((String) entries.elementAt(i)).compareTo(name) == 0) {
                select(i);
                break;
            }
        }

    }

    public void selectFirst() {
        select(0);

    }

    public void setEntries(Vector entries) {
        // Replaces the stored entries and every list item. The list is hidden while items are
        // removed and added, and shown again at the end.
        this.entries = entries;
        setVisible(false);
        removeAll();
        for (int i = 0; i < entries.size(); i++) {
            String fe = (String) entries.elementAt(i);
            String listEntry = new StringTokenizer(fe, "<").nextToken();
            boolean isDir = listEntry.endsWith("/") || listEntry.endsWith("\\");
            boolean isCmd = false, isNetNeighbor = false, isHome = false, isRoot = false, isMyDocuments = false, isDesktop = false;
            // Markers are checked from longest to shortest so '???' and '??' are not caught by the
            // plain '?' case. A '???' entry that does not end with the separator falls to the '??'
            // case and keeps one '?'.
            if (listEntry.startsWith("???") && listEntry.endsWith(separator)) {
                isRoot = true;
                listEntry = listEntry.substring(3, listEntry.length());
            } else if (listEntry.startsWith("??")) {
                isNetNeighbor = true;
                listEntry = listEntry.substring(2, listEntry.length());
            } else if (listEntry.startsWith("?DESKTOP")) {
                isDesktop = true;
                listEntry = listEntry.substring(1, listEntry.length());
            } else if (listEntry.startsWith("?HOME")) {
                isHome = true;
                listEntry = listEntry.substring(1, listEntry.length());
            } else if (listEntry.startsWith("?MYDOCS")) {
                isMyDocuments = true;
                listEntry = listEntry.substring(1, listEntry.length());
            } else if (listEntry.startsWith("?")) {
                isCmd = true;
                listEntry = listEntry.substring(1, listEntry.length());
            }

            if(isDesktop) {
                // Reads the label from properties, so setProperties must come first or this throws
                // NullPointerException.
                addItem(properties.getProperty("LABEL.DESKTOP"));
            } else if (isMyDocuments) {
            	addItem(properties.getProperty("LABEL.MYDOCS"));
            } else if (isHome) {
            	addItem(properties.getProperty("LABEL.HOME"));
            } else if (isCmd) {
            	// A plain '?' row shows the current path from setPath instead of its own text.
            	addItem(getPath());
            
            } else if (isNetNeighbor) {
            	// Depth counts the '|' prefix, and only the last separator-delimited part is
            	// shown. With separator '/', '??|srv/share/' gives depth 1 and the item '
            	// |-share'.
            	int deep = depthOf(listEntry);
                StringTokenizer st = new StringTokenizer(listEntry, separator);
                while (st.hasMoreTokens()) {
                    listEntry = st.nextToken();
                }

                addItem(indentString(deep) + "|-" + listEntry);
            } else if (isRoot) {
            	int deep = depthOf(listEntry);
            	// Roots split on both slash kinds whatever the separator is; '???C:\' with
            	// separator '\' becomes depth 0 and the item '|-C:'.
            	StringTokenizer st = new StringTokenizer(listEntry, "\\/");
                while (st.hasMoreTokens()) {
                    listEntry = st.nextToken();
                }
                addItem(indentString(deep) + "|-" + listEntry);
            } else {
                // simple file tree section
            	int deep = depthOf(listEntry);
                // The name after the last '|' is indented two spaces per depth step; '||docs/'
                // becomes '    docs/'.
                if (listEntry.endsWith("\\") || listEntry.endsWith("/")) {
                    addItem(indentString(deep) + listEntry.substring(listEntry.lastIndexOf("|") + 1));
                } else {
                    addItem(indentString(deep) + listEntry.substring(listEntry.lastIndexOf("|") + 1));
                }
            }
        }

        setVisible(true);

    }

    public void setPath(String path) {
        currentPath = path;
    }

    public String getPath() {
        return currentPath;
    }

    public Vector getSelectedEntries() {

    	// Names come back in ascending index order, and an empty Vector comes back when nothing is
    	// selected.
    	int[] selindices = getSelectedIndexes();
        Vector entryvector = new Vector(selindices.length);
        for (int si = 0; si < selindices.length; si++) {
            entryvector.addElement(getEntryName(selindices[si]));
        }

        return entryvector;
    }

    public void onPoint(Point p) {
    }

    /**
     * Returns the length of the text up to and including the last '|', e.g. 3 for '|||x' and 0
     * when there is no '|'.
     */
    int depthOf(String string) {
        if (string.indexOf("|") == -1) {
            return 0;
        }
        return string.substring(0, string.lastIndexOf("|") + 1).length();
    }

    String indentString(int deep) {
        String rc = "";
        for (int i = 0; i < deep; i++) {
            rc += "  ";
        }
        return rc;
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        // A press without Control or Alt held returns the list to single mode, ending the multiple
        // mode that keyPressed turned on.
        if (!ctrlDown)
            setMultipleMode(false);
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    	if(e.getKeyCode() == KeyEvent.VK_SHIFT)
        	shiftDown = true;
    	else if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_ALT) {
    		// Alt counts the same as Control. Multiple mode starts at once, and ctrlDown makes the
    		// next mouse press keep it.
    		setMultipleMode(true);
    		ctrlDown = true;
    	}
    }

    public void keyReleased(KeyEvent e) {
    	if(e.getKeyCode() == KeyEvent.VK_SHIFT) {
        	shiftDown = false;
        }
        // Releasing Control or Alt only clears ctrlDown and leaves multiple mode on. The next
        // mouse press then turns it off.
        if(e.getKeyCode() == KeyEvent.VK_CONTROL || e.getKeyCode() == KeyEvent.VK_ALT) {
            ctrlDown = false;
        }
    }

    public void keyTyped(KeyEvent e) {
    }

	public void setAutoFocus(boolean auto) {
		
	}

	public void setResizable(boolean resizable) {
		
	}

	public void setEditable(boolean editable) {
		
	}

	public void setBorderless(boolean borderless) {
		
	}

	public void setScrollable(boolean scrollable) {
		
	}

	public void setMultiline(boolean multiline) {
		
	}

	public void setReadOnly(boolean readonly) {
		
	}

	public void setItemFocusable(boolean focusable) {
		
	}

	public void setOpaque(boolean opaque) {
		
	}

	public void setDoubleBuffered(boolean double_buffered) {
		
	}

	public void setDragEnabled(boolean enabled) {
		
	}

	public Point getDropPoint() {
		return null;
	}

	public void setBackgroundImage(Image bg) {
}

	public void setForegroundImage(Image fg) {
}

	public void setIcon(Image icon) {
}

	public void setCursorImage(Image cursor) {
}

	public void setDragImage(Image drag) {
}

	public void setHoverImage(Image hover) {
}

	public void setSelectedImage(Image selected) {
}

	public void setFocusImage(Image focus) {
		
	}

	public void setTileImage(Image tile) {
		
	}

	public void setBannerImage(Image banner) {
		
	}

	public void setWrapText(boolean wrap) {
		
	}

	public void setMultiSelectAllowed(boolean multiSelectAllowed) {
		this.multiSelectAllowed = multiSelectAllowed;
	}

	public void setShowHeader(boolean showHeader) {
		
	}

	public void setSortable(boolean sortable) {
	}

	public void setHorizontalScroll(boolean scroll) {
		
	}
    
    

}
