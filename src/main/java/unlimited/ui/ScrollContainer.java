/*
 * A ScrollPane that shows scrollbars only as needed unless another policy is given.
 */
package unlimited.ui;

import java.awt.Component;
import java.awt.ScrollPane;

public class ScrollContainer extends ScrollPane
{
    public ScrollContainer()
    {
        super(ScrollPane.SCROLLBARS_AS_NEEDED);
    }
    public ScrollContainer(int scrollbarPolicy)
    {
        super(scrollbarPolicy);
    }

    //add a component to this container
    public void addContent(Component comp)
    {
        // ScrollPane.addImpl replaces any existing child, so each call swaps the scrolled content.
        addImpl(comp, null, 0);
    }
}
