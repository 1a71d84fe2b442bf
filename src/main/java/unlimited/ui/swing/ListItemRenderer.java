/*
 * List cell renderer that copies the text, icon, border, alignment and colours of a JLabel list
 * element onto one reused label, and uses the list's selection colours only for selected elements
 * that are draggable.
 */
package unlimited.ui.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ListItemRenderer extends JLabel implements ListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, 
    	int index, boolean isSelected, boolean cellHasFocus) {
    // Every list element must be a JLabel, or this cast throws ClassCastException.
    setText(((JLabel)value).getText());
    setIcon(((JLabel)value).getIcon());
    setBorder(((JLabel)value).getBorder());
    setHorizontalAlignment(((JLabel)value).getHorizontalAlignment());
    setOpaque(true);
	// The DraggableLabel cast runs only for selected cells because && short-circuits, yet every
	// selected element must then be a DraggableLabel.
	if (isSelected && ((DraggableLabel)value).isDraggable()) {
	    setBackground(list.getSelectionBackground());
	    setForeground(list.getSelectionForeground());
	}
	else {
	    setBackground(((JLabel)value).getBackground());
	    setForeground(((JLabel)value).getForeground());
	}
    setEnabled(list.isEnabled());
    setFont(list.getFont());
	return this;
    }
}
