/*
 * Polls from its own thread, which the constructor starts, so the answer must be made before the
 * blocking call that shows the modal dialog. run looks through all windows with find, runs before
 * on the event thread, presses with click and then waits with await. dialog and answered are
 * volatile because the test thread reads them once answered() has joined.
 */
package unlimited.ui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Answers the next dialog with a given title the way a user does: it does its part in the dialog,
 * then, if the dialog is still open, presses one of its buttons. A dialog that does not come, or does not close on the
 * press, within ten seconds is hidden, so the test fails instead of hanging; answered() tells.
 */
public class DialogAnswer extends Thread {
	final String title;
	final String button;
	final Consumer<Dialog> before;
	/**
	 * Stays null when no dialog with both the title and the button showed.
	 */
	public volatile Dialog dialog;
	volatile boolean answered;

	DialogAnswer(String title, String button, Consumer<Dialog> before) {
		this.title = title;
		this.button = button;
		this.before = before;
		start();
	}

	public static DialogAnswer press(String title, String button, Consumer<Dialog> before) {
		return new DialogAnswer(title, button, before);
	}

	public static DialogAnswer press(String title, String button) {
		return new DialogAnswer(title, button, d -> {});
	}

	public void run() {
		try {
			// 200 rounds of 50 ms make the ten seconds.
			for (int i = 0; i < 200 && dialog == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows()) {
					Component b = find(w, button);
					// find runs on every window first, so a dialog counts only if it holds the
					// named button.
					if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()) && b != null) {
						dialog = (Dialog) w;
						Thread.sleep(300);
						// invokeAndWait finishes before's changes on the event thread ahead of the
						// press; anything before throws ends up at the catch and leaves answered
						// false.
						SwingUtilities.invokeAndWait(() -> before.accept(dialog));
						// before may close the dialog itself, as Enter in a field does.
						if (dialog.isShowing()) {
							click(b);
						}
					}
				}
			}
			answered = dialog != null && await(() -> !dialog.isShowing());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every dialog is hidden, not only the matched one, so whatever modal call is blocked
		// returns.
		if (!answered) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog) {
					w.setVisible(false);
				}
			}
		}
	}

	/** Waits for this answer to end and tells whether the dialog closed on the press. */
	public boolean answered() throws InterruptedException {
		join();
		return answered;
	}

	/** The button labelled label in c, or null. */
	public static Component find(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())
					|| child instanceof Button && label.equals(((Button) child).getLabel())) {
				return child;
			}
			if (child instanceof Container && find((Container) child, label) != null) {
				return find((Container) child, label);
			}
		}
		return null;
	}

	/** Presses button b as a click does, on the event thread. */
	public static void click(Component b) {
		SwingUtilities.invokeLater(() -> {
			if (b instanceof AbstractButton) {
				((AbstractButton) b).doClick();
			} else {
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ((Button) b).getActionCommand()));
			}
		});
	}

	/** Waits up to five seconds for condition to hold, and tells whether it does. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		// The condition is read once more at the end, so a change during the last sleep still
		// counts.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		return condition.getAsBoolean();
	}
}
