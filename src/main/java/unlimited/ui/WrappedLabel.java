/*
 * Lays the text out in getLines and uses those same lines both to size the canvas in
 * getPreferredSize and to draw it in paint, so size and drawing agree. The lines are rebuilt on
 * every call from the current font's metrics, and margin pixels are kept free on each side.
 */
package unlimited.ui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Shows a message in lines, broken at its newlines and between words where a line would grow
 * wider than maxWidth pixels.
 */
public class WrappedLabel extends Canvas {
	String text;
	int maxWidth = 400;
	int margin = 10;

	public WrappedLabel(String text) {
		this.text = text;
		setFont(new Font("Dialog", Font.PLAIN, 12));
	}

	Vector getLines() {
		FontMetrics fm = getFontMetrics(getFont());
		Vector lines = new Vector();
		// The -1 limit keeps trailing empty pieces, so "a\n" gives two paragraphs and a blank
		// second line.
		String[] paragraphs = text.split("\n", -1);
		for (int i = 0; i < paragraphs.length; i++) {
			StringTokenizer words = new StringTokenizer(paragraphs[i], " ");
			String line = "";
			while (words.hasMoreTokens()) {
				String word = words.nextToken();
				// A single word wider than maxWidth is never split: it starts a line of its own
				// and runs past the width.
				if (!line.equals("") && fm.stringWidth(line + " " + word) > maxWidth) {
					lines.addElement(line);
					line = word;
				} else {
					line = line.equals("") ? word : line + " " + word;
				}
			}
			// Added even when empty, so a blank paragraph still takes one line height.
			lines.addElement(line);
		}
		return lines;
	}

	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		Vector lines = getLines();
		int width = 0;
		for (int i = 0; i < lines.size(); i++) {
			width = Math.max(width, fm.stringWidth((String) lines.elementAt(i)));
		}
		return new Dimension(width + 2 * margin, lines.size() * fm.getHeight() + 2 * margin);
	}

	public void paint(Graphics g) {
		FontMetrics fm = getFontMetrics(getFont());
		Vector lines = getLines();
		for (int i = 0; i < lines.size(); i++) {
			// drawString places the baseline, so the first line sits one ascent below the top
			// margin.
			g.drawString((String) lines.elementAt(i), margin, margin + fm.getAscent() + i * fm.getHeight());
		}
	}
}
