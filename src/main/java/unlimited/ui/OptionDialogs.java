package unlimited.ui;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import unlimited.ftp.FtpAppletBase;

/**
 * Several wrapper methods to create static dialog instances and ask for the
 * user's input.
 */
public class OptionDialogs implements ActionListener, WindowListener {

	// identifies the users choice
	/** The Constant YES. */
	public static int YES = 0;
	
	/** The Constant NO. */
	public static int NO = 1;
	
	/** The Constant YES_TO_ALL. */
	public static int YES_TO_ALL = 2;
	
	/** The Constant CANCEL. */
	public static int CANCEL = 3;

	// ui components
	/** The input field. */
	JTextField inputField = new JTextField(25);
	
	/** The ok button. */
	JButton okButton = new JButton("Ok");
	
	/** The ok pressed. */
	boolean okPressed = false;
	
	/** The cancel button. */
	JButton cancelButton = new JButton("Cancel");
	
	/** The yes button. */
	JButton yesButton = new JButton("Yes");
	
	/** The yes pressed. */
	boolean yesPressed = false;
	
	/** The no button. */
	JButton noButton = new JButton("No");
	
	/** The no pressed. */
	boolean noPressed = false;
	
	/** The yes to all button. */
	JButton yesToAllButton = new JButton("Yes to All");
	
	/** The yes to all pressed. */
	boolean yesToAllPressed = false;
	
	/** The no to all button. */
	JButton noToAllButton = new JButton("No to All");
	
	/** The no to all pressed. */
	boolean noToAllPressed = false;
	
	/** The dialog. */
	JDialog dialog = null;

	/**
	 * Instantiates a new option dialogs.
	 */
	public OptionDialogs() {
		// Each wrapper builds a new instance, so these listeners and the pressed flags belong to
		// one dialog only. Reusing an instance would carry a flag left over from an earlier
		// answer.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		yesToAllButton.addActionListener(this);
		noToAllButton.addActionListener(this);
		inputField.addActionListener(this);

	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		// Cancel only closes the dialog and sets no flag. Callers treat "no flag set" as the
		// negative answer: false, CANCEL or null.
		if (ae.getSource() == cancelButton) {
			dialog.dispose();
		}
		// Disposing of the dialog ends the blocking setVisible(true) call in a modal show method,
		// which then reads the flags, and releases its window.
		if(ae.getSource() == okButton) {
			okPressed = true;
			dialog.dispose();
		}

		if(ae.getSource() == yesButton) {
			yesPressed = true;
			dialog.dispose();
		}
		if(ae.getSource() == noButton) {
			noPressed = true;
			dialog.dispose();
		}
		if(ae.getSource() == yesToAllButton) {
			yesToAllPressed = true;
			dialog.dispose();
		}
		if(ae.getSource() == noToAllButton) {
			noToAllPressed = true;
			dialog.dispose();
		}

		if(ae.getSource() == inputField) {
			okPressed = true;
			dialog.dispose();
		}
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		// Closing the window with the frame control only closes it and sets no flag. The result is
		// the same as Cancel: false, CANCEL, null, or for the list dialog the current selection.
		e.getWindow().dispose();
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}


	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}


	/**
	 * Prompts a yes or no Message.
	 *
	 * @param boss : The parent frame
	 * @param properties : The <code>Properties</code> object that contains the
	 * interface labels
	 * @param title : The Title of the dialog's window
	 * @param message : The Message to display
	 * @param canStayOnTop : Sign if the dialog is modal
	 * @return True if the YES button was pressed, False otherwise
	 */
	public static boolean confirm(java.awt.Frame boss, java.util.Properties properties, String title,
			String message, boolean canStayOnTop) {

		// The third flag is passed to JDialog as its modality. Only a modal dialog blocks until
		// answered, so the returned value reflects the user's choice.
		return new OptionDialogs().showConfirm(boss, properties, title, message, canStayOnTop);
	}

	/**
	 * Prompts a yes or no Message.
	 *
	 * @param boss : The FtpAppletBase parent
	 * @param title : The Title for this dialog
	 * @param message : The Message for this dialog
	 * @return True if the YES button was pressed, false otherwise
	 */
	public static boolean confirmFtp(FtpAppletBase boss, String title, String message) {
		// Always modal and parented to the applet's frame. Labels come from the applet's language
		// properties.
		return new OptionDialogs().showConfirmFtp(boss, title, message);
	}

	/**
	 * Prompts for a choice.
	 *
	 * @param boss : The parent frame of this Dialog
	 * @param title : The Title string
	 * @param message : The message to dislay
	 * @param canStayOnTop : Sign if the dialog is modal
	 * @return The Choice, one of: <br> OptionDialogs.YES<br>
	 * OptionDialogs.NO<br> OptionDialogs.YES_TO_ALL<br> OptionDialogs.CANCEL;
	 */
	public static int askChoice(java.awt.Frame boss, String title, String message,
			boolean canStayOnTop) {

		// The buttons keep their constructor labels ("Yes", "No", "Yes to All", "No to All"),
		// because this path sets no labels.
		return new OptionDialogs().showChoiceDialog(boss, title, message, canStayOnTop);
	}

	/**
	 * Asks for a Choice.
	 *
	 * @param boss : The FtpAppletBase parent
	 * @param title : The Title for this dialog
	 * @param message : The Message string
	 * @return The user's choice
	 */
	public static int askChoiceFtp(FtpAppletBase boss, String title, String message) {
		return new OptionDialogs().showChoiceDialogFtp(boss, title, message);
	}

	/**
	 * Display options in different dialog modes like YES, NO, YES TO ALL, NO TO ALL
	 * (Please note that the labels can not be customized!).
	 *
	 * @param boss : The parent Frame
	 * @param title : The title of the dialog
	 * @param message : The Message for the dialog
	 * @param staysOnTop : Sign if the dialog is modal
	 * @return One of YES, NO, YES_TO_ALL, CANCEL
	 */
	public static int showOptions(java.awt.Frame boss, String title, String message,
			boolean staysOnTop) {
		// Delegates through choose(), which calls askChoice and so builds a second instance. The
		// instance made here never shows a dialog.
		return new OptionDialogs().choose(boss, title, message, staysOnTop);
	}

	/**
	 * Shows the options dialog with the applet's language labels.
	 *
	 * @param boss : The FtpAppletBase reference
	 * @param title : The Title for this dialog
	 * @param message : The Message
	 * @return One of YES, NO, YES_TO_ALL, CANCEL
	 */
	public static int showOptionsFtp(FtpAppletBase boss, String title, String message) {
		return new OptionDialogs().chooseFtp(boss, title, message);
	}

	/**
	 * Return the text of the inputfield or null if the dialog was canceled.
	 *
	 * @param boss : the parent frame
	 * @param title : the title of the dialog
	 * @param message : The Message to display
	 * @param hidden : Sign if the inputval will be hidden (password)
	 * @param staysOnTop : Sign if the dialog is modal
	 * @return The input
	 */
	public static String promptText(java.awt.Frame boss, String title, String message,
			boolean hidden, boolean staysOnTop) {
		// An empty default leaves the field blank. The result is still null only when the dialog
		// is not confirmed with OK.
		return promptTextWithDefault(boss, title, message, "", hidden, staysOnTop);
	}

	/**
	 * Return the text of the inputfield or null if the dialog was canceled.
	 *
	 * @param boss : the parent frame
	 * @param title : the title of the dialog
	 * @param message : The Message to display
	 * @param defaultval : the default values if the inputfield
	 * @param hidden : Sign if the inputval will be hidden (password)
	 * @param staysOnTop : Sign if the dialog is modal
	 * @return The input
	 */
	public static String promptTextWithDefault(java.awt.Frame boss, String title, String message,
			String defaultval, boolean hidden, boolean staysOnTop) {
		return new OptionDialogs().promptTextDialog(boss,title,message,defaultval, hidden, staysOnTop);
	}


	/**
	 * Show a list an provide item choice
	 *
	 * @param boss : the Parent frame
	 * @param title : the title of the dialog
	 * @param choices : The choices to display
	 * @param staysOnTop : Sign if the dialog is modal
	 * @return The selected item
	 */
	public static String chooseItem(java.awt.Frame boss, String title, java.util.Vector choices,boolean staysOnTop) {
		// The result comes from the Choice whatever way the dialog is closed, so there is no
		// cancelled state.
		return new OptionDialogs().chooseFromList(boss, title, choices, staysOnTop);

	}

	/**
	 * Show a text dialog.
	 *
	 * @param boss : The parent FtpAppletBase
	 * @param title : The Title for this dialog
	 * @param message : The Message to display in the dialog
	 * @param hidden : sign if the input characters will be hidden (for
	 * passwords)
	 * @return The user's input
	 */
	public static String promptTextFtp(FtpAppletBase boss, String title, String message,
			boolean hidden) {
		return promptTextWithDefaultFtp(boss, title, message, "", hidden);
	}

	/**
	 * Show a text dialog with a default value.
	 *
	 * @param boss : The parent FtpAppletBase
	 * @param title : The Title for this dialog
	 * @param message : The Message to display in the dialog
	 * @param defaultval : The default value (if any) for the dialog's input
	 * field
	 * @param hidden : sign if the input characters will be hidden (for
	 * passwords)
	 * @return The user's input
	 */
	public static String promptTextWithDefaultFtp(FtpAppletBase boss, String title, String message,
			String defaultval, boolean hidden) {
		return new OptionDialogs().promptTextDialogFtp(boss, title, message, defaultval, hidden);
	}

	/**
	 * Show a message dialog. Just show a dialog with
	 * an Ok button
	 *
	 * @param boss : The parent frame
	 * @param title : The Title of the dialog
	 * @param message : The Message to display
	 * @param canStayOnTop : Sign if the dialog is modal
	 */
	public static boolean acknowledge(java.awt.Frame boss, String title, String message,
			boolean canStayOnTop) {
		// Always returns true, even when the window is closed instead of OK being pressed.
		return new OptionDialogs().showMessage(boss, title, message, canStayOnTop);
	}

	/**
	 * Display a panel in a dialog.
	 *
	 * @param boss : The parent frame of the dialog
	 * @param title : The title of the dialog
	 * @param panel : The panel to show
	 * @param canStayOnTop : Sign if the dialog is modal
	 * @return true if it was shown
	 */
	public static boolean showPanel(java.awt.Frame boss, String title, JPanel panel,
			boolean canStayOnTop) {
		// The panel is added to a new dialog. An AWT component has one parent, so this takes it
		// out of any container it is currently in.
		return new OptionDialogs().showPanelDialog(boss, title, panel, canStayOnTop);
	}

	/**
	 * Acknowledge a message. Just create a Dialog with an OK
	 * pushbutton.
	 *
	 * @param boss : The parent FtpAppletBase
	 * @param title : The Title for this Dialog
	 * @param message : The message to display
	 * @return true
	 */
	public static boolean acknowledgeFtp(FtpAppletBase boss, String title, String message) {
		return new OptionDialogs().showMessageFtp(boss, title, message);
	}



	/**
	 * The real showConfirm method.
	 *
	 * @param boss : The parent frame
	 * @param p : The Properties Object
	 * @param title : The Title of the dialog
	 * @param message : The Message to display
	 * @param canStayOnTop : Sign if the dialog is modal
	 * @return True if the YES Button was pressed, false otherwise
	 */
	private boolean showConfirm(java.awt.Frame boss, java.util.Properties p, String title,
			String message, boolean canStayOnTop) {

		// With canStayOnTop false the dialog is not modal. setVisible(true) then returns at once
		// and this method returns false before the user answers.
		dialog = new JDialog(boss,title,canStayOnTop);
		dialog.setLayout(new java.awt.GridLayout(2, 1, 10, 10));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel( new java.awt.FlowLayout(FlowLayout.CENTER));
		dialog.add(new java.awt.Label(message, Label.CENTER));
		// The Ok and Cancel buttons serve as Yes and No here. The answer is read from okPressed.
		okButton.setLabel(p.getProperty("DIALOG.YES"));
		cancelButton.setLabel(p.getProperty("DIALOG.NO"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		dialog.add(buttonPanel);
		dialog.pack();

		// calculate position

		if (boss.getLocation().x != 0) {
			dialog.setLocation(
				boss.getLocation().x + ((boss.getSize().width / 2) - (dialog.getSize().width / 2)),
				boss.getLocation().y + ((boss.getSize().height / 2) - (dialog.getSize().height / 2)));
		} else {
			dialog.setLocation(
				(boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2),
				(boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2));
		}
		// Blocks here only if the dialog is modal.
		dialog.setVisible(true);

		if(okPressed) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Shows a Yes or No confirmation Dialog
	 *
	 * @param boss : The FtpAppletBase instance
	 * @param title : The Dialog Title
	 * @param message : The message to display
	 * @return true if the "Yes" Button was pressed
	 */
	private boolean showConfirmFtp(FtpAppletBase boss, String title, String message) {
		// Always modal, so okPressed is read after the user answers.
		dialog = new JDialog(boss.getParentFrame(), title, true);
		dialog.setLayout(new BorderLayout(10, 10));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER));

		dialog.add(new WrappedLabel(message), BorderLayout.CENTER);
		// Keys DIALOG.YES and DIALOG.NO of the applet's language properties supply the labels.
		okButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.YES"));
		cancelButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.NO"));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();

		// center on the screen
		int x = 0, y = 0;
		// The dialog is always centred on the screen, never on the parent. Example: screen
		// 1280x1024, dialog 300x120 gives (640 - 150, 512 - 60) = (490, 452).
		x = (boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2);
		y = (boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2);

		dialog.setLocation(x, y);

		dialog.setVisible(true);

		if(okPressed) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows a dialog to choose one of a number of options (YES, NO, YES TO ALL, NO TO ALL).
	 *
	 * @param boss : The parent frame
	 * @param title : The title of this dialog
	 * @param message : The message to dispay
	 * @param staysOnTop : Sign if the dialog is modal
	 * @return One of YES, NO, YES_TO_ALL, CANCEL
	 */
	private int choose(java.awt.Frame boss, String title, String message, boolean staysOnTop) {
		// The new instance made by askChoice owns the dialog. This instance's fields stay
		// untouched.
		return askChoice(boss, title, message, staysOnTop);
	}

	/**
	 * The method that can be called by the applet.
	 *
	 * @param boss : The FtpAppletBase object
	 * @param title : The title of this dialog
	 * @param message : The message to dispay
	 * @return One of YES, NO, YES_TO_ALL, CANCEL
	 */
	private int chooseFtp(FtpAppletBase boss, String title, String message) {
		return askChoiceFtp(boss, title, message);
	}

	/**
	 * The real method to show the choice dialog.
	 *
	 * @param boss : The Parent frame
	 * @param title : The Title of the dialog
	 * @param message : The Message to show
	 * @param staysOnTop : Sign if the dialog is modal
	 * @return One of YES, NO, YES_TO_ALL, CANCEL
	 */
	private int showChoiceDialog(java.awt.Frame boss, String title, String message,
			boolean staysOnTop) {

		dialog = new JDialog(boss, title, staysOnTop);
		dialog.setLayout(new java.awt.GridLayout(2, 1, 10, 10));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel( new java.awt.FlowLayout(FlowLayout.CENTER));
		dialog.add(new java.awt.Label(message, Label.CENTER));

		// Four buttons are shown but only three have a return code. No to All sets noToAllPressed,
		// which is not read, so it yields CANCEL like closing the window.
		buttonPanel.add(yesButton);
		buttonPanel.add(yesToAllButton);
		buttonPanel.add(noButton);
		buttonPanel.add(noToAllButton);

		dialog.add(buttonPanel);
		dialog.pack();

		// calculate position

		if (boss.getLocation().x != 0) {
			dialog.setLocation(
				boss.getLocation().x + ((boss.getSize().width / 2) - (dialog.getSize().width / 2)),
				boss.getLocation().y + ((boss.getSize().height / 2) - (dialog.getSize().height / 2)));
		} else {
			dialog.setLocation(
				(boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2),
				(boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2));
		}
		dialog.setVisible(true);

		// The dialog hides on the first press, so at most one flag is set. The order of the checks
		// therefore does not change the result.
		if(yesPressed) {
			return YES;
		}
		if (noPressed) {
			return NO;
		}
		if (yesToAllPressed) {
			return YES_TO_ALL;
		}
		return CANCEL;
	}

	/**
	 * Shows a Dialog for a choice of options (YES, NO, YES TO ALL, NO TO ALL).
	 *
	 * @param boss : The FtpAppletBase object
	 * @param title : The title fof the dialog
	 * @param message : The message
	 * @return One of YES, NO, YES_TO_ALL, CANCEL
	 */
	private int showChoiceDialogFtp(FtpAppletBase boss, String title, String message) {
		dialog = new JDialog(boss.getParentFrame(), title, true);
		dialog.setLayout(new java.awt.GridLayout(2, 1, 10, 10));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel(new java.awt.FlowLayout(FlowLayout.CENTER));
		dialog.add(new java.awt.Label(message, Label.CENTER));

		// Labels come from keys DIALOG.YES, DIALOG.YESALL, DIALOG.NO and DIALOG.NOALL.
		yesButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.YES"));
		yesToAllButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.YESALL"));
		noButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.NO"));
		noToAllButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.NOALL"));

		buttonPanel.add(yesButton);
		buttonPanel.add(yesToAllButton);
		buttonPanel.add(noButton);
		buttonPanel.add(noToAllButton);

		dialog.add(buttonPanel);
		dialog.pack();

		// center on the screen
		int x = 0, y = 0;
		x = (boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2);
		y = (boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2);

		dialog.setLocation(x, y);

		dialog.setVisible(true);

		if(yesPressed) {
			return YES;
		}
		if (noPressed) {
			return NO;
		}
		if (yesToAllPressed) {
			return YES_TO_ALL;
		}
		// Reached for No to All, for a window close, and for a non-modal dialog that has not been
		// answered yet.
		return CANCEL;
	}

	/**
	 * Shows a Dialog for text input.
	 *
	 * @param boss The parent frame object
	 * @param title The title of the dialog
	 * @param message Message to display before the textfield
	 * @param defaultvalue defaultvalue for the inputfield
	 * @param password true= display PASSWORD textfield
	 * @param staysOnTop true = the dialog is modal
	 */
	private String promptTextDialog(java.awt.Frame boss, String title, String message, String defaultvalue,
			boolean password, boolean staysOnTop) {

		dialog = new JDialog(boss, title, staysOnTop);
		// A new field replaces the one made at construction and is registered as that one was, so
		// Enter in it counts as OK. JPasswordField masks the typed characters, but its text is
		// still read with getText().
		if (password)
			inputField = new JPasswordField(25);
		else
			inputField = new JTextField(25);
		inputField.addActionListener(this);
		inputField.setText(defaultvalue);
		dialog.setLayout(new BorderLayout(10, 5));
		dialog.addWindowListener(this);

		dialog.add(new java.awt.Label(message, Label.LEFT), BorderLayout.NORTH);
		JPanel fieldPanel = new JPanel( new java.awt.FlowLayout(FlowLayout.CENTER, 10, 0));
		fieldPanel.add(inputField);

		JPanel buttonPanel = new JPanel( new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));

		dialog.add(fieldPanel, BorderLayout.CENTER);

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();

		// calculate position
		if (boss.getLocation().x != 0) {
			dialog.setLocation(
				boss.getLocation().x + ((boss.getSize().width / 2) - (dialog.getSize().width / 2)),
				boss.getLocation().y + ((boss.getSize().height / 2) - (dialog.getSize().height / 2)));
		} else {
			dialog.setLocation(
				(boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2),
				(boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2));
		}

		dialog.setVisible(true);
		// Confirmed empty input returns "", while Cancel or a window close returns null. Callers
		// can tell "empty" from "cancelled" this way.
		if(okPressed) {
			return inputField.getText();
		} else {
			return null;
		}

	}

	/**
	 * Shows a text input dialog with the applet's language labels.
	 *
	 * @param boss : The FtpAppletBase object
	 * @param title : The title of this dialog
	 * @param message : The message to dispay
	 * @param defaultvalue : The default value fo the inputfield
	 * @param password : Show a password inputfield
	 * @return The input
	 */
	private String promptTextDialogFtp(FtpAppletBase boss, String title, String message,
			String defaultvalue, boolean password) {
		// Always modal. The OK and Cancel labels are set further down from DIALOG.OK and
		// DIALOG.CANCEL.
		dialog = new JDialog(boss.getParentFrame(), title, true);
		if (password)
			inputField = new JPasswordField(25);
		else
			inputField = new JTextField(25);
		inputField.addActionListener(this);
		inputField.setText(defaultvalue);
		dialog.setLayout(new BorderLayout(10, 10));
		dialog.addWindowListener(this);

		dialog.add(new java.awt.Label(message, Label.LEFT), BorderLayout.NORTH);
		JPanel fieldPanel = new JPanel( new java.awt.FlowLayout(FlowLayout.CENTER, 10, 0));
		fieldPanel.add(inputField);

		JPanel buttonPanel = new JPanel( new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));

		dialog.add(fieldPanel, BorderLayout.CENTER);

		okButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.OK"));
		cancelButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.CANCEL"));

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();

		// center on the screen
		int x = 0, y = 0;
		x = (boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2);
		y = (boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2);

		dialog.setLocation(x, y);

		dialog.setVisible(true);

		if(okPressed) {
			return inputField.getText();
		} else {
			return null;
		}
	}

	private String chooseFromList(java.awt.Frame boss, String title, java.util.Vector items, boolean staysOnTop) {

		dialog = new JDialog(boss, title, staysOnTop);
		dialog.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT,10,10));
		Choice choice = new Choice();
		// Each element is shown through its toString(), in Vector order. A null element throws
		// NullPointerException.
		for(int cnt=0;cnt<items.size();cnt++)
		choice.addItem(items.elementAt(cnt).toString());
		dialog.addWindowListener(this);

        JPanel okPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
        dialog.add(choice);
        okPanel.add(okButton);


		dialog.add(okPanel);
		dialog.pack();

		// calculate position
		if (boss.getLocation().x != 0) {
			dialog.setLocation(
				boss.getLocation().x + ((boss.getSize().width / 2) - (dialog.getSize().width / 2)),
				boss.getLocation().y + ((boss.getSize().height / 2) - (dialog.getSize().height / 2)));
		} else {
			dialog.setLocation(
				(boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2),
				(boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2));
		}

		dialog.setVisible(true);

		// An empty vector leaves the Choice without items, and this returns null. Otherwise the
		// first item is selected by default, so a window close still returns an item.
		return choice.getSelectedItem();
	}



	/**
	 * Shows a dialog for a message.
	 *
	 * @param boss The parent frame object
	 * @param title The title for the dialog
	 * @param message The message to display
	 * @param staysOnTop true = the dialog is modal
	 */
	private boolean showMessage(java.awt.Frame boss, String title, String message,
			boolean staysOnTop) {
		dialog = new JDialog(boss, title, staysOnTop);
		dialog.setLayout(new BorderLayout(5, 5));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel( new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));

		dialog.add(new WrappedLabel(message), BorderLayout.CENTER);

		buttonPanel.add(okButton);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();

		// calculate position
		if (boss.getLocation().x != 0) {
			dialog.setLocation(
				boss.getLocation().x + ((boss.getSize().width / 2) - (dialog.getSize().width / 2)),
				boss.getLocation().y + ((boss.getSize().height / 2) - (dialog.getSize().height / 2)));
		} else {
			dialog.setLocation(
				(boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2),
				(boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2));
		}

		dialog.setVisible(true);

		// Returns true whatever way the dialog was closed.
		return true;
	}

	/**
	 * Show Panel.
	 *
	 * @param boss the boss
	 * @param title the title
	 * @param panel the panel
	 * @param staysOnTop sign if the dialog is modal
	 */
	private boolean showPanelDialog(java.awt.Frame boss, String title, JPanel panel, boolean staysOnTop) {
		dialog = new JDialog(boss, title, staysOnTop);
		dialog.setLayout(new BorderLayout(5, 5));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel( new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));

		dialog.add(panel, BorderLayout.CENTER);

		buttonPanel.add(okButton);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();

		// calculate position
		if (boss.getLocation().x != 0) {
			dialog.setLocation(
				boss.getLocation().x + ((boss.getSize().width / 2) - (dialog.getSize().width / 2)),
				boss.getLocation().y + ((boss.getSize().height / 2) - (dialog.getSize().height / 2)));
		} else {
			dialog.setLocation(
				(boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2),
				(boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2));
		}

		dialog.setVisible(true);

		// Returns true whatever way the dialog was closed. The caller's panel stays attached to
		// this dialog.
		return true;
	}

	/**
	 * Shows a dialog with a message and an OK button.
	 *
	 * @param boss : The parent FtpAppletBase reference
	 * @param title : The Dialog title
	 * @param message : The message to display
	 * @return true
	 */
	private boolean showMessageFtp(FtpAppletBase boss, String title, String message) {
		dialog = new JDialog(boss.getParentFrame(), title, true);
		dialog.setLayout(new BorderLayout(5, 5));
		dialog.addWindowListener(this);

		JPanel buttonPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));

		dialog.add(new WrappedLabel(message), BorderLayout.CENTER);

		// Only the OK label is localised. The key is DIALOG.OK.
		okButton.setLabel(boss.getLanguageProperties().getProperty("DIALOG.OK"));

		buttonPanel.add(okButton);

		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();

		// center on the screen
		int x = 0, y = 0;
		// Centred on the screen, not on the parent frame. The formula is the same as in
		// showConfirmFtp.
		x = (boss.getToolkit().getScreenSize().width / 2) - (dialog.getSize().width / 2);
		y = (boss.getToolkit().getScreenSize().height / 2) - (dialog.getSize().height / 2);

		dialog.setLocation(x, y);

		dialog.setVisible(true);
		return true;
	}

}
