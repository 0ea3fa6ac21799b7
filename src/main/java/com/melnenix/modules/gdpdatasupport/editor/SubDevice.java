/*
 * Offers a button that lets the user pick a file and sends its bytes as firmware to the device
 * identified by the cookie's serial number. A click runs sendFirmwareAction on the event thread,
 * which stores the chosen file and a new progress handle in fields and then posts
 * sendFirmwareRunnable to the default RequestProcessor. That background task reads the file and
 * writes it to a stream obtained from the lookup's GetControlProxy. percentListener turns the
 * stream's action events into progress steps and the final finish call. The button exists only
 * after getComponent has been called.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.gdpdataelements.GDPTable;
import com.talia.modules.ipsfilesystem.GetControlProxy;
import com.talia.modules.ipsfilesystem.IPSOutputStream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.ErrorManager;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;

/**
 *
 * This class provides a button that sends SubDevice firmware to the device
 */
public class SubDevice
{
	private GDPTable subDevicesTable;
	private JButton sendFirmwareButton;
	private GDPCookie gdp;
	/**
	 * The progress handle of the current send; a new one is created for every send.
	 */
	private ProgressHandle handle;
	/**
	 * Set on the event thread before the background task is posted, and read by that task; a
	 * second click during a send overwrites it along with handle.
	 */
	private File sourceFile;

	public SubDevice(GDPTable subDevices, GDPCookie gdp)
	{
		this.subDevicesTable = subDevices;
		this.gdp = gdp;
	}

	public JComponent getComponent()
	{
		// Each call builds a new button and replaces the field, which then serves as the file
		// chooser's parent.
		sendFirmwareButton = new JButton("Send Sub Device Firmware");
		sendFirmwareButton.addActionListener(sendFirmwareAction);
		return sendFirmwareButton;
	}
	private ActionListener percentListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// id 0: progress update (percentage in modifiers), id 1: transfer finished
			switch(e.getID())
			{
				// The IDs are the stream's own codes, not AWT ones: a modifiers value of 40 moves
				// the handle to 40 of the 100 units started on click.
				case 0:
					System.out.println("complete: " + e.getModifiers() + "%");
					handle.progress("Sending firmware", e.getModifiers());
					break;
				case 1:
					handle.finish();
					break;
			}
		}
	};
	private Runnable sendFirmwareRunnable = new Runnable()
	{
		public void run()
		{
			// A GetControlProxy must be registered in the default lookup for the send to go ahead.
			GetControlProxy controlProxy = (GetControlProxy) Lookup.getDefault().lookup(GetControlProxy.class);
			IPSOutputStream os = controlProxy.getOutputStream(gdp.getDeviceInfo().getSerialNum(), 3, 0);
			InputStream is = null;
			try
			{
				is = new FileInputStream(sourceFile);
				// The buffer is sized from available() and filled with a single read, so the file
				// is held in memory before any of it is written.
				byte isBytes[] = new byte[is.available()];
				is.read(isBytes);
				// Attached before write so that progress events raised during the write and close
				// reach the handle.
				os.addActionListener(percentListener);
				os.write(isBytes);
				os.close();
				os.removeActionListener(percentListener);
			}
			catch(FileNotFoundException ex)
			{
				ex.printStackTrace();
				// Finishing the handle on failure keeps the progress bar from staying open, and
				// the user sees the error.
				reportSendFailure(ex);
			}
			catch(IOException ex)
			{
				ex.printStackTrace();
				reportSendFailure(ex);
			}
			finally
			{
				// Closes both streams and detaches the listener on every path; errors here are
				// only printed.
				try
				{
					if(is != null)
					{
						is.close();
					}
					os.close();
					os.removeActionListener(percentListener);
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	};
	private ActionListener sendFirmwareAction = new ActionListener()
	{
		public void actionPerformed(java.awt.event.ActionEvent e)
		{
			JFileChooser chooser = new JFileChooser();
			int returnVal = chooser.showOpenDialog(sendFirmwareButton);
			if(returnVal == JFileChooser.APPROVE_OPTION)
			{
				sourceFile = chooser.getSelectedFile();
				// A new handle is made for each send, with no initial delay, and sized 0 to 100 to
				// match the percentages delivered to percentListener.
				handle = ProgressHandleFactory.createHandle("Sending SubDevice Firmware");
				handle.setInitialDelay(0);
				handle.start(100);
				handle.progress("Waiting for subdevice.", 0);
				// The transfer runs off the event thread so the dialog and the rest of the UI stay
				// responsive.
				RequestProcessor.getDefault().post(sendFirmwareRunnable);
			}
		}
	};

	/**
	 * Finishes the current send's handle before showing the exception at USER severity.
	 */
	private void reportSendFailure(IOException ex)
	{
		handle.finish();
		ErrorManager.getDefault().notify(ErrorManager.USER, ex);
	}
}
