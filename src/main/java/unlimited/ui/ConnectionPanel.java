/*
 * Builds an AWT panel whose only child is a centred label of the title; toString returns that
 * title, so anything printing the panel shows its connection name.
 */
package unlimited.ui;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * A panel of the transfer queue, showing the title of its connection.
 */
public class ConnectionPanel extends Panel {
	String title;

	public ConnectionPanel(String title) {
		super(new BorderLayout());
		this.title = title;
		add(new Label(title), BorderLayout.CENTER);
	}

	public String toString() {
		return title;
	}
}
