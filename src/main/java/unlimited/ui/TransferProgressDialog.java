package unlimited.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

import unlimited.core.transfer.StatusListener;
import unlimited.ftp.FtpAppletBase;

/**
 * Implements a dialog used to monitor file transfers. It does this by
 * registering as an <code>Observer</code> of the transfer.
 */
public class TransferProgressDialog extends ProgressDialog implements Observer, ActionListener, WindowListener
{
  private StatusListener transfer = null;
  private boolean upload = false;
  private boolean cancelled = false;
  private boolean confirmCancel = true;   //whether confirmation is needed for cancel

	/**
	 * Initializes a new instance of a TransferProgressDialog.
	 *
	 *@param transfer    the StatusListener to register itself as an observer
	 *@param parent      a reference to the applet configuration
   *@param parentFrame a reference to the parent frame
	 */
	public TransferProgressDialog(StatusListener transfer, FtpAppletBase parent, Frame parentFrame)
	{
		super(parent,parentFrame);
		this.transfer = transfer;
		// Stays registered until a cancel removes it.
		transfer.addObserver(this);
    addCancelListener(this);
    addWindowListener(this);
	}

	/**
	 * Initializes a new instance of a TransferProgressDialog.
	 *@param transfer    the StatusListener to register itself as an observer
   *@param parent      a reference to the applet configuration
   *@param parentFrame a reference to the parent frame
	 *@param upload      whether the transfer is an upload, as opposed
	 * to a download
	 */
	public TransferProgressDialog(StatusListener transfer, FtpAppletBase parent, Frame parentFrame, boolean upload)
	{
		super(parent,parentFrame);
		this.transfer = transfer;
		transfer.addObserver(this);
		this.upload = upload;
    addCancelListener(this);
    addWindowListener(this);
	}

  public TransferProgressDialog(StatusListener newTransfer,
                                FtpAppletBase newParent,
                                Frame parentFrame,
                                boolean newUpload,
                                boolean newShowSizeAndSpeed)
  {
    super(newParent,parentFrame,newShowSizeAndSpeed);
    transfer = newTransfer;
    newTransfer.addObserver(this);
    upload = newUpload;
    addCancelListener(this);
    addWindowListener(this);
  }
  /**
   * Moves the dialog's observing from the old transfer onto the new one.
   */
  public void setTransfer(StatusListener newTransfer) {
    this.transfer.deleteObserver(this);
    this.transfer = newTransfer;
    newTransfer.addObserver(this);
  }

  public void cancelTransfer() {this.transfer.setCancelled(true);}

  public void update(Observable obs, Object obj)
	{
    // Ignores notifications from any observable other than the current transfer.
    if (obs == this.transfer)
    {
      if (!upload)   //download
      {
          // Appends "(i of n)" only for multi-file transfers.
          if (transfer.getFileCount() > 1)
            super.setStatus(transfer.getCurrentFileName() + " (" + transfer.getFileIndex() + " of " + transfer.getFileCount() + ")");
          else
            super.setStatus(transfer.getCurrentFileName());
          super.setTotalBytes(transfer.getDownloadTotalBytes());
          super.updateProgress(transfer.getDownloadPercent(),
                               transfer.getDownloadBytesDone(),
                               transfer.getDownloadSpeed());
      }
      else
      {     //upload
          if (transfer.getFileCount() > 1)
            super.setStatus(transfer.getCurrentFileName() + " (" + transfer.getFileIndex() + " of " + transfer.getFileCount() + ")");
          else
            super.setStatus(transfer.getCurrentFileName());
          super.setTotalBytes(transfer.getUploadTotalBytes());
          super.updateProgress(transfer.getUploadPercent(),
                               transfer.getUploadBytesDone(),
                               transfer.getUploadSpeed());
      }
    }
  }

  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getActionCommand() == "CANCEL")
    {
      // With confirmCancel off, the cancel button acts without asking.
      if ((!confirmCancel) || (OptionDialogs.confirm(config.getParentFrame(),
                                                     config.getLanguageProperties(),
                                                     "Confirm?",
                                                     "Are you sure you want to cancel this transfer?",
                                                     true)))
      {
        this.cancelled = true;
        // Stops observing before cancelling, so notifications raised by the cancel do not reach a
        // dialog being disposed.
        transfer.deleteObserver(this);
        cancelTransfer();
        super.setVisible(false);
        super.hide();
        super.dispose();
      }
    }
  }

  public void windowActivated(WindowEvent evt)
  {}
  public void windowClosed(WindowEvent evt)
  {}
  public void windowClosing(WindowEvent evt)
  {
    // Closing the window always asks, whatever confirmCancel says. Declining leaves the dialog
    // open, because an AWT Dialog does not close on its own.
    if (OptionDialogs.confirm(config.getParentFrame(),
                              config.getLanguageProperties(),
                              "Confirm?",
                              "Are you sure you want to cancel this transfer?",
                              true))
    {
      this.cancelled = true;
      transfer.deleteObserver(this);
      cancelTransfer();
      super.setVisible(false);
      super.hide();
      super.dispose();
    }
  }
  public void windowDeactivated(WindowEvent evt)
  {}
  public void windowDeiconified(WindowEvent evt)
  {}
  public void windowIconified(WindowEvent evt)
  {}
  public void windowOpened(WindowEvent evt)
  {}
  public boolean isConfirmCancel()
  {
    return confirmCancel;
  }
  public void setConfirmCancel(boolean newConfirmCancel)
  {
    this.confirmCancel = newConfirmCancel;
  }
  public boolean isCancelled()
  {
    return (cancelled);
  }
}
