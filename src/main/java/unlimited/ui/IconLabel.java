package unlimited.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JPanel;

/**
 * Panel that draws an optional image, the last element of a path and an optional subtitle. It
 * listens to its own mouse presses: a first press fires an item event, and a second press within
 * the interval fires an action event.
 */
public class IconLabel extends JPanel implements MouseListener, ItemSelectable
{
    Image cachedImage = null;
    String path = "";
    Image image = null;
    int indent = 0; //Indent level of icon label
    transient ActionListener actionListener;
    transient ItemListener itemListener;
    boolean newEventsOnly = false;
    boolean selected = false;
    int clickCount = 0;
    long lastClickTime = 0;
    /**
     * Measured in seconds, because the elapsed milliseconds are divided by 1000 before comparison,
     * so .5 means 500 ms.
     */
    double doubleClickInterval = .5;
    /**
     * Icon box size. The image is scaled to fit inside it, and getPreferredSize may lower
     * iconHeight for good.
     */
    int iconHeight = 16;
    int iconWidth = 19;
    /**
     * Result of the last scaledImageSize call; -1 until it has run.
     */
    int width = -1;
    int height = -1;
    static final int ALIGN_LEFT = 0;
    static final int ALIGN_RIGHT = 1;
    int alignment = ALIGN_LEFT;
    String subtitle = "";
    private boolean bordered = false;
    /**
     * Drawing offset is indentLevel * indentWidth, e.g. level 2 gives 20 pixels. The separate
     * indent field does not move anything; it only becomes the item event's id.
     */
    int indentLevel = 0;
    int indentWidth = 10;
    Color background = Color.white;
    Color foreground = Color.black;

    //------------------------------------------------
    //Constructors
    //------------------------------------------------

    //Add icon and image to this label
    public IconLabel(String newpath, Image newimage, int width, int height)
    {
        iconWidth = width;
        iconHeight = height;
        path = newpath;
        image = newimage;
        addMouseListener(this);
    }

    //Add icon and image to this label
    public IconLabel(String newpath, Image newimage, int width, int height, String newsubtitle)
    {
        iconWidth = width;
        iconHeight = height;
        path = newpath;
        image = newimage;
        subtitle = newsubtitle;
        addMouseListener(this);
    }

    //No icons for this label
    public IconLabel(String newpath, String newsubtitle)
    {
        path = newpath;
        subtitle = newsubtitle;
        image = null;
        addMouseListener(this);
    }

    //No path, no icon
    public IconLabel()
    {
        path = "";
        image = null;
        addMouseListener(this);
    }

    //Path only, no icon
    public IconLabel(String newpath)
    {
        path = newpath;
        image = null;
        addMouseListener(this);
    }

    public IconLabel(String newpath, boolean bordered)
    {
        this.bordered = bordered;
        path = newpath;
        image = null;
        addMouseListener(this);
    }

    public IconLabel(String newpath, Image newimage)
    {
        path = newpath;
        image = newimage;
        addMouseListener(this);
    }

    public String getPath()
    {
        return path;
    }

	//add listener to this component
    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
        newEventsOnly = true;
    }

	//fire action event to listeners
    protected void fireActionPerformed(ActionEvent e)
    {
        if (actionListener != null)
            actionListener.actionPerformed(e);
    }

	//item listener stuff
    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
        newEventsOnly = true;
    }
    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

	//Returns size of this icon and label
    public Dimension getPreferredSize()
    {
        Font f = this.getFont();

        if ( (image != null) && (f != null))
        {
            Dimension imageSize = scaledImageSize();
            // Permanent side effect: a scaled image shorter than iconHeight - 10 lowers iconHeight
            // to image height + 10 (iconHeight 40 with a 16-pixel image becomes 26), and paint and
            // later calls see the new value. An image still loading (height -1) leaves iconHeight
            // as it is.
            if ((imageSize.height >= 0) && (imageSize.height < (iconHeight - 10)))
                iconHeight = imageSize.height + 10;
            FontMetrics fh = this.getFontMetrics(this.getFont());
            int minheight = 0;
            if (!(subtitle.equals("")))
            {
                // Two text lines plus 6 pixels of padding when a subtitle is shown, otherwise one
                // line plus 2.
                minheight = fh.getHeight() * 2 + 6;
            }
            else
            {
                minheight = fh.getHeight() + 2;
            }
            int maxheight = Math.max(iconHeight, minheight);
            // Fallback width if measuring the path throws; the exception is swallowed.
            int totalwidth = 50;
            try
            {
                //strip a trailing separator so the last path element is measured
                String pathend = "";
                // The path field is altered here and restored further on. For "a/b/" the measured
                // text is "b/", separator included.
                if (path.endsWith("/") || path.endsWith("\\"))
                {
                    pathend = path.substring(path.length() - 1, path.length());
                    path = path.substring(0, path.length() - 1);
                }
                // A backslash takes precedence over a slash; adding 1 turns "not found" into index
                // 0.
                int lastslash = path.lastIndexOf("\\") + 1;
                if (lastslash == 0)
                    lastslash = path.lastIndexOf("/") + 1;
                if (lastslash == -1)
                    lastslash = 0;
                path = path + pathend;
                int pathwidth = fh.stringWidth(path.substring(lastslash, path.length()));
                int subwidth = fh.stringWidth(subtitle);
                totalwidth = iconWidth + Math.max(pathwidth, subwidth) + 4;
            }
            catch (Exception e)
            {}
            return new Dimension(totalwidth + getIndentPixels(), maxheight);
        }
        else if ( (image == null) && (f != null))
        {
            FontMetrics fh = this.getFontMetrics(this.getFont());
            int minheight = 0;
            if (!(subtitle.equals("")))
            {
                minheight = fh.getHeight() * 2 + 6;
            }
            else
            {
                minheight = fh.getHeight() + 2;
            }
            int maxheight = Math.max(iconHeight, minheight);
            // With no image the whole path is measured, not just its last element, plus 6 pixels.
            int pathwidth = fh.stringWidth(path);
            pathwidth += 6;
            return new Dimension(pathwidth + getIndentPixels(), maxheight);
        }
        else
        {
            // No font yet, so nothing can be measured; fall back to 18x15.
            return this.getMinimumSize();
        }
    }

	//get the minimum size of the icon
    public Dimension getMinimumSize()
    {
        return new Dimension(18, 15);
    }

	//get selected objects
    public Object[] getSelectedObjects()
    {
        return new Object[0];
    }

	/*
	 * This fires an item state change even if the component is pressed.*/
    protected void fireItemStateChanged(ItemEvent e)
    {
        if (itemListener != null)
        {
            itemListener.itemStateChanged(e);
        }
    }

	//set indentation of icon
    public void setIndent(int i)
    {
        indent = i;
    }

	//get indentation of icon
    public int getIndent()
    {
        return indent;
    }

	//set label and icon path; scope is public for easy access by other classes
    public void setPath(String p)
    {
        path = p;
        repaint();
    }

	//get image associated with this icon label
    public Image getImage()
    {
        return image;
    }

	//set image for this icon label
    public void setImage(Image i)
    {
        image = i;
    }

    public void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

	//mouse events
    public void mouseClicked(MouseEvent e)
    {}
	//mouse pressed
    public void mousePressed(MouseEvent e)
    { //handle double and single click events
        // If more time than doubleClickInterval has passed since the last press, counting starts
        // over.
        if (clickCount > 0 && ( ( (double) (new Date().getTime() - lastClickTime)) / 1000 > doubleClickInterval))
            clickCount = 0;
        // Updated on every press, so a right press also restarts the double-click timer.
        lastClickTime = new Date().getTime();

        // Only a modifier value of exactly 4 (InputEvent.BUTTON3_MASK alone) is skipped; a right
        // press combined with another modifier still counts.
        if (e.getModifiers() != InputEvent.BUTTON3_MASK) //Not right click
            clickCount++;

        if (clickCount == 1 && e.getModifiers() != InputEvent.BUTTON3_MASK) //right click's don't count!
            this.fireItemStateChanged(new ItemEvent(this, indent, this, ItemEvent.SELECTED));
        else if (clickCount >= 2 && e.getModifiers() != InputEvent.BUTTON3_MASK)
        {
            // Reset so a third press counts again as a single press.
            clickCount = 0;
            this.fireActionPerformed(new ActionEvent(this, 0, ""));
        }
    }

	//mouse released
    public void mouseReleased(MouseEvent e)
    {}
	//mouse entered
    public void mouseEntered(MouseEvent e)
    {}
	//mouse exited
    public void mouseExited(MouseEvent e)
    {}

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        if (selected)
        {
            background = new Color(0, 0, 100);
            foreground = Color.white;
        }
        else
        {
            background = Color.white;
            foreground  = Color.black;
        }
        repaint();
        // Selecting or deselecting also asks for keyboard focus.
        requestFocus();
    }

	//Clear the cached image on invalidation
    public void invalidate()
    {
        super.invalidate();
        cachedImage = null;
    }

    //return indent in pixels
    int getIndentPixels()
    {
        return indentLevel * indentWidth;
    }

	//paint this thing!
    public void paint(Graphics g)
    {
        g.setColor(background);
        FontMetrics fh = this.getFontMetrics(g.getFont());
        int minheight = this.getPreferredSize().height;

        g.fillRect(0, 0, this.getSize().width, this.getSize().height);

        if (image != null)
        {
            Dimension d = scaledImageSize();
            // Centres the image horizontally in the iconWidth box, shifted by the indent, and
            // aligns it to the bottom. iconWidth 19 with a 16-wide image gives x = 9 - 8 = 1.
            g.drawImage(image, iconWidth / 2 - d.width / 2 + this.getIndentPixels(), this.getSize().height - d.height, d.width, d.height, this);
        }

        g.setColor(foreground);
        //strip a trailing separator so only the last path element is drawn
        String pathend = "";
        // newlen leaves out a trailing separator, so "a/b/" draws "b", while getPreferredSize
        // measures "b/".
        int newlen = path.length();
        if (path.endsWith("/") || path.endsWith("\\"))
        {
            pathend = path.substring(path.length() - 1, path.length());
            path = path.substring(0, path.length() - 1);
            newlen--;
        }
        int lastslash = -1;
        if (path.lastIndexOf("\\") != -1)
            lastslash = path.lastIndexOf("\\") + 1;
        else if (path.lastIndexOf("/") != -1)
            lastslash = path.lastIndexOf("/") + 1;
        else
            lastslash = 0;
        // Restores the path field so that painting leaves it unchanged.
        path = path + pathend;
        if (subtitle.equals(""))
        {
            if (image != null)
            {
                g.drawString(path.substring(lastslash, newlen), this.getIndentPixels() + iconWidth + 2, this.getSize().height / 2 + (fh.getHeight() / 2) - 2);
            }
            else if (this.alignment == ALIGN_LEFT)
            {
                g.drawString(path.substring(lastslash, newlen), this.getIndentPixels() + 3, this.getSize().height / 2 + (fh.getHeight() / 2) - 2);

            }
            else if (this.alignment == ALIGN_RIGHT)
            {
                // Right alignment places the text so that the preferred width ends at the panel's
                // right edge.
                g.drawString(path.substring(lastslash, newlen), this.getIndentPixels() + this.getSize().width - this.getPreferredSize().width, this.getSize().height / 2 + (fh.getHeight() / 2) - 2);
            }
        }
        else
        {
            if (this.alignment == ALIGN_LEFT)
                g.drawString(path.substring(lastslash, newlen), iconWidth + 2 + this.getIndentPixels(), this.getSize().height / 2 - (fh.getHeight() / 2) - 1);
            else if (this.alignment == ALIGN_RIGHT)
                g.drawString(path.substring(lastslash, newlen), this.getIndentPixels() + this.getSize().width - this.getPreferredSize().width, this.getSize().height / 2 - (fh.getHeight() / 2) - 1);

            g.drawString(subtitle, iconWidth + 2, this.getSize().height / 2 + fh.getHeight());
        }
        if (bordered)
        {
            g.setColor(Color.black);
            g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
        }
    }

    public void update(Graphics g)
    {
        // Skips the default clear; paint fills the whole background itself.
        paint(g);
    }

	//scale image to fit within icon size
    private Dimension scaledImageSize()
    {
        // Scales down only when a side exceeds the box, keeping the aspect ratio. A 38x20 image in
        // a 19-wide box gets ratio .5 and becomes 19x10. Before the image has loaded,
        // getWidth/getHeight return -1 and the unscaled branch passes those through.
        if ( (image.getWidth(this) > iconWidth) || (image.getHeight(this) > iconHeight))
        {
            // The width is constrained when it is the larger side; ties go to the width.
            if (Math.max(image.getWidth(this), image.getHeight(this)) == image.getWidth(this))
            {
                width = iconWidth;
                double ratio = (double) iconWidth / image.getWidth(this);
                height = (int) (ratio * image.getHeight(this));
            }
            else
            {
                height = iconHeight;
                double ratio = (double) iconHeight / image.getHeight(this);
                width = (int) (ratio * image.getWidth(this));
            }
        }
        else
        {
            width = image.getWidth(this);
            height = image.getHeight(this);
        }
        return new Dimension(width, height);
    }

    public void setBordered(boolean bordered)
    {
        this.bordered = bordered;
    }

    public boolean isBordered()
    {
        return bordered;
    }

    public int getIndentLevel()
    {
        return indentLevel;
    }

    public void setIndentLevel(int level)
    {
        indentLevel = level;
    }

    public String getSubtitle()
    {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle)
    {
      this.subtitle = subtitle;
    }

  public int getIconWidth()
    {
        return iconWidth;
    }

  public void setIconWidth(int width)
    {
        this.iconWidth = width;
    }

  public int getIconHeight()
    {
        return iconHeight;
    }

  public void setIconHeight(int height)
    {
        this.iconHeight = height;
    }
}
