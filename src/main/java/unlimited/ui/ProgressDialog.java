package unlimited.ui;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JPanel;

import unlimited.ftp.FtpAppletBase;

/**
 * A dialog showing the progress of a transfer. This class also
 * serves as the generic progress dialog for other tasks.
 */
public class ProgressDialog extends Dialog
{
    int percent = 0;
    String status = "";
    long bytesDone = 0;
    String speed = "0";
    String note = "";
    long totalBytes = 0;
    int previousPercent = 0;
    int startPercent = 0;
    Label speedLabel;
    Label timeLabel;
    Label sizeLabel;
    Canvas progressBar = new Canvas();
    Label statusLabel;
    FtpAppletBase config = null;
    Button cancelButton = null;

    /**
     * cancelButton exists only after the constructor has run, so listeners can be added only after
     * construction.
     */
    public void addCancelListener(ActionListener ac)
    {
        cancelButton.addActionListener(ac);
    }

    /**
     * Initializes a new instance of a Progress Dialog. Gets status information
     * by default.
     * @param configuration reference to the applet configuration, used to get
     * access to the language properties used in this dialog
     * @param parentFrame the frame which is the parent of this frame in the
     * heirarchy of containment
     */
    public ProgressDialog(FtpAppletBase configuration, Frame parentFrame)
    {
        // Size, speed and time are shown by default.
        this(configuration, parentFrame, true);
    }

    /**
     * Initializes a new instance of a Progress Dialog.
     * @param configuration reference to the applet configuration, used to get
     * access to the language properties used in this dialog
     * @param parentFrame the frame which is the parent of this frame in the
     * heirarchy of containment
     * @param showSizeAndSpeed whether this dialog shows size and
     * speed information, usually regarding dowload and upload progress
     */
    public ProgressDialog(FtpAppletBase configuration, Frame parentFrame, boolean showSizeAndSpeed)
    {
        super(parentFrame);
        this.config = configuration;
        // Rows: size/speed/time, progress bar, status text, cancel button.
        this.setLayout(new GridLayout(4, 1));
        this.setBackground(Color.lightGray);
        this.setResizable(false);
        this.setTitle("0%");
        cancelButton = new Button(configuration.getLanguageProperties().getProperty("DIALOG.CANCEL"));
        cancelButton.setActionCommand("CANCEL");
        sizeLabel = new Label(bytesDone + "", Label.CENTER);
        speedLabel = new Label(speed + ".0 KB/s", Label.CENTER);
        statusLabel = new Label("", Label.CENTER);
        timeLabel = new Label("", Label.CENTER);
        //define content panel - bottom
        JPanel secondPanel = new JPanel(new GridLayout(2, 1));
        secondPanel.add(statusLabel);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(cancelButton);
        secondPanel.add(buttonPanel);
        Panel firstPanel = null;
        if (showSizeAndSpeed)
        {
            firstPanel = new Panel(new GridLayout(1, 3));
            firstPanel.setSize(300, 25);
            firstPanel.add(sizeLabel);
            firstPanel.add(speedLabel);
            firstPanel.add(timeLabel);
        }
        else   //Don't show speed or time
        {
            // Without size and speed only the size label is visible. The speed and time labels are
            // still updated but never shown.
            firstPanel = new Panel(new GridLayout(1, 1));
            firstPanel.add(sizeLabel);
        }
        this.progressBar.setSize(300, 25);
        Panel thirdPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 10, 0));
        thirdPanel.add(this.progressBar);
        //show all content panels
        this.add(firstPanel);
        this.add(thirdPanel);
        // Adding statusLabel and buttonPanel to the dialog takes them out of secondPanel, since a
        // component has only one parent.
        this.add(statusLabel);
        this.add(buttonPanel);
        pack();
        // Width is reset to 400 after pack; updateProgress may widen it for long status text.
        this.setSize(400, this.getSize().height);
        // A parent at x = 0 is treated as unplaced and the dialog is centred on the screen
        // instead. Either way the left edge is the centre minus 200, half the dialog's width.
        if (parentFrame.getLocation().x != 0)
        {
            this.setLocation(parentFrame.getLocation().x + ( ( (parentFrame.getSize().width / 2) - 200)), parentFrame.getLocation().y + ( (parentFrame.getSize().height / 2) - (this.getSize().height / 2)));
        }
        else //center on the screen
        {
            this.setLocation(parentFrame.getToolkit().getScreenSize().width / 2 - 200, parentFrame.getToolkit().getScreenSize().height / 2 - this.getSize().height / 2);
        }
        this.setResizable(false);
    }

    /**
     * Updates the information displayed in this progress dialog.
     * @param percent a number representing the transfer's completion as a
     * percent
     * @param bytesDone the number of bytes transferred
     * @param speed the speed of the transfer in KB/s
     */
    public void updateProgress(int percent, long bytesDone, double speed)
    {
        // Values above 100 are clamped. A negative percent means unknown and shows "Transferring"
        // as the title.
        this.percent = percent;
        if (this.percent > 100)
            this.percent = 100;
        this.statusLabel.setText(status);
        if (this.percent < 0)
            super.setTitle("Transferring");
        else
            super.setTitle(this.percent + "%");
        sizeLabel.setText(this.formatBytes(bytesDone) + " of " + this.formatBytes(this.totalBytes));
        this.speed = speed + "";
        // Double.toString includes a point for every value except Infinity and NaN, so the speed
        // is cut (not rounded) to one decimal: 12.39 shows "12.3 KB/s" and zero shows "0.0 KB/s".
        if (this.speed.indexOf(".") > -1)
            speedLabel.setText(this.speed.substring(0, this.speed.indexOf(".") + 2) + " KB/s");
        else
        {
            if ( (speed == 0) || (this.speed.equals("Infinity")) || (this.speed.equals("NaN")))
                speedLabel.setText("unknown");
            else
                speedLabel.setText(this.speed + " KB/s");
        }
        // Bytes left / 1024 / speed in KB/s gives seconds. 10,485,760 bytes left at 100 KB/s is
        // 102 s, shown as "1 min 42 sec". A zero speed gives Infinity, which the int cast turns
        // into Integer.MAX_VALUE.
        int secondsRemaining = (int) ( (this.totalBytes - bytesDone) / 1024.0 / speed);
        int minutesRemaining = secondsRemaining / 60;
        secondsRemaining = secondsRemaining % 60;
        int hoursRemaining = minutesRemaining / 60;
        minutesRemaining = minutesRemaining % 60;
        // These checks compare string forms, so a zero speed matches "0.0" here.
        if ( (this.speed.equals("Infinity")) || (this.speed.equals("0.0")) || (this.totalBytes <= 0) || (this.speed.equals("NaN")))
            timeLabel.setText("unknown");
        else if (hoursRemaining > 0)
            timeLabel.setText(hoursRemaining + " hour " + minutesRemaining + " min");
        else if ( (hoursRemaining == 0) && (minutesRemaining == 0) && (secondsRemaining < 1))
            timeLabel.setText(" < 1 sec");
        else
            timeLabel.setText(minutesRemaining + " min " + secondsRemaining + " sec");

        //Handle dialog resize, if necessary
        int fontWidth = statusLabel.getFontMetrics(statusLabel.getFont()).stringWidth(status);
        // The dialog widens to the status text width + 20 when the text exceeds 400 pixels, and
        // returns to 400 otherwise.
        if ( (fontWidth > 400) && (this.getSize().width != (fontWidth + 20)))
        {
            this.setSize(fontWidth + 20, this.getSize().height);
            this.validate();
        }
        else if ( (fontWidth <= 400) && (this.getSize().width != 400))
        {
            this.setSize(400, this.getSize().height);
            this.validate();
        }
        //paint progress bar canvas if it's been created
        try
        {
            // The canvas has no graphics until it is displayable; the resulting exception is
            // swallowed.
            this.paint(this.progressBar.getGraphics());
        }
        catch (Exception npe)
        {}
    }

    /**
     * Updates the information displayed in this progress dialog.
     * @param percent a number representing the transfer's completion as a
     * percent
     * @param speed the speed of the transfer in KB/s
     */
    public void updateRate(int percent, double speed)
    {
        this.percent = percent;
        this.statusLabel.setText(status);
        if (this.percent < 0)
            super.setTitle("Transferring");
        else
            super.setTitle(this.percent + "%");
        // Shows the raw bytesDone field, unformatted. Unlike updateProgress, this does not clamp
        // the percent or update the time.
        sizeLabel.setText(bytesDone + "");
        this.speed = speed + "";
        if (this.speed.indexOf(".") > -1)
            speedLabel.setText(this.speed.substring(0, this.speed.indexOf(".") + 2) + " KB/s");
        else
            speedLabel.setText(this.speed + " KB/s");
        // Draws on the progress bar canvas, as updatePercent does; nothing here catches an
        // exception.
        this.paint(this.progressBar.getGraphics());
    }

    /**
     * Updates the information displayed in this progress dialog.
     * @param percent a number representing the transfer's completion as a
     * percent
     */
    public void updatePercent(int percent)
    {
        this.percent = percent;
        this.statusLabel.setText(status);
        if (this.percent < 0)
            super.setTitle("Transferring");
        else
            super.setTitle(this.percent + "%");
        sizeLabel.setText(bytesDone + "");
        if (speed.indexOf(".") > -1)
            speedLabel.setText(speed.substring(0, speed.indexOf(".") + 2) + " KB/s");
        else
            speedLabel.setText(speed + " KB/s");
        this.paint(this.progressBar.getGraphics());
    }

    /**
     * Sets the number of bytes done
     * @param bytesDone the number of bytes done, an indicator in the
     * size label
     */
    public void setBytesDone(long bytesDone)
    {
        this.bytesDone = bytesDone;
    }

    /**
     * Sets the speed of the transfer
     * @param speed the speed of the transfer in KB/s
     */
    public void setSpeed(double speed)
    {
        this.speed = "" + speed;
    }

    /**
     * Sets the total bytes to be transferred
     * @param totalBytes the number of total bytes to be downloaded
     */
    public void setTotalBytes(long totalBytes)
    {
        this.totalBytes = totalBytes;
    }

    /**
     * Returns whether this transfer has completed or not
     * @return whether this transfer has completed or not
     */
    public boolean isComplete()
    {
        // Complete only at exactly 100; updateProgress clamps larger values to 100.
        if (percent == 100)
            return (true);
        return (false);
    }

    /**
     * Resets this ProgressDialog's content areas
     */
    public void reset()
    {
        this.percent = 0;
        if (this.percent < 0)
            super.setTitle("Transferring");
        else
            super.setTitle(this.percent + "%");
        this.setBytesDone(0);
        this.setSpeed(0.0);
        this.setTotalBytes(0);
        statusLabel.setText("");
        // Shows "unknown" until the next progress update.
        sizeLabel.setText("unknown");
        try
        { //if ProgressDialog paints before the canvas exists, handle exception
            this.paint(this.progressBar.getGraphics());
        }
        catch (NullPointerException npe)
        {}
    }

    /**
     * Sets the status of the progress indicator
     * @param status the status of the progress indicator
     */
    public void setStatus(String status)
    {
        this.status = status;
        statusLabel.setText(status);
    }

    /**
     * Paints this progress dialog
     * @param g the graphics context to use
     */
    public void paint(Graphics g)
    {
        // Off-screen 310x16 buffer, copied to (5,5). The bar is 3 pixels per percent, so 100%
        // fills 300 pixels from x = 2.
        Image image = this.createImage(310, 16);
        Graphics mem = image.getGraphics();
        mem.setColor(Color.white);
        mem.fill3DRect(0, 0, 311, 16, false);
        mem.setColor(Color.black);
        mem.setFont(new Font(mem.getFont().getName(), Font.PLAIN, 14));
        if (percent < 0)
            mem.drawString("unknown", 148, 12);
        else
            mem.drawString(percent + "%", 148, 12);
        // XOR against white inverts the text where the blue bar covers it, keeping it readable. A
        // negative percent gives a negative width, so no bar is drawn.
        mem.setXORMode(Color.white);
        mem.setColor(Color.blue);
        mem.fillRect(2, 1, percent * 3, 14);
        mem.dispose();
        g.drawImage(image, 5, 5, this);
    }

    /**
     * Returns the previous percent
     * @see setPreviousPercent
     * @return the previous percent
     */
    public int getPreviousPercent()
    {
        return previousPercent;
    }

    /**
     * Sets the previous percent
     * @param previousPercent the previous percent
     */
    public void setPreviousPercent(int previousPercent)
    {
        this.previousPercent = previousPercent;
    }

    /**
     * Returns the starting percent of the progress indicator
     * @return the starting percent of the progress indicator
     */
    public int getStartPercent()
    {
        return startPercent;
    }

    /**
     * Sets the starting percent of the progress indicator
     * @param startPercent the starting percent of the progress indicator
     */
    public void setStartPercent(int startPercent)
    {
        this.startPercent = startPercent;
    }

    /**
     * Transforms the bytes input into a readable string in terms of
     * kilobytes or megabytes
     * @param inBytes the number of bytes to format
     * @return the formatted string
     */
    public String formatBytes(long inBytes)
    {
        String formattedBytes = "";
        // Whole kilobytes, floored, with a minimum of 1. 500 bytes shows "1KB". 1,572,864 bytes is
        // 1536 KB, shown as "1.5MB"; anything under 1024 KB stays in KB.
        inBytes = inBytes / 1024;
        if (inBytes == 0)
            inBytes = 1;
        double numMegs = inBytes / 1024.0;
        if (numMegs < 1.0)
            formattedBytes = (new DecimalFormat()).format(inBytes) + "KB";
        else
            formattedBytes = (new DecimalFormat("#.#")).format(numMegs) + "MB";
        return formattedBytes;
    }
}
