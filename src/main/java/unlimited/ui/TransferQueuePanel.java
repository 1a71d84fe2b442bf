package unlimited.ui;

import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * The Class TransferQueuePanel.
 */
public class TransferQueuePanel extends Panel implements MouseListener {

    /** The items. */
    private Vector items = null;

    /**
	 * Instantiates a new transfer queue panel.
	 */
    public TransferQueuePanel() {
        // items starts as an empty Vector, so isEmpty, contains and getCount work before setItems
        // is called.
        super(new QueueLayout(0));
        addMouseListener(this);
        items = new Vector();
    }

    /**
	 * Sets the items.
	 * 
	 * @param items
	 *            the new items
	 */
    public void setItems(Vector items) {
        // Keeps the caller's Vector itself, so remove and removeItem also change the caller's
        // list. A null vector fails with NullPointerException in refreshPanels.
        this.items = items;
        refreshPanels();
    }

    /**
	 * Clears content of the queuelist.
	 */
    public void clear() {
        items = new Vector();
        refreshPanels();
    }

    /**
	 * Identifies if the object is contained in the list.
	 * 
	 * @param obj
	 *            The object to check
	 * @return True if the object was found
	 */
    public boolean contains(Object obj) {
        return items.contains(obj);
    }

    /**
	 * Rebuilds the displayed panels from the items.
	 * 
	 */
    private void refreshPanels() {

        // Every item goes into one inner panel. Each element must be a Panel, or the cast throws
        // ClassCastException.
        Panel drawPanel = new Panel(new QueueLayout(0));
        int i = 0;
        // The old children are dropped while the panel is hidden. validate() then lays out the new
        // ones before it is shown again.
        setVisible(false);
        removeAll();

        if (!isEmpty()) {

            for (; i < items.size(); i++) {
                drawPanel.add((Panel) items.elementAt(i));

            }

            if (i != 0) {
                add(drawPanel);
            }

        } else {
            add(new Label("Transfer Queue is empty"));
        }
        validate();
        setVisible(true);

    }

    /**
	 * Identifies if the list is empty.
	 * 
	 * @return the boolean
	 */
    public boolean isEmpty() {
        return items.size() == 0;
    }

    /**
	 * Returns the number of connection panels.
	 * 
	 * @return the count
	 */
    public int getCount() {
        return items.size();
    }

    /**
	 * Get title text from the connection panel at the specified index.
	 * 
	 * @param idx
	 *            The item index
	 * @return The item text
	 */
    public String getItemText(int idx) {
        // Items read here must be ConnectionPanel instances, which is stricter than the Panel that
        // refreshPanels requires.
        return ((ConnectionPanel) items.elementAt(idx)).toString();
    }

    /**
	 * Removes the item at the specified index.
	 * 
	 * @param idx
	 *            The index of the item to be removed
	 */
    @Override
    public void remove(int idx) {
        // This overrides Container.remove(int), so the index refers to the queue items, not to
        // child components. An index out of range throws ArrayIndexOutOfBoundsException.
        items.removeElementAt(idx);
        refreshPanels();
    }

    /**
	 * Removes the param item.
	 * 
	 * @param item
	 *            The item to be removed
	 */
    public void removeItem(Object item) {
        // Removes only the first equal element. An absent item changes nothing but still triggers
        // a rebuild.
        items.removeElement(item);
        refreshPanels();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent arg0) {
    }

}
