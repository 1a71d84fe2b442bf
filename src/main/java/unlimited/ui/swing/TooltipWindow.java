/*
 * Borderless pop-up window that shows a pale-yellow text label just below and to the right of the
 * mouse position of a given event, placed in screen coordinates. showBriefly then displays it for
 * a fixed time and disposes it.
 */
package unlimited.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import unlimited.ui.IconLabel;

public class TooltipWindow extends Window {
    /**
     * Offset of the tip from the pointer, in pixels.
     */
    int offsetX = 10, offsetY = 5;

    public TooltipWindow(Frame f, MouseEvent me,  String tipText) {
        super(f);
        
        // Converts the event point to screen coordinates, e.g. a click at (4,6) in a component at
        // screen (100,200) places the tip at (114,211).
        Point srcLocation = ((Component)me.getSource()).getLocationOnScreen();
        Point tipLocation = new Point(me.getPoint().x + srcLocation.x + offsetX,
                                      me.getPoint().y + srcLocation.y + offsetY);
        IconLabel tip = new IconLabel(tipText, true);
        tip.setBackground(new Color(0xFF, 0xFF, 0xDC));
        add(tip);
        // Sizes the window to the label before positioning it.
        pack();
        setLocation(tipLocation);
    }

    // shows the tip for three seconds on a background thread, then releases its window
    public void showBriefly() {
        (new Thread() {
            public void run() {
                setVisible(true);
                show();
                // An interrupt cuts the wait short, but the window is still hidden and disposed.
                try { Thread.sleep(3000); } catch (Exception e) { }
                hide();
                setVisible(false);
                // Releases the window's native resources, so this instance cannot be shown again.
                dispose();
            }
        }).start();
    }
}
