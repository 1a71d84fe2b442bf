/*
 * Drives the AWT controls inside a real Frame, giving them FtpApplet's English strings where they
 * need them and disposing the frame after each test. Checks that depend on the window system go
 * through DialogAnswer.await with a condition that holds only once the window system has caught
 * up. Drawn pixels are read either from an off-screen image or from the screen with Robot. Modal
 * answers and clicks go through DialogAnswer.press and click.
 */
package unlimited.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import unlimited.core.transfer.StatusListener;
import unlimited.ftp.FtpApplet;
import unlimited.ftp.TestHost;

public class ControlsTest {
	Frame frame = new Frame("controls");

	@AfterEach
	void close() {
		frame.dispose();
	}

	/**
	 * Added to the frame, so the applet has a parent frame for the dialogs built from it.
	 */
	FtpApplet applet() throws Exception {
		FtpApplet applet = new TestHost("http://localhost/").applet();
		frame.add(applet);
		return applet;
	}

	@Test
	void fileListShowsTreeEntriesAndSelectsWithCtrl() throws Exception {
		FileListBox list = new FileListBox(12);
		list.setProperties(applet().getLanguageProperties());
		list.setPath("/home/ann/");
		// Each entry matches the item at the same index below: each leading | adds two spaces of
		// indent, <1024 is left out of the shown name, ?.. shows the current path, and ?HOME,
		// ?DESKTOP and ?MYDOCS show their language strings.
		list.setEntries(new Vector<String>(Arrays.asList("?..", "???/", "|home/", "||ann/", "|||notes.txt<1024",
				"?HOME", "?DESKTOP", "?MYDOCS", "??|net/server")));
		assertArrayEquals(new String[] { "/home/ann/", "|-/", "  home/", "    ann/", "      notes.txt", "Home", "Desktop",
				"My Documents", "  |-server" }, list.getItems());
		// Gives the name without indent or size, and the bare code for a special entry.
		assertEquals("notes.txt", list.getEntryName(4));
		assertEquals("HOME", list.getEntryName(5));
		list.selectAllFiles();
		// Only the three tree entries are taken, not the path line, the root or the named places.
		assertEquals("[home/, ann/, notes.txt]", list.getSelectedEntries().toString());

		frame.add(list);
		frame.pack();
		frame.setVisible(true);
		list.setMultipleMode(false);
		list.deselectAll();
		// Holding Control switches the list into multiple mode, so the two selects below stay
		// selected together.
		list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, 5, 5, 1, false));
		list.select(2);
		list.select(4);
		assertEquals(2, list.getSelectedCount());
		// Releasing Control and then pressing without it returns the list to single selection.
		list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
		assertFalse(list.isMultipleMode());
	}

	@Test
	void iconLabelSizesPaintsAndFiresOnPresses() throws Exception {
		BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 16, 16);
		IconLabel label = new IconLabel("/files/docs/report.pdf", red, 19, 40, "12 KB");
		frame.add(label);
		frame.pack();
		Dimension size = label.getPreferredSize();
		int textWidth = label.getFontMetrics(label.getFont()).stringWidth("report.pdf");
		// The width is 19 plus the width of the file name alone, without its folders, plus 4.
		assertEquals(19 + textWidth + 4, size.width);
		// With the 16-pixel image, the icon height is expected to be 26.
		assertEquals(26, label.getIconHeight());

		label.setSize(size);
		BufferedImage painted = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		label.paint(painted.getGraphics());
		// A pixel 9 across and 8 above the bottom falls inside the red icon; the top right corner
		// stays white.
		assertEquals(0xFF0000, painted.getRGB(9, size.height - 8) & 0xFFFFFF);
		assertEquals(0xFFFFFF, painted.getRGB(size.width - 1, 0) & 0xFFFFFF);
		assertEquals("/files/docs/report.pdf", label.getPath());
		// an image still loading has no height yet and leaves the icon box as it is
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(red, "png", png);
		IconLabel loading = new IconLabel("a.png", Toolkit.getDefaultToolkit().createImage(png.toByteArray()), 19, 40);
		assertTrue(DialogAnswer.await(() -> loading.getPreferredSize().height > 0 && loading.getIconHeight() == 26));

		Vector<String> events = new Vector<String>();
		label.addItemListener(e -> events.add("item " + e.getStateChange()));
		label.addActionListener(e -> events.add("action"));
		// 16 is InputEvent.BUTTON1_MASK and 4 is BUTTON3_MASK: the right press fires nothing, and
		// the three left presses fire item, action, item in turn.
		for (int modifiers : new int[] { 16, 4, 16, 16 }) {
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, modifiers, 3, 3, 1, false));
		}
		assertEquals("[item " + ItemEvent.SELECTED + ", action, item " + ItemEvent.SELECTED + "]", events.toString());
	}

	@Test
	void progressDialogShowsProgressRateAndTimeLeft() throws Exception {
		ProgressDialog dialog = new ProgressDialog(applet(), frame);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// the window system may report an older position first
		assertTrue(DialogAnswer.await(() -> dialog.getX() == screen.width / 2 - 200), "" + dialog.getX());
		Vector<String> commands = new Vector<String>();
		dialog.addCancelListener(e -> commands.add(e.getActionCommand()));
		dialog.setVisible(true);

		dialog.setTotalBytes(1048576);
		dialog.setStatus("big.iso");
		// 50 percent, 524288 bytes done and 100 KB/s: the title shows 50%, the size 512KB of 1MB,
		// and the 512 KB left take 5.12 seconds, shown as 0 min 5 sec.
		dialog.updateProgress(50, 524288, 100.0);
		assertEquals("50%", dialog.getTitle());
		assertEquals("512KB of 1MB", dialog.sizeLabel.getText());
		assertEquals("100.0 KB/s", dialog.speedLabel.getText());
		assertEquals("0 min 5 sec", dialog.timeLabel.getText());
		// A percent over 100 counts as complete, and a zero rate leaves the time unknown.
		dialog.updateProgress(150, 1048576, 0);
		assertTrue(dialog.isComplete());
		assertEquals("unknown", dialog.timeLabel.getText());
		// A negative percent shows Transferring instead of a number.
		dialog.updateProgress(-1, 10, 1.5);
		assertEquals("Transferring", dialog.getTitle());
		// 500 bytes round up to 1KB, and 1572864 bytes are 1.5MB.
		assertEquals("1KB", dialog.formatBytes(500));
		assertEquals("1.5MB", dialog.formatBytes(1572864));
		// reset returns the title to 0% and the size to unknown.
		dialog.reset();
		assertEquals("0%", dialog.getTitle());
		assertEquals("unknown", dialog.sizeLabel.getText());

		// the bar is read off the screen, once the window system has drawn the dialog
		Robot robot = new Robot();
		Point bar = dialog.progressBar.getLocationOnScreen();
		assertTrue(DialogAnswer.await(() -> {
			// The rate is cut to one decimal, not rounded: 12.39 shows as 12.3. At 50 percent, the
			// pixel 50 across the bar is expected to read bluish, inside the fill.
			dialog.updateRate(50, 12.39);
			Color c = robot.getPixelColor(bar.x + 50, bar.y + 12);
			return c.getBlue() > c.getRed();
		}));
		assertEquals("12.3 KB/s", dialog.speedLabel.getText());
		assertTrue(DialogAnswer.await(() -> {
			// At 10 percent that pixel is expected to read grey, with equal blue and red.
			dialog.updatePercent(10);
			Color c = robot.getPixelColor(bar.x + 50, bar.y + 12);
			return c.getBlue() == c.getRed();
		}));
		// The click is expected to fire the cancel listeners with command CANCEL.
		DialogAnswer.click(dialog.cancelButton);
		assertTrue(DialogAnswer.await(() -> commands.contains("CANCEL")));
		dialog.dispose();
	}

	@Test
	void transferDialogFollowsItsTransferAndCancelsIt() throws Exception {
		FtpApplet applet = applet();
		StatusListener download = new StatusListener();
		TransferProgressDialog dialog = new TransferProgressDialog(download, applet, frame);
		// With more than one file, the status line shows the name with its index and the count.
		download.setFile("a.txt", 2, 3);
		download.setDownloadProgress(512, 1024, 1.0);
		assertEquals("a.txt (2 of 3)", dialog.statusLabel.getText());
		assertEquals("50%", dialog.getTitle());
		StatusListener next = new StatusListener();
		dialog.setTransfer(next);
		download.setFile("old.txt", 1, 1);
		// After setTransfer, the old listener's report no longer reaches the dialog; only b.txt
		// shows.
		next.setFile("b.txt", 1, 1);
		assertEquals("b.txt", dialog.statusLabel.getText());

		StatusListener upload = new StatusListener();
		// The true argument makes the dialog follow upload progress: an unknown total shows
		// Transferring, and 3 of 4 gives 75%.
		TransferProgressDialog uploadDialog = new TransferProgressDialog(upload, applet, frame, true);
		upload.setUploadProgress(10, 0, 1.0);
		assertEquals("Transferring", uploadDialog.getTitle());
		upload.setUploadProgress(3, 4, 1.0);
		assertEquals("75%", uploadDialog.getTitle());
		// With confirmation off, Cancel sets the listener's flag and closes the dialog at once.
		uploadDialog.setConfirmCancel(false);
		uploadDialog.setVisible(true);
		DialogAnswer.click(uploadDialog.cancelButton);
		assertTrue(DialogAnswer.await(() -> upload.isCancelled() && !uploadDialog.isDisplayable()));

		dialog.setVisible(true);
		// Set up before the click, so the Confirm? dialog has Yes pressed when it appears.
		DialogAnswer answer = DialogAnswer.press("Confirm?", "Yes");
		DialogAnswer.click(dialog.cancelButton);
		assertTrue(answer.answered());
		assertTrue(DialogAnswer.await(() -> next.isCancelled() && dialog.isCancelled() && !dialog.isDisplayable()));
		// Only the transfer the dialog follows now is cancelled; the replaced one is left alone.
		assertFalse(download.isCancelled());
	}

	@Test
	void transferQueueListsConnectionPanels() {
		TransferQueuePanel queue = new TransferQueuePanel();
		frame.add(queue);
		ConnectionPanel first = new ConnectionPanel("ftp.one.example");
		queue.setItems(new Vector<Panel>(Arrays.asList(first, new ConnectionPanel("ftp.two.example"))));
		assertEquals(2, queue.getCount());
		assertTrue(queue.contains(first));
		queue.remove(0);
		// Removing index 0 moves the second panel to the front, and its text is that
		// ConnectionPanel's title.
		assertEquals("ftp.two.example", queue.getItemText(0));
		queue.clear();
		assertTrue(queue.isEmpty());
		// An empty queue shows a single label as its first component.
		assertEquals("Transfer Queue is empty", ((Label) queue.getComponent(0)).getText());
	}

	@Test
	void queueLayoutStacksTheVisibleComponents() {
		Panel panel = new Panel(new QueueLayout(5));
		Canvas hidden = new Canvas();
		for (Canvas c : new Canvas[] { new Canvas(), hidden, new Canvas() }) {
			c.setPreferredSize(new Dimension(40, 20));
			c.setMinimumSize(new Dimension(30, 10));
			panel.add(c);
		}
		hidden.setVisible(false);
		// The hidden canvas is skipped, and each visible one takes its height plus a gap of 5
		// below: 20+5+20+5 = 50 preferred and 10+5+10+5 = 30 minimum, as wide as the widest.
		assertEquals(new Dimension(40, 50), panel.getPreferredSize());
		assertEquals(new Dimension(30, 30), panel.getMinimumSize());
		panel.setSize(100, 50);
		panel.doLayout();
		// The third canvas sits below the first's 20 pixels and gap, at y 25, stretched to the
		// panel's full width of 100 at its preferred height of 20.
		assertEquals(new java.awt.Rectangle(0, 25, 100, 20), panel.getComponent(2).getBounds());
	}

	@Test
	void scrollContainerKeepsOneChild() {
		ScrollContainer scroll = new ScrollContainer();
		Label first = new Label("first");
		Label second = new Label("second");
		scroll.addContent(first);
		scroll.addContent(second);
		// addContent replaces the child rather than adding a second one.
		assertEquals(1, scroll.getComponentCount());
		assertSame(second, scroll.getComponent(0));
	}
}
