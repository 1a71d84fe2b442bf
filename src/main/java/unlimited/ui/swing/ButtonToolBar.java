/*
 * Builds a left-aligned row of icon buttons from parallel arrays of icons, tooltips and action
 * commands, and connects every button to one shared ActionListener. Index i in each array
 * describes the same button, and a null icon leaves a gap with no button. Buttons can later be
 * enabled or disabled together with a boolean array indexed the same way. It also includes a small
 * demo and an inner flat button class with a hand cursor.
 */
package unlimited.ui.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonToolBar extends JPanel {

    /**
     * Holds the caller's array itself, not a copy.
     */
    Icon[] icons = null;
    /**
     * Same length as the icon array; slots with a null icon stay null.
     */
    JButton[] buttons = null;

    public ButtonToolBar(Icon[] buttonIcons,
                         String[] buttonToolTips,
                         String[] buttonActionCommands,
                         ActionListener actionlistener) {
        this(false, buttonIcons, buttonToolTips, buttonActionCommands, actionlistener);
    }

    public ButtonToolBar(boolean showText,
                         Icon[] buttonIcons,
                         String[] buttonToolTips,
                         String[] buttonActionCommands,
                         ActionListener actionlistener) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        icons = buttonIcons;
        // buttonToolTips and buttonActionCommands must be at least as long as buttonIcons, or the
        // loop throws ArrayIndexOutOfBoundsException.
        buttons = new JButton[buttonIcons.length];
        for (int i=0; i<buttonIcons.length; i++) {
            if (buttonIcons[i] != null) {
                if (showText)
                    buttons[i] = new JButton(buttonToolTips[i], buttonIcons[i]);
                else {
                    // Without text, a borderless ToolBarButton is used; setOpaque(false) lets the
                    // panel background show through.
                    buttons[i] = new ToolBarButton(buttonIcons[i]);
                    buttons[i].setOpaque(false);
                }
                // Replaces the placeholder tooltip that ToolBarButton sets in its constructor.
                buttons[i].setToolTipText(buttonToolTips[i]);
                buttons[i].setActionCommand(buttonActionCommands[i]);
                buttons[i].addActionListener(actionlistener);
                add(buttons[i]);
            }
        }
    }
    
    public void setButtonsEnabled(boolean[] allowButton) {
        // An array of the wrong length is ignored silently and changes nothing; null slots are
        // skipped, so entries for missing buttons have no effect.
        if (allowButton.length != buttons.length) return;
        for (int i=0; i<buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].setEnabled(allowButton[i]);
            }
        }
    }


    /**
     * Shows a seven-button toolbar in a Frame; the command array is left all null and no listener
     * is attached, so clicks do nothing.
     */
    public static void showDemo(String[] args) {
        String[] buttonToolTips = new String[7];
        String[] buttonCommands = new String[7];
        Icon[] buttonIcons = new Icon[7];
        Frame f = new Frame("test toolbar");
        // Relative image paths resolve against the working directory, not the classpath.
        buttonIcons[0] = unlimited.common.util.IconLibrary.upFolderIcon();
	buttonIcons[1] = new ImageIcon(loadImage("images/folder_new.png"));
        buttonIcons[2] = new ImageIcon(loadImage("images/folder_information.png"));
	buttonIcons[3] = new ImageIcon(loadImage("images/folder_refresh.png"));
	buttonIcons[4] = new ImageIcon(loadImage("images/document_view.png"));
        buttonIcons[5] = new ImageIcon(loadImage("images/document_rename.png"));
	buttonIcons[6] = new ImageIcon(loadImage("images/delete2.png"));
        buttonToolTips[0] = "Up one folder";
        buttonToolTips[1] = "Create new folder";
        buttonToolTips[2] = "Folder information";
	buttonToolTips[3] = "Refresh";
	buttonToolTips[4] = "View Selected File";
        buttonToolTips[5] = "Rename";
        buttonToolTips[6] = "Delete";

        f.setLayout(new FlowLayout());

        f.add(new ButtonToolBar(false, 
                                buttonIcons,
                                buttonToolTips,
                                buttonCommands, null));
        f.pack();
        f.setLocation(200,200);
        f.setVisible(true);
    }

    // loads an image and waits until it is fully available
    private static Image loadImage(String loc) {
	// MediaTracker needs a component to track against; a throwaway panel serves.
	MediaTracker t = new MediaTracker(new JPanel());
	Image im = Toolkit.getDefaultToolkit().getImage(loc);
	t.addImage(im, 0);
	try {
	    // Blocks until the image finishes loading or fails; a failed load still returns the Image
	    // object.
	    t.waitForID(0);
	}
	catch (InterruptedException e) {
	    // Restores the interrupt flag so callers can still see the interruption.
	    Thread.currentThread().interrupt();
	}
	return im;
    }
    
    /**
     * Flat Metal-style button with an empty border that switches to a hand cursor while the mouse
     * is over it.
     */
    class ToolBarButton extends JButton
    implements MouseListener {
	public ToolBarButton(Icon icon) {
	    super(icon);
	    setUI(new javax.swing.plaf.metal.MetalButtonUI());
	    setBorder(javax.swing.BorderFactory.createEmptyBorder());
	    setBackground(Color.white);
	    // Placeholder; ButtonToolBar overwrites it immediately after construction.
	    setToolTipText("test");
	    addMouseListener(this);
	}
	
	public ToolBarButton(Action a) {
	    super(a);
	    setUI(new javax.swing.plaf.metal.MetalButtonUI());
	    setBorder(javax.swing.BorderFactory.createEmptyBorder());
	    addMouseListener(this);
	}
	public void mouseClicked(MouseEvent me)  {}
	public void mouseEntered(MouseEvent me)  { setCursor(new Cursor(Cursor.HAND_CURSOR)); }
	public void mouseExited(MouseEvent me)   { setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); }
	/**
	 * Resets the background to white on press.
	 */
	public void mousePressed(MouseEvent me)  { setBackground(Color.white); }
	public void mouseReleased(MouseEvent me) {}
    }

}
