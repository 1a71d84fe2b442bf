/*
 * Shows the Swing controls in a frame, drives them through DialogAnswer's click and await, and
 * checks what they fire, render, drag and show. Each test gets a fresh frame, and close disposes
 * every window afterwards, including the demo frame that showDemo opens.
 */
package unlimited.ui.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import unlimited.common.util.IconLibrary;
import unlimited.ui.DialogAnswer;

public class SwingControlsTest {
	Frame frame = new Frame("swing controls");

	@AfterEach
	void close() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	void toolBarButtonsFireTheirCommands() throws Exception {
		Vector<String> commands = new Vector<String>();
		Icon icon = IconLibrary.upFolderIcon();
		// The entry with a null icon gets no button in the bar, yet buttons keeps its slot, so
		// index 2 is still Delete.
		ButtonToolBar bar = new ButtonToolBar(new Icon[] { icon, null, icon }, new String[] { "Up", "None", "Delete" },
				new String[] { "UP", "NONE", "DELETE" }, e -> commands.add(e.getActionCommand()));
		frame.add(bar);
		frame.pack();
		frame.setVisible(true);
		assertEquals(2, bar.getComponentCount());
		assertEquals("Delete", bar.buttons[2].getToolTipText());
		DialogAnswer.click(bar.buttons[0]);
		// The first call disables Delete, and the one-element array then leaves the buttons past
		// it as they were, so the click on Delete fires nothing and the commands are [UP, UP].
		bar.setButtonsEnabled(new boolean[] { true, true, false });
		bar.setButtonsEnabled(new boolean[] { true });
		DialogAnswer.click(bar.buttons[2]);
		DialogAnswer.click(bar.buttons[0]);
		// click only queues the press, so the commands are awaited.
		assertTrue(DialogAnswer.await(() -> commands.size() == 2));
		assertEquals("[UP, UP]", commands.toString());
		assertFalse(bar.buttons[2].isEnabled());

		ButtonToolBar.showDemo(new String[0]);
		Frame demo = null;
		for (Window w : Window.getWindows()) {
			// The demo frame is found by its title among all windows.
			if (w instanceof Frame && "test toolbar".equals(((Frame) w).getTitle())) {
				demo = (Frame) w;
			}
		}
		assertTrue(demo.isShowing());
		assertEquals(7, ((ButtonToolBar) demo.getComponent(0)).getComponentCount());
	}

	@Test
	void labelsRenderInAListAndDragTheirText() throws Exception {
		DraggableLabel file = new DraggableLabel("report.pdf", IconLibrary.upFolderIcon());
		file.setIndent(2);
		DraggableLabel locked = new DraggableLabel("locked");
		locked.setDraggable(false);
		locked.setBackground(Color.yellow);
		JList<Object> list = new JList<Object>(new Object[] { file, locked });
		ListItemRenderer renderer = new ListItemRenderer();
		list.setCellRenderer(renderer);

		JLabel cell = (JLabel) renderer.getListCellRendererComponent(list, file, 0, true, false);
		assertEquals("report.pdf", cell.getText());
		assertSame(file.getIcon(), cell.getIcon());
		// An indent of 2 gives a left inset of 25 pixels.
		assertEquals(25, cell.getInsets().left);
		assertEquals(list.getSelectionBackground(), cell.getBackground());
		cell = (JLabel) renderer.getListCellRendererComponent(list, locked, 1, true, false);
		// A label's own background wins over the list's selection background.
		assertEquals(Color.yellow, cell.getBackground());
		assertEquals(list.getFont(), cell.getFont());

		Vector<Object> dragged = new Vector<Object>();
		// startDrag is replaced to record the string the label offers, or the exception, instead
		// of dragging.
		file.dragSource = new DragSource() {
			public void startDrag(DragGestureEvent trigger, Cursor cursor, Transferable t, DragSourceListener l) {
				try {
					dragged.add(t.getTransferData(DataFlavor.stringFlavor));
				} catch (Exception e) {
					dragged.add(e);
				}
			}
		};
		frame.add(file);
		frame.pack();
		frame.setVisible(true);
		file.dispatchEvent(new MouseEvent(file, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		// Drags 4 pixels at a time up to x = 26; one entry in dragged means the drag started once.
		for (int x = 6; x < 30; x += 4) {
			file.dispatchEvent(new MouseEvent(file, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, 5, 0, false));
		}
		assertEquals("[report.pdf]", dragged.toString());
	}

	@Test
	void tooltipShowsBesideThePointerForThreeSeconds() throws Exception {
		Canvas target = new Canvas();
		target.setSize(100, 40);
		frame.add(target);
		frame.pack();
		frame.setVisible(true);
		// getLocationOnScreen throws until the canvas is showing.
		assertTrue(DialogAnswer.await(target::isShowing));
		TooltipWindow tip = new TooltipWindow(frame, new MouseEvent(target, MouseEvent.MOUSE_MOVED, 0, 0, 20, 30, 0, false), "Upload the file");
		Point at = target.getLocationOnScreen();
		// The pointer at (20, 30) in the canvas puts the tip at 30 and 35, which is 10 pixels
		// right of the pointer and 5 below it.
		assertTrue(DialogAnswer.await(() -> new Point(at.x + 30, at.y + 35).equals(tip.getLocation())), "" + tip.getLocation());
		long start = System.currentTimeMillis();
		tip.showBriefly();
		assertTrue(DialogAnswer.await(tip::isShowing));
		Thread.sleep(2000);
		// Still up after two seconds, then gone within five more, and no sooner than three seconds
		// from the start.
		assertTrue(tip.isShowing());
		assertTrue(DialogAnswer.await(() -> !tip.isShowing()));
		assertTrue(System.currentTimeMillis() - start >= 3000);
	}
}
