/*
 * Places a container's children in one column and reports the size that column needs.
 * layoutContainer sets each visible child's bounds from the top inset downward. minimumLayoutSize
 * and preferredLayoutSize sum the heights of the same visible children and take the widest one.
 * Hidden children get no space and no gap. The layout keeps no per-component state, so
 * addLayoutComponent and removeLayoutComponent do nothing.
 */
package unlimited.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A LayoutManager that stacks the visible components of a container
 * vertically, each stretched to the container's inner width and separated
 * by a fixed gap.
 */

public class QueueLayout implements LayoutManager
{
    private int gap = 0;

    public QueueLayout()
    {
        this(0);
    }
    
    /**
     * A negative gap is clamped to 0, so QueueLayout(-3) spaces children as QueueLayout(0) would.
     */
    public QueueLayout(int gap)
    {
        if (gap < 0)
        {
            this.gap = 0;
        }
        else
        {
            this.gap = gap; 
        }
    }
    
    public void addLayoutComponent(String name, Component comp){};

    /**
     * Each visible child gets the full inner width whatever its preferred width, but only its
     * preferred height. The container's own height is never consulted, so children that fall below
     * the bottom edge are still placed there. With a top inset of 2, gap 4 and children 20 and 30
     * tall, they land at y = 2 and y = 26.
     */
    public void layoutContainer(Container target)
    {
        Insets insets = target.getInsets();
        int width = target.getSize().width;
        int leftover = width - insets.left - insets.right;
        int ncomponents = target.getComponentCount();
        Component comp;
        if (ncomponents == 0)
            return;
        Dimension d;
        int y = insets.top;
        int x = insets.left;
        for(int i = 0; i < ncomponents; i++)
        {
            comp = target.getComponent(i);
            if(comp.isVisible())
            {
                d = comp.getPreferredSize();
                comp.setBounds(x, y, leftover, d.height);
                y += d.height + gap;
            }
        }
    }
    
    public Dimension minimumLayoutSize(Container target)
    {
        Insets insets = target.getInsets();
        int x = 0;
        int y = 0;
        int ncomponents = target.getComponentCount();
        int nvisible = 0;
        Component comp;
        Dimension comp_min;
        for(int i = 0; i < ncomponents; i++)
        {
            comp = target.getComponent(i);
            if(comp.isVisible())
            {
                nvisible++;
                comp_min = comp.getMinimumSize();
                x = Math.max(x, comp_min.width);
                y += comp_min.height;
            }
        }
        // The gap is added once per visible child, as layoutContainer does. Three children, one
        // hidden, with gap 5 add 10.
        return new Dimension(x + insets.left + insets.right, 
            y + insets.top + insets.bottom + (nvisible * gap));
    }

    /**
     * Uses preferred sizes where minimumLayoutSize uses minimum sizes, so the height matches what
     * layoutContainer consumes, including the gap after the last visible child.
     */
    public Dimension preferredLayoutSize(Container target)
    {
        Insets insets = target.getInsets();
        int x = 0;
        int y = 0;
        int ncomponents = target.getComponentCount();
        int nvisible = 0;
        Component comp;
        Dimension comp_pref;
        for(int i = 0; i < ncomponents; i++)
        {
            comp = target.getComponent(i);
            if(comp.isVisible())
            {
                nvisible++;
                comp_pref = comp.getPreferredSize();
                x = Math.max(x, comp_pref.width);
                y += comp_pref.height;
            }
        }
        return new Dimension(x + insets.left + insets.right, 
            y + insets.top + insets.bottom + (nvisible * gap));
    }
    
    public void removeLayoutComponent(Component comp){}
}
