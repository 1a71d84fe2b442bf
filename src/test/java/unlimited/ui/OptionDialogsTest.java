/*
 * Checks OptionDialogs' modal forms by arming a DialogAnswer for a title and button before each
 * blocking call. It then compares what the call returns and mostly confirms with answered() that
 * the dialog closed on the press. Dialogs are owned by the frame boss, or, for the Ftp forms, by
 * the frame holding the applet.
 */
package unlimited.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.awt.Frame;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import unlimited.ftp.FtpApplet;
import unlimited.ftp.TestHost;

public class OptionDialogsTest {
	/**
	 * Never shown; it only owns the dialogs and is disposed after all tests.
	 */
	static Frame boss = new Frame("boss");

	@AfterAll
	static void close() {
		boss.dispose();
	}

	static JTextField field(java.awt.Dialog d) {
		// Reaches the text field by position, as the first child of the content pane's second
		// component, so a change of dialog layout breaks it.
		return (JTextField) ((java.awt.Container) ((javax.swing.JDialog) d).getContentPane().getComponent(1)).getComponent(0);
	}

	@Test
	void confirmAndChoiceGiveThePressedButton() throws Exception {
		Properties labels = new Properties();
		// These labels rename the yes and no buttons, so the dialog is answered by pressing Sure
		// or Never.
		labels.put("DIALOG.YES", "Sure");
		labels.put("DIALOG.NO", "Never");
		DialogAnswer answer = DialogAnswer.press("Delete", "Sure");
		assertTrue(OptionDialogs.confirm(boss, labels, "Delete", "Delete the file?", true));
		assertTrue(answer.answered());
		answer = DialogAnswer.press("Delete", "Never");
		assertFalse(OptionDialogs.confirm(boss, labels, "Delete", "Delete the file?", true));
		assertTrue(answer.answered());

		String[] buttons = { "Yes", "No", "Yes to All", "No to All" };
		int[] choices = { OptionDialogs.YES, OptionDialogs.NO, OptionDialogs.YES_TO_ALL, OptionDialogs.CANCEL };
		// Even rounds use askChoice and odd ones showOptions: i = 3 presses No to All in
		// showOptions, which gives CANCEL.
		for (int i = 0; i < buttons.length; i++) {
			answer = DialogAnswer.press("Overwrite", buttons[i]);
			assertEquals(choices[i], i % 2 == 0 ? OptionDialogs.askChoice(boss, "Overwrite", "a.txt exists", true)
					: OptionDialogs.showOptions(boss, "Overwrite", "a.txt exists", true));
			assertTrue(answer.answered());
		}
	}

	@Test
	void promptsGiveTheTextOrNull() throws Exception {
		DialogAnswer answer = DialogAnswer.press("Folder", "Ok", d -> field(d).setText("reports"));
		assertEquals("reports", OptionDialogs.promptText(boss, "Folder", "New folder name", false, true));
		assertTrue(answer.answered());
		answer = DialogAnswer.press("Folder", "Cancel");
		assertNull(OptionDialogs.promptTextWithDefault(boss, "Folder", "New folder name", "new", false, true));
		assertTrue(answer.answered());

		// Enter in the field counts as OK
		answer = DialogAnswer.press("Password", "Cancel", d -> {
			// The fourth argument true makes the prompt a password field.
			assertTrue(field(d) instanceof JPasswordField);
			field(d).setText("s3cret");
			// Enter closes the dialog from here, so the Cancel press is skipped because the dialog
			// is no longer showing; the returned text shows that OK won.
			field(d).postActionEvent();
		});
		assertEquals("s3cret", OptionDialogs.promptText(boss, "Password", "Password for ann", true, true));
		assertTrue(answer.answered());
	}

	@Test
	void listMessageAndPanelDialogs() throws Exception {
		Vector<String> items = new Vector<String>();
		items.add("ASCII");
		items.add("Binary");
		// The Choice is the content pane's first component, and index 1 is Binary.
		DialogAnswer answer = DialogAnswer.press("Mode", "Ok", d -> ((Choice) ((javax.swing.JDialog) d).getContentPane().getComponent(0)).select(1));
		assertEquals("Binary", OptionDialogs.chooseItem(boss, "Mode", items, true));
		assertTrue(answer.answered());

		// The first line with its newline is 21 characters, which substring(21) below drops; trim
		// drops the last trailing space.
		String message = "The transfer failed.\n" + "The server closed the connection while the file was being sent. ".repeat(4);
		answer = DialogAnswer.press("Error", "Ok");
		assertTrue(OptionDialogs.acknowledge(boss, "Error", message, true));
		assertTrue(answer.answered());
		WrappedLabel label = (WrappedLabel) ((javax.swing.JDialog) answer.dialog).getContentPane().getComponent(0);
		Vector lines = label.getLines();
		assertEquals("The transfer failed.", lines.elementAt(0));
		assertTrue(lines.size() > 2);
		// Joining the wrapped lines with single spaces gives back the text, so wrapping breaks
		// only at spaces.
		assertEquals(message.substring(21).trim(), String.join(" ", lines.subList(1, lines.size())));
		for (Object line : lines) {
			assertTrue(label.getFontMetrics(label.getFont()).stringWidth((String) line) <= 400);
		}
		assertTrue(label.getHeight() >= lines.size() * label.getFontMetrics(label.getFont()).getHeight());

		JPanel panel = new JPanel();
		panel.add(new JLabel("Details"));
		answer = DialogAnswer.press("Info", "Ok");
		assertTrue(OptionDialogs.showPanel(boss, "Info", panel, true));
		assertTrue(answer.answered());
		// The panel becomes the content pane itself.
		assertSame(((javax.swing.JDialog) answer.dialog).getContentPane(), panel.getParent());
	}

	@Test
	void ftpFormsUseTheAppletsLanguage() throws Exception {
		FtpApplet applet = new TestHost("http://localhost/").applet();
		Frame frame = new Frame();
		// The frame holding the applet becomes the dialogs' owner.
		frame.add(applet);
		DialogAnswer answer = DialogAnswer.press("Quit", "Yes");
		assertTrue(OptionDialogs.confirmFtp(applet, "Quit", "Stop the transfer?"));
		assertTrue(answer.answered());
		assertSame(frame, answer.dialog.getOwner());
		answer = DialogAnswer.press("Overwrite", "Yes to All");
		// Buttons here come from the applet's language, so OK is in capitals where the plain forms
		// show Ok; the returned value alone shows the press.
		assertEquals(OptionDialogs.YES_TO_ALL, OptionDialogs.askChoiceFtp(applet, "Overwrite", "a.txt exists"));
		answer = DialogAnswer.press("Overwrite", "No");
		assertEquals(OptionDialogs.NO, OptionDialogs.showOptionsFtp(applet, "Overwrite", "a.txt exists"));
		answer = DialogAnswer.press("Rename", "OK", d -> field(d).setText("b.txt"));
		assertEquals("b.txt", OptionDialogs.promptTextWithDefaultFtp(applet, "Rename", "New name", "a.txt", false));
		answer = DialogAnswer.press("Rename", "Cancel");
		assertNull(OptionDialogs.promptTextFtp(applet, "Rename", "New name", false));
		answer = DialogAnswer.press("Done", "OK");
		assertTrue(OptionDialogs.acknowledgeFtp(applet, "Done", "All files sent"));
		assertTrue(answer.answered());
		frame.dispose();
	}
}
