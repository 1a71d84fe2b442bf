/*
 * A label that can be dragged out as plain text. Every constructor gives it a 5-pixel horizontal
 * border and registers it with its own DragSource, so a drag gesture calls dragGestureRecognized.
 * That method then starts a drag that carries the label's current text, unless dragging has been
 * turned off. The indent methods widen the left border to show a nesting level.
 */
package unlimited.ui.swing;

import java.awt.Image;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class DraggableLabel extends JLabel
    implements Serializable, DragSourceListener, DragGestureListener {
    JLabel label;
    int indent = 0;
    /**
     * Pixels of extra left border per indent level.
     */
    int indentStep = 10;
    
    /**
     * When false, gestures are still recognized but no drag starts.
     */
    private boolean draggable = true;
    
    DragSource dragSource = null;
    
    public DraggableLabel() {
        super();
	setBorder(new EmptyBorder(0,5,0,5));
        dragSource = new DragSource();
        // The label is both the component watched for gestures and the listener that receives
        // them, limited to copy actions.
        dragSource.createDefaultDragGestureRecognizer(this, 
                                                      DnDConstants.ACTION_COPY, this);
    }
    
    public DraggableLabel(String text) {
        super(text);
	setBorder(new EmptyBorder(0,5,0,5));
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, 
                                                      DnDConstants.ACTION_COPY, this);
    }
    
    public DraggableLabel(String text, Image icon) {
        super(text, new ImageIcon(icon), SwingConstants.LEFT);
	setBorder(new EmptyBorder(0,5,0,5));
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, 
                                                      DnDConstants.ACTION_COPY, this);
    }
    
    public DraggableLabel(String text, Icon icon) {
        super(text, icon, SwingConstants.LEFT);
	setBorder(new EmptyBorder(0,5,0,5));
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(this, 
                                                      DnDConstants.ACTION_COPY, this);
    }
    
    public int getIndent() { return indent; }
    // the left border grows by indentStep pixels per indent level
    public void setIndent(int i) {
        indent = i;
        // Adds indent*indentStep to the base 5px, e.g. indent 3 with step 10 gives a 35px left
        // border; negative values shrink it.
        setBorder(new EmptyBorder(0,i*indentStep + 5,0,5));
    }
    public void setDraggable(boolean b) { draggable = b; }
    public boolean isDraggable() { return draggable; }

    
    public void dragGestureRecognized(DragGestureEvent dge) {
        if (!draggable) return;
        System.out.println("gesture");
        // Takes the text at drag time, so later changes to the label's text do not affect a drag
        // already in progress.
        StringSelection text = new StringSelection(getText());
        dragSource.startDrag(dge, DragSource.DefaultMoveDrop, text, this);
    }
    public void dragDropEnd(DragSourceDropEvent dsde) {}
    public void dragEnter(DragSourceDragEvent dsde) {
        System.out.println("enter");
    }
    public void dragExit(DragSourceEvent dse) {}
    public void dragOver(DragSourceDragEvent dsde) {}
    public void dropActionChanged(DragSourceDragEvent dsde) {}

}
