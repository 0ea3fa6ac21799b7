/*
 * Loads, edits, sends and saves the pages of a device configuration. The document is either a live
 * device reached through an IPSFileSystem or a saved .cbd zip archive. prepare(page) stores the
 * page in requestingPage and posts run() to the RequestProcessor. run() either decodes the whole
 * saved zip or sets the primary file's "currentPage" attribute and reads that one page into the
 * shared GDPDeviceData. When a load task finishes, taskListener fires the data-loaded listeners on
 * the Swing thread, and these close progress dialogs, run caller callbacks, and open or refresh
 * the editor. Most entry points wait for the previous task before posting another, and the send
 * and expectingChange flags let a device write swallow the file-change event that the write itself
 * causes.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.editor.DeviceNotAvailableErrorComponent;
import com.melnenix.modules.gdpdatasupport.editor.GDPDataEditor;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataObject;
import com.melnenix.modules.gdpdatasupport.reload.GDPReloadCookie;
import com.melnenix.modules.gdpdatasupport.reset.GDPResetCookie;
import com.melnenix.modules.gdpdatasupport.send.SelectedPage;
import com.melnenix.modules.gdpdatasupport.send.SendCookie;
import com.melnenix.modules.gdpdatasupport.send.SendFirmwareCookie;
import com.melnenix.modules.gdpdatasupport.tfiloader.TFIReader;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.GDPPacket;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.talia.modules.ipsfilesystem.GetControlProxy;
import com.talia.modules.ipsfilesystem.IPSConnection;
import com.talia.modules.ipsfilesystem.IPSFileSystem;
import com.talia.modules.ipsfilesystem.IPSOutputStream;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.WindowManager;

/**
 * One object implements every cookie, so the data object exposes a single support for open, close,
 * save, send, firmware, reset and paste; a subclass supplies the editor through createGDPEditor.
 */
public abstract class AbstractGDPDataSupport extends OpenSupport implements OpenCookie, CloseCookie, GDPCookie,
		SendCookie, SendFirmwareCookie, SaveCookie, GDPResetCookie, Runnable, ChangeListener, 
		SaveAsCookie, SmartPasteCookie {

	/**
	 * The data object whose primary file is both the source of page data and the target of sends;
	 * the modified flag is kept there too.
	 */
	private final GDPDataObject obj;
	/**
	 * The last task posted by prepare; loaders call waitFinished on it before starting new work,
	 * so loads run one after another.
	 */
	private Task task = null;
	/**
	 * isValid reports true while this is null.
	 */
	private IOException parseException = null;

	/**
	 * Held in a field so the finally block in loadConfigFromDevice can close the stream it opened.
	 */
	private InputStream in;
	/**
	 * FileChangeListeners notified by fireChange; add and remove synchronize on this.
	 */
	private final Set listeners = new HashSet();
	/**
	 * Mostly one-shot ActionListeners that remove themselves when called; guarded by this, and
	 * fireDataLoadedAction copies it under the same lock.
	 */
	private final Set dataLoadedListeners = new HashSet();
	/**
	 * Set after a write to the device so that the next content-change event on the primary file is
	 * ignored once, then reset by the constructor's listener.
	 */
	private boolean send = false;
	/**
	 * Set together with send; fireChange passes it as the expected flag of the next forwarded
	 * FileEvent and then clears it.
	 */
	private boolean expectingChange = false;

	/**
	 * Null until a page or a saved file has been decoded; reloadGDPData destroys it and sets it
	 * back to null.
	 */
	private GDPDeviceData deviceData; //stores the entire device deviceData
	/**
	 * Written by prepare just before posting run, which reads it; it also becomes the ID of the
	 * "finished" data-loaded event.
	 */
	private int requestingPage = 0; //lets fileSystem know which page has been requested
	/**
	 * Editor created by createCloneableTopComponent or set from outside; updateEditor refreshes it
	 * after a reload.
	 */
	private CloneableTopComponent topComp;

	/**
	 * Cached device info; getDeviceInfo builds it lazily, attribute changes rebuild it, and a
	 * reload clears it.
	 */
	private GDPDeviceInfo info = null;
	/**
	 * Info handed to setSavedFile; for saved files setupDeviceInfo returns this instead of reading
	 * file attributes.
	 */
	private GDPDeviceInfo savedDeviceInfo;
	/**
	 * True for a saved archive; run uses it to pick the zip decoder over a device read, and save
	 * uses it to write in place instead of asking for a file.
	 */
	private boolean savedFile;
	/**
	 * dialog, handle and timer belong to the single-page progress dialog of loadGDPData;
	 * dataLoadedListener stops and hides them.
	 */
	private Dialog dialog;
	private ProgressHandle handle;
	private Timer timer;

	/**
	 * Notified on the pasting thread once pasteGDPData has processed every page.
	 */
	private Set<ActionListener> pasteFinishedListeners = new HashSet<ActionListener>();
	/**
	 * Dialog, handle, timer and label of the modal progress shown by loadMultiplePages.
	 */
	private Dialog loadAllDialog;
	private ProgressHandle loadAllHandle;
	private Timer loadAllTimer;
	private JLabel loadAllInnerLabel;
	/**
	 * Modal dialog shown by doSave when a save lasts longer than 200 ms; the save callback hides
	 * it and doSave clears it.
	 */
	private JDialog saveDialog;

	/**
	 * Passes the primary entry to OpenSupport and listens on the primary file. Content changes are
	 * forwarded through fireChange unless they follow a send, and attribute changes rebuild the
	 * device info.
	 */
	public AbstractGDPDataSupport(GDPDataObject obj) {
		super(((MultiDataObject) obj).getPrimaryEntry());
		this.obj = obj;
		obj.getPrimaryFile().addFileChangeListener(
				new FileChangeListener() {

					//called by fileobject
					public void fileChanged(FileEvent fe) {

						// The first change after a send is dropped and the flag reset, so the next
						// genuine change is forwarded.
						if (send) {
							DebugLog.addMessage("FileChangedEvent received (probably due to outStream.close), ignored.");
							send = false;
						} else {
							DebugLog.addMessage("AbstractGDPDataSupport.fileChanged");
							// Waits for a running load so that listeners woken by fireChange see
							// the data after that load.
							if (task != null) {
								task.waitFinished();
							}
							FileObject obj = fe.getFile();
							fireChange(obj);
						}
					}

					public void fileRenamed(FileRenameEvent fe) {
						DebugLog.addMessage("fileRenamed");
					}

					public void fileAttributeChanged(FileAttributeEvent fe) {
						DebugLog.addMessage("fileAttributeChanged");
						// Attributes such as serialNum or name may have changed, so info is
						// rebuilt from them.
						setupDeviceInfo();

					}

					public void fileDataCreated(FileEvent fe) {
						DebugLog.addMessage("fileDataCreated");
					}

					public void fileDeleted(FileEvent fe) {
						DebugLog.addMessage("fileDeleted");
					}

					public void fileFolderCreated(FileEvent fe) {
						DebugLog.addMessage("fileFolderCreated.");
					}
				});
	}

	/**
	 * Reads an attribute of the primary file; the attributes read in this class include serialNum,
	 * familyNum, deviceTypeNum, flashPageSize and flags.
	 */
	public Object getFileObjectAttribute(String attribute) {
		return entry.getFile().getAttribute(attribute);
	}

	// reads device info, page names and page data from a saved zip file
	private void loadSavedFile() {
		// The zip is opened three times because closing an XMLDecoder closes the stream under it;
		// each pass skips to a later entry. The entry order matches what doSave writes:
		// savedDeviceInfo.xml, pagesInfo.xml, then one entry per page.
		ZipInputStream in = null;
		try {
			DebugLog.addMessage("Saved File. Loading");


			in = new ZipInputStream(obj.getPrimaryFile().getInputStream());
			// The first entry holds the XML-encoded GDPDeviceInfo.
			ZipEntry entry = in.getNextEntry();
			XMLDecoder infDecoder = CBDInfoDecoder.checkedDecoder(in);

			GDPDeviceInfo inf = (GDPDeviceInfo) infDecoder.readObject();
			infDecoder.close();

			in = new ZipInputStream(obj.getPrimaryFile().getInputStream());
			// The first getNextEntry skips the device info and the second moves to the page-name
			// list.
			entry = in.getNextEntry();

			entry = in.getNextEntry();
			XMLDecoder dataDecoder = CBDInfoDecoder.checkedDecoder(in);
			String[] pageNames = (String[]) dataDecoder.readObject();

			// A fresh container replaces any earlier data, so a saved file is always decoded as a
			// whole.
			deviceData = new GDPDeviceData(this);
			dataDecoder.close();

			in = new ZipInputStream(obj.getPrimaryFile().getInputStream());
			// Both XML entries are skipped so that the loop below sees only page entries.
			entry = in.getNextEntry();
			entry = in.getNextEntry();
			int pageNum = 0;
			int n;
			// Each remaining entry is one page, numbered from 0 in entry order rather than by its
			// name: a save of three pages gives 0.gdp, 1.gdp and 2.gdp, which are decoded as pages
			// 0, 1 and 2.
			while ((entry = in.getNextEntry()) != null) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				byte[] rgb = new byte[1000];
				// ZipInputStream.read returns -1 at the end of the current entry, so this gathers
				// exactly one entry's bytes in 1000-byte chunks.
				while ((n = in.read(rgb)) > -1) {
					byteStream.write(rgb, 0, n);
				}
				byte[] bytes = byteStream.toByteArray();
				deviceData.decodePageData(bytes, pageNum++);
			}
			// The info is attached only after every page has been decoded; an IOException before
			// this point leaves it unset.
			deviceData.setInfo(inf);
		} catch (FileNotFoundException ex) {
			DebugLog.addMessage("AbstractGDPDataSupport.run: " + ex);
		} catch (IOException ex) {
			ErrorManager.getDefault().notify(ex);
		} finally {
			closeQuietly(in);
		}
	}

	// requests the current page from the device through the primary file
	private void loadConfigFromDevice() {
		// Setting "currentPage" on the primary file tells the file system which page the next
		// getInputStream call returns, so the attribute must be set before the stream is opened.
		try {
			FileObject fo = obj.getPrimaryFile();
			fo.setAttribute("currentPage", new Integer(requestingPage));
			in = obj.getPrimaryFile().getInputStream();

			// The page is taken to be the number of bytes available() reports when the stream
			// opens, read in one call.
			byte[] dataArray = new byte[in.available()];
			in.read(dataArray);

			// The first page read creates the container, and later pages decode into that same
			// container.
			if (deviceData == null) {
				deviceData = new GDPDeviceData(this);
				DebugLog.addMessage("Created new DeviceData: " + deviceData);
			}
			int testint = 0;
			deviceData.decodePageData(dataArray, requestingPage);
			DebugLog.addMessage("created new Data array, requestingPage=" + requestingPage);

		} catch (FileNotFoundException e) {
			e.printStackTrace(System.out);
		} catch (IOException e) {
			e.printStackTrace(System.out);
		} catch (NullPointerException ex) {
			// A null stream from the primary file surfaces here; it is logged and deviceData stays
			// as it was.
			DebugLog.addMessage("Null Pointer in AbstractGDPDataSupport.run(). Probably no input stream returned from primary file.");
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Task body posted by prepare, so it runs on a RequestProcessor thread. The MIME type
	 * IPSFileSystem.MIME_PREFIX + "-saved" marks a saved archive, which is decoded whole; any
	 * other type reads just requestingPage from the device. It also sets savedFile, which later
	 * decides how save, the dialog labels and device info behave.
	 */
	public void run() {
		DebugLog.addMessage("GDPDataSupport.run() called.");
		// An invalid data object is only logged, and the load still runs.
		if (!obj.isValid()) {
			DebugLog.addMessage("GDPDataSupport: invalid DataObject");
		}
		if (obj.getPrimaryFile().getMIMEType().equals(IPSFileSystem.MIME_PREFIX + "-saved")) {
			savedFile = true;
			loadSavedFile();
		} else {
			savedFile = false;
			loadConfigFromDevice();
		}
		DebugLog.addMessage("GDPDataSupport.run() finished.");
	}

	/**
	 * Synchronized on this, the same lock fireDataLoadedAction holds while copying the set.
	 */
	public synchronized void addDataLoadedListener(ActionListener l) {
		dataLoadedListeners.add(l);
	}

	public synchronized void removeDataLoadedListener(ActionListener l) {
		dataLoadedListeners.remove(l);
	}

	/**
	 * Copies the listeners under the lock and then calls each of them later on the Swing thread.
	 * Working from the copy lets a listener remove itself during dispatch. With no listeners
	 * nothing is queued.
	 */
	public void fireDataLoadedAction() {
		DebugLog.addMessage("AbstractGDPDataSupport.fireDataLoadedAction() hit");

		final ActionListener[] ls;
		synchronized (this) {
			ls = (ActionListener[]) dataLoadedListeners.
				toArray(new ActionListener[dataLoadedListeners.size()]);
		}

		if (ls.length == 0) {
			return;
		}
		// The ID is the requestingPage at the moment of firing, so a callback can tell which page
		// was loaded.
		final ActionEvent ev = new ActionEvent(this, requestingPage, "finished");
		SwingUtilities.invokeLater(
				new Runnable() {

					public void run() {
						DebugLog.addMessage("firing DataLoaded Action");
						for (int i = 0; i<ls.length; i++) {
							ls[i].actionPerformed(ev);
						}
					}
				});
	}

	/**
	 * add and remove synchronize on this.
	 */
	public synchronized void addFileChangeListener(FileChangeListener l) {
		listeners.add(l);
	}

	public synchronized void removeFileChangeListener(FileChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Forwards a change of the primary file to the registered listeners on the Swing thread.
	 * Device info is rebuilt first, because the change can carry new attributes. The event is
	 * built before expectingChange is cleared, so only the first change after a send is marked
	 * expected.
	 */
	protected void fireChange(final FileObject obj) {
		DebugLog.addMessage("AbstractGDPDataSupport.fireChange() hit, obj: " + obj);
		final FileChangeListener[] ls =
				(FileChangeListener[]) listeners.
				toArray(new FileChangeListener[listeners.size()]);

		if (ls.length == 0) {
			return;
		}
		final FileEvent ev = new FileEvent(obj, obj, expectingChange);
		setupDeviceInfo();
		expectingChange = false;
		SwingUtilities.invokeLater(
				new Runnable() {

					public void run() {
						DebugLog.addMessage("AbstractGDPDataSupport.fireChange");
						for (int i = 0; i<ls.length; i++) {
							ls[i].fileChanged(ev);
						}
					}
				});
	}
	/**
	 * Attached to the load tasks of loadGDPData and reloadGDPData; it fires the data-loaded
	 * listeners when the task finishes, and those listeners then run on the Swing thread.
	 */
	private TaskListener taskListener = new TaskListener() {

		public void taskFinished(Task task) {
			fireDataLoadedAction();
		}
	};
	/**
	 * One-shot: it removes itself before refreshing the editor, so later loads do not refresh the
	 * editor again.
	 */
	private ActionListener reloadedListener = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			removeDataLoadedListener(this);
			updateEditor();
		}
	};

	/**
	 * Refreshes the panels of a GDPDataEditor with the current data. A NullPointerException during
	 * the refresh makes it close the editor and, if the close succeeds, reopen it through open(),
	 * which loads page 0 again.
	 */
	private void updateEditor() {
		try {
			if (getTopComp() != null && getTopComp() instanceof GDPDataEditor) {
				GDPDataEditor editor = (GDPDataEditor) getTopComp();
				editor.updatePanels();
			}
		} catch (NullPointerException ex) {
			if (getTopComp().close())
			{
				open();
			}
		}
	}

	/**
	 * Throws away the page nodes, the data and the device info, then loads the given page again.
	 * fireDataLoadedAction runs before reloadedListener is added, so any pending listeners, such
	 * as progress dialogs, are released without triggering the editor refresh; the refresh happens
	 * only after the new load finishes. The modified flag is cleared because the discarded edits
	 * are gone.
	 */
	public void reloadGDPData(int page) throws IOException {
		DebugLog.addMessage("AbstractGDPDataSupport.reload called, page#" + page);
		final Node[] pageNodes = obj.getNodeDelegate().getChildren().getNodes();
		for (int i = 0; i<pageNodes.length; i++) {
			pageNodes[i].destroy();
		}
		if (deviceData != null) {
			// The old container is destroyed before its reference is dropped.
			deviceData.destroy();
		}
		deviceData = null;
		info = null;
		fireDataLoadedAction();
		addDataLoadedListener(reloadedListener);
		prepare(page).addTaskListener(taskListener);
		setModified(false);

	}

	/**
	 * The modified state is stored on the data object, not here.
	 */
	public void setModified(boolean isModified) {
		obj.setModified(isModified);
	}

	public boolean isModified() {
		return obj.isModified();
	}

	/**
	 * A null page list means every page.
	 */
	public void loadAllPages(final ActionListener callBackListener) {
		loadMultiplePages(callBackListener, null);
	}

	/**
	 * Waits for the current task, then loads page 0 and the listed pages on a RequestProcessor
	 * thread, showing a modal progress dialog if the work lasts 500 ms. When the worker ends, the
	 * timer is stopped, the handle finished and the dialog hidden, and then the callback is called
	 * with a null event.
	 */
	public void loadMultiplePages(final ActionListener callBackListener, final int[] pageList)
	{

		DebugLog.addMessage("loadAllPages called");

		if (task != null) {
			DebugLog.addMessage("loadAllPages waiting for task to finish");
			task.waitFinished();
			DebugLog.addMessage("loadAllPages task finished");
		}

		loadAllHandle = ProgressHandleFactory.createHandle("Loading All Pages.");
		loadAllInnerLabel = new JLabel("Transferring data from device, please wait.");
		JPanel progressPanel = createProgressPanel(loadAllInnerLabel,
				ProgressHandleFactory.createProgressComponent(loadAllHandle));

		DialogDescriptor dd = new DialogDescriptor(progressPanel, "Loading All Pages", true, null);
		// An empty options array gives a dialog with no buttons, so only code can close it.
		dd.setOptions(new Object[] {
		});
		loadAllDialog = DialogDisplayer.getDefault().createDialog(dd);

		loadAllHandle.start();

		// The one-shot 500 ms delay lets short loads finish without the dialog appearing; stopping
		// the timer at the end keeps a dialog that was not yet shown from ever appearing.
		loadAllTimer = new Timer(500, new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				loadAllDialog.setPreferredSize(new Dimension(200, 100));
				loadAllDialog.setVisible(true);
			}
		});
		loadAllTimer.setRepeats(false);
		loadAllTimer.start();

		Runnable loadAllPagesRunnable = new Runnable() {

			public void run() {
				// Page 0 is loaded first because the page count and names come from deviceData,
				// which a page-0 load creates; the loop below therefore skips page 0.
				if (isPageAvailable(0) == false) {
					DebugLog.addMessage("requestingPage=0");
					AbstractGDPDataSupport.this.prepare(0).waitFinished();
				}

				if (deviceData != null) {
					int[] pagesToLoad;
					if (pageList == null)
					{
						// A null list expands to every page: with four pages it becomes {0, 1, 2,
						// 3}.
						pagesToLoad = new int[deviceData.getNumPages()];
						for (int i = 0; i<deviceData.getNumPages(); i++)
						{
							pagesToLoad[i] = i;
						}
					}
					else
					{
						pagesToLoad = pageList;
					}
					// The total is the page count even for a shorter list, and progress is the
					// page number itself: loading page 3 of five pages shows 3 of 5.
					loadAllHandle.switchToDeterminate(deviceData.getNumPages());

					for (int j = 0; j<pagesToLoad.length; j++)
					{
						final int i = pagesToLoad[j];
						// Entries outside 1 to numPages − 1 are skipped, since page 0 was handled
						// above.
						if (i > 0 && i<deviceData.getNumPages())
						{
							String tempStr;

							// A single-page device is labelled "Configuration" instead of by its
							// page name.
							if (deviceData.getNumPages() == 1) {
								tempStr = "Configuration";
							} else {
								tempStr = deviceData.getPageNames()[i];
							}

							final String pageStr = tempStr;

							// The handle and label are updated on the Swing thread.
							SwingUtilities.invokeLater(
									new Runnable() {

										public void run() {
											loadAllHandle.progress(i);
											loadAllInnerLabel.setText("Transferring " + pageStr);
										}
									});

							if (isPageAvailable(i) == false) {
								DebugLog.addMessage("LoadAllPages -- Getting Next Page requestingPage=" + i);
								// Waiting inside the worker fetches pages strictly one after
								// another; taskListener is not attached here, so these loads fire
								// no data-loaded events.
								AbstractGDPDataSupport.this.prepare(i).waitFinished();
							}
						}
					}
				}
			}
		};

		RequestProcessor.getDefault().post(loadAllPagesRunnable).
				addTaskListener(new TaskListener() {

					public void taskFinished(Task task) {
						loadAllTimer.stop();
						try
						{
						// An IllegalStateException from finish is ignored, so the dialog is still
						// hidden and the callback still runs.
						loadAllHandle.finish();
						}
						catch (java.lang.IllegalStateException ex)
						{
							// ignore exception
						}
						loadAllDialog.setVisible(false);
						// Callers receive a null event and must not read it.
						callBackListener.actionPerformed(null);

					}
				});
		
	}

	
	public void loadAllPages() {
		
	}

	/**
	 * Makes sure a page is decoded, then informs the callback. If the page is already valid, the
	 * callback runs at once on the caller's thread with ID page and command "dataLoaded.".
	 * Otherwise dataLoadedListener, a one-shot wrapper around the callback, and a 500 ms dialog
	 * timer are set up, and the load is posted with taskListener. In that case the callback later
	 * gets the "finished" event on the Swing thread.
	 */
	public void loadGDPData(final int page, final ActionListener callbackListener) throws IOException {
		DebugLog.addMessage("loadGDPData() called, page:" + page);

		if (task != null) {
			DebugLog.addMessage("loadGDPData waiting for task to finish");
			task.waitFinished();
			DebugLog.addMessage("loadGDPData task finished");
		}
		boolean needData;
		// A missing container or an invalid page both count as needing a load; for example, page 2
		// of an already loaded device with only page 0 decoded is fetched.
		if (deviceData == null) {
			needData = true;
		} else if (deviceData.pageValid(page) == false) {
			needData = true;
		} else {
			needData = false;
		}

		if (needData) {
			DebugLog.addMessage("AbstractGDPDataSupport.load called page#" + page);
			// The set is a HashSet, so adding the same dataLoadedListener again while an earlier
			// load is pending still leaves one entry.
			addDataLoadedListener(dataLoadedListener);

			if (callbackListener != null) {
				// The wrapper registers itself in its constructor, so no reference needs to be
				// kept.
				new DataLoadedActionWrapper(callbackListener);
			}

			String handleName;
			if (isSavedFile()) {
				handleName = "Loading File.";
			} else {
				handleName = "Transferring Data.";
			}
			final String handleName2 = handleName;
			// The handle and dialog are created inside the timer, so a load under 500 ms never
			// builds them.
			timer = new Timer(500, new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					handle = ProgressHandleFactory.createHandle(handleName2);
					JPanel progressPanel = new JPanel();
					BorderLayout layout = new BorderLayout();
					layout.setVgap(10);
					progressPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
					progressPanel.setLayout(layout);
					String labelStr;

					if (isSavedFile()) {
						labelStr = "Loading data from file, please wait";
					} else {
						labelStr = "Transferring data from device, please wait.";
					}

					progressPanel.add(new JLabel(labelStr), BorderLayout.NORTH);
					progressPanel.add(ProgressHandleFactory.createProgressComponent(handle),
							BorderLayout.CENTER);

					// The dialog is modal with no buttons; dataLoadedListener hides it, because a
					// modal dialog keeps dispatching queued Swing events.
					DialogDescriptor dd = new DialogDescriptor(progressPanel, handleName2, true, null);
					dd.setOptions(new Object[] {
					});
					dialog = DialogDisplayer.getDefault().createDialog(dd);

					handle.start();
					dialog.setVisible(true);
				}
			});
			timer.setRepeats(false);
			timer.start();
			// Started last: a page that loads at once must find the listeners and the timer there.
			prepare(page).addTaskListener(taskListener);
		} else if (callbackListener != null) {
			callbackListener.actionPerformed(new ActionEvent(this, page, "dataLoaded."));
		}
	}

	/**
	 * One-shot adapter: it registers itself on construction and removes itself on the first event
	 * before passing it on, so the wrapped callback runs once per load.
	 */
	private class DataLoadedActionWrapper implements ActionListener {

		private ActionListener listener;

		public DataLoadedActionWrapper(ActionListener listener) {
			this.listener = listener;
			addDataLoadedListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			removeDataLoadedListener(this);
			listener.actionPerformed(e);
		}
	}

	// closes the progress dialog once the requested page has been loaded
	private ActionListener dataLoadedListener = new ActionListener() {

		// It removes itself first so later loads add it afresh. Stopping the timer keeps a dialog
		// from appearing if the load beat the 500 ms delay. The handle and dialog are checked for
		// null because only the timer creates them.
		public void actionPerformed(ActionEvent e) {
			removeDataLoadedListener(this);
			if (timer != null) {
				timer.stop();
			}
			try
			{
			if (handle != null) {
				handle.finish();
			}
			}
			catch (java.lang.IllegalStateException ex)
			{
				// ignore exception
			}
			
			if (dialog != null) {
				dialog.setVisible(false);
			}
		}
	};

	/**
	 * Pastes each source page onto the page with the same number in this document, showing
	 * progress by index. A failure on one page shows an error and the loop goes on to the next.
	 * Afterwards the document is marked modified and the paste-finished listeners run on this
	 * thread.
	 */
	public void pasteGDPData(SelectedPage[] sourcePages) {
		ProgressHandle pasteProgressHandle = ProgressHandleFactory.createHandle("Pasting Data");
		pasteProgressHandle.start(sourcePages.length);
		for (int i = 0; i<sourcePages.length; i++) {
			pasteProgressHandle.progress(sourcePages[i].getPageName(), i);
			int pageNum = sourcePages[i].getPageNum();
			try {
				GDPPageData source = sourcePages[i].getPageData();
				// A page that is not loaded yet makes getPage return null; the exception lands in
				// the catch below and produces the error message.
				getGDPDeviceData().getPage(pageNum).pasteOnto(source);
			} catch (Exception ex) {
				DebugLog.addMessage("pasteGDPData - exception while pasting page #" + i + ": " + "\n" + ex.getMessage() + "\n" + ex.getStackTrace());
				NotifyDescriptor d =
						new NotifyDescriptor.Message("There was an error pasting "
						+ getGDPDeviceData().getPageNames()[pageNum] + ". Please try again.",
						NotifyDescriptor.ERROR_MESSAGE);
				DialogDisplayer.getDefault().notify(d);
			}
		}
		pasteProgressHandle.finish();
		// The document is marked modified even when some pages failed.
		obj.setModified(true);

		ActionEvent ev = new ActionEvent(this, 0, "Paste Finished");
		for (Iterator it = pasteFinishedListeners.iterator(); it.hasNext();) {
			ActionListener elem = (ActionListener) it.next();
			elem.actionPerformed(ev);
		}
	}

	public boolean isValid() {
		return (parseException == null);
	}

	/**
	 * Waits for the previous task, then records the page and posts run. Because run reads
	 * requestingPage from the field, this wait keeps one load from changing the page under
	 * another. The returned task lets callers wait on it or attach listeners.
	 */
	public Task prepare(int requestingPage) {
		if (task != null) {
			DebugLog.addMessage("prepare() waiting for task to finish");
			task.waitFinished();
			DebugLog.addMessage("prepare() finished");
		}
		this.requestingPage = requestingPage;
		task = RequestProcessor.getDefault().post(this);
		return task;
	}

	/**
	 * Sends each selected page's configuration to the device while holding the primary file's
	 * lock. The pages share the 0 to 100 progress range by byte count. The listener receives ID 0
	 * events carrying the page name and a percent, then one ID 1 "complete" event. On a file
	 * system other than IPSFileSystem nothing is written, although the lock is still taken and
	 * released.
	 */
	public void sendConfig(final SelectedPage[] selPages, final ActionListener percentListener) throws IOException {
		int totalByteSize = 0;
		float percentMultiplier = 0, percentArray[];
		int percentBase = 0;
		int page, pos = 0;
		FileObject fo = obj.getPrimaryFile();

		final FileLock lock = obj.getPrimaryFile().lock();
		final FileSystem fs = obj.getPrimaryFile().getFileSystem();

		ActionListener pl = percentListener;
		percentArray = new float[selPages.length];

		for (int i = 0; i<selPages.length; i++) {
			totalByteSize += selPages[i].getNumBytes();
		}
		// Each page's share of the bytes: pages of 300 and 100 bytes get 0.75 and 0.25.
		for (int i = 0; i<selPages.length; i++) {
			percentArray[i] = (float) selPages[i].getNumBytes() / (float) totalByteSize;
		}

		// The lock is released however the send ends, so a failed send does not make the next fail.
		try {
		if (fs instanceof IPSFileSystem) {
			for (int i = 0; i<selPages.length; i++) {
				// finalBase is base percentage from which to start calculating progress
				// finalMultiplier is proportional to the number of bytes in a page
				final SelectedPage currentPage = selPages[i];
				if (i != 0) {
					float percentBaseFloat = 0;
					// The base is the sum of the earlier shares times 100; for the example above,
					// the second page starts at 75.
					for (int page1 = 0; page1<i; page1++) {
						percentBaseFloat += percentArray[page1] * 100;
					}
					percentBase = (int) percentBaseFloat;
				}
				percentMultiplier = (float) currentPage.getNumBytes() / (float) totalByteSize;
				page = selPages[i].getPageNum();
				GDPPageData data = selPages[i].getPageData();
				// Selects the target page on the file system before the stream is opened, as in
				// loadConfigFromDevice.
				fo.setAttribute("currentPage", new Integer(page));
				//generate config array to be sent to device (actual .gdp file contents)
				byte[] dataArray = data.getConfigByteArray();
				IPSFileSystem ipsfs = (IPSFileSystem) fs;

				IPSConnection ips = ipsfs.getIPS();
				String serialNum = (String) getFileObjectAttribute("serialNum");
				// The output stream is chosen by the device's serial number taken from the file
				// attributes.
				IPSOutputStream out = ips.getOutputStream(serialNum);

				try {
				final int finalBase = percentBase;
				final float finalMultiplier = percentArray[i];
				out.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						if (e.getID() == 0) {
							// The stream's ID 0 events carry a value in their modifiers, which is
							// scaled by the page share and offset by the base. With shares of 0.75
							// and 0.25, a value of 40 on the second page reports 75 + 10 = 85.
							int percentVal = finalBase + (int) (e.getModifiers() * finalMultiplier);
							if (pl != null) {
								pl.actionPerformed(new ActionEvent(this, 0, currentPage.getPageName(), percentVal));
							}
						}
					}
				});

				// Configuration is written with data type 0 and no extra argument; firmware uses
				// type 1 with the flash page size.
				out.setDataType(0, null);
				DebugLog.addMessage("got output stream");
				out.write(dataArray);
				// Set before the stream is closed, so the change event caused by the write is
				// swallowed and the next forwarded change is marked expected.
				send = true;
				expectingChange = true;
				} finally {
					// Closed even when the write throws, before the lock is released.
					out.close();
				}
			}
			DebugLog.addMessage("config sent");
			if (pl != null) {
				pl.actionPerformed(new ActionEvent(this, 1, "complete"));
			}
		}
		} finally {
			lock.releaseLock();
		}
	}

	/**
	 * The number of one-second waits sendFirmware reports between the write and "complete"; 0
	 * means "complete" follows at once.
	 */
	public int getSendDelayValue()
	{
		return 0;
	}

	/**
	 * Reads the whole firmware file and sends it only if it is a .tfi image for this device. The
	 * primary file is locked for the write, which uses data type 1 and the flashPageSize attribute
	 * on the calling thread. The listener gets ID 0 progress events forwarded, ID 2 "delay" ticks,
	 * ID 1 "complete", or ID 3 "canceled" on a refusal or an I/O error.
	 */
	public void sendFirmware(final File file, final ActionListener percentListener) throws IOException {
		NotifyDescriptor d;
		DebugLog.addMessage("Sending new firmware: " + file);
		boolean okToSend = true;
		final FileInputStream stream = new FileInputStream(file);
		byte[] data;


		try {
			int numBytes = stream.available();
			byte[] bytes = new byte[numBytes];
			stream.read(bytes);

			// Matching is by the name ending in "tfi"; any other file is refused with a message,
			// and its bytes are never sent.
			if (file.getName().endsWith("tfi")) {
				TFIReader tfi = new TFIReader(bytes);

				int familyNum, deviceTypeNum;
				boolean differentDevice = false;
				familyNum = ((Integer) getFileObjectAttribute("familyNum")).intValue();
				deviceTypeNum = ((Integer) getFileObjectAttribute("deviceTypeNum")).intValue();
				data = tfi.getData();

				if (familyNum != tfi.getFamilyNum()) {
					differentDevice = true;
				} else {
					if (deviceTypeNum != tfi.getDeviceNum()) {
						// Within the same family, a different device type is accepted only when
						// bit 0 of the device flags is set. With types 5 and 6 and flags 0x01 the
						// send goes ahead; with flags 0x00 it is refused.
						if ((getDeviceInfo().getFlags() & 1) == 0) {
							differentDevice = true;
						}
					}
				}

				if (differentDevice) {
					d = new NotifyDescriptor.Message("This firmware is for a different device to the one selected.", NotifyDescriptor.ERROR_MESSAGE);
					okToSend = false;
					DialogDisplayer.getDefault().notify(d);
				}
			} else {
				d =
						new NotifyDescriptor.Message(
						"<html>This firmware image may not be for this device."
						+ "<br>Please use .tfi file if available.", NotifyDescriptor.ERROR_MESSAGE);
				okToSend = false;
				DialogDisplayer.getDefault().notify(d);
				data = bytes;
			}

			if (okToSend) {




				final FileLock lock = obj.getPrimaryFile().lock();
				final FileSystem fs = obj.getPrimaryFile().getFileSystem();

				final ActionListener pl = percentListener;
				try {
				if (fs instanceof IPSFileSystem) {

					Runnable sendFirmwareRunnable = new Runnable() {

						public void run() {
							try {
								IPSFileSystem ipsfs = (IPSFileSystem) fs;
								IPSConnection ips = ipsfs.getIPS();
								String serialNum = (String) getFileObjectAttribute("serialNum");
								IPSOutputStream out = ips.getOutputStream(serialNum);
								try {
								out.addActionListener(new ActionListener() {

									public void actionPerformed(ActionEvent e) {
										if (e.getID() == 0) {
											if (pl != null) {
												pl.actionPerformed(e);
											}
										}
									}
								});
								// The flash page size read from the file attributes goes with data
								// type 1 to the stream.
								Integer flashPageSize = (Integer) getFileObjectAttribute("flashPageSize");

								out.setDataType(1, flashPageSize);
								DebugLog.addMessage("got output stream");
								out.write(data);
								DebugLog.addMessage("Firmware sent");
								send = true;
								expectingChange = true;
								lock.releaseLock();
								} finally {
									out.close();
								}
								stream.close();
								if (pl != null) {
									if (getSendDelayValue() == 0) {
										pl.actionPerformed(new ActionEvent(this, 1, "complete"));
									} else {
										float percentMultiple = 100 / getSendDelayValue();
										for (int i = 0; i<getSendDelayValue(); i++) {
											// One event per second, with ID 2 and the elapsed
											// count in its modifiers: a delay of 3 gives 0, 1 and
											// 2, then "complete".
											pl.actionPerformed(new ActionEvent(this, 2, "delay", i));
											try {
												Thread.sleep(1000);
											} catch (InterruptedException ex) {
												ex.printStackTrace();
											}
										}
										pl.actionPerformed(new ActionEvent(this, 1, "complete"));
									}
								}
							} catch (IOException ex) {
								ErrorManager.getDefault().notify(ex);
								if (pl != null) {
									pl.actionPerformed(new ActionEvent(this, 3, "canceled"));
								}
							}
						}
					};
					// Run directly rather than posted, so the whole send blocks the caller.
					sendFirmwareRunnable.run();
				}
				} finally {
					lock.releaseLock();
				}
			} else if (percentListener != null) {
				percentListener.actionPerformed(new ActionEvent(this, 3, "canceled"));
			}
		} catch (FileNotFoundException e) {
			DebugLog.addMessage("Error, file not found");
			if (percentListener != null) {
				percentListener.actionPerformed(new ActionEvent(this, 3, "canceled"));
			}
		} catch (IOException e) {
			DebugLog.addMessage("sendFirmware: " + e);
			if (percentListener != null) {
				percentListener.actionPerformed(new ActionEvent(this, 3, "canceled"));
			}
		} finally {
			stream.close();
		}
	}

	public void stateChanged(ChangeEvent e)
	{
		DebugLog.addMessage("AbstractGDPDataSupport.stateChanged() called");
	}

	/**
	 * A page counts as available once deviceData holds a non-null page for it; before any load
	 * this is false.
	 */
	public boolean isPageAvailable(int page) {
		if (deviceData == null) {
			return false;
		}
		if (deviceData.getPage(page) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Captures the main window on whichever thread runs it, so the caller can read it afterwards.
	 */
	private class GetMainWindowRunnable implements Runnable {

		private Frame mainWindow;

		public void run() {
			mainWindow = WindowManager.getDefault().getMainWindow();
		}

		public Frame getMainWindow() {
			return mainWindow;
		}
	}

	/**
	 * Reads the main window on the Swing thread, using invokeAndWait when called from elsewhere;
	 * if that wait is interrupted or fails, the window is read directly on the current thread.
	 */
	private Frame getMainWindow() {
		GetMainWindowRunnable getMWR = new GetMainWindowRunnable();
		try {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeAndWait(getMWR);
			} else {
				getMWR.run();
			}
		} catch (InvocationTargetException ex) {
			return WindowManager.getDefault().getMainWindow();
		} catch (InterruptedException ex) {
			return WindowManager.getDefault().getMainWindow();
		}
		return getMWR.getMainWindow();
	}

	/**
	 * Picks the target file, then writes the archive in the callback of loadAllPages once every
	 * page is loaded. A save-as offers a chooser; a plain save uses the primary file's local file.
	 * The archive holds savedDeviceInfo.xml, pagesInfo.xml (the page-name array) and one i.gdp
	 * entry per page, in the order loadSavedFile expects. While the callback runs, this thread
	 * waits 200 ms and then shows a modal dialog until the write is done.
	 */
	private void doSave(boolean saveAs) {
		File file = null;
		DebugLog.addMessage("################## CREATING XML STREAM ##################");

		if (saveAs) {
			JFileChooser fc = new JFileChooser();
			ExampleFileFilter filter = new ExampleFileFilter();
			filter.addExtension("cbd");
			filter.setDescription("Acme Broadcast Device Files");
			fc.setFileFilter(filter);
			fc.setSelectedFile(new File(getDeviceInfo().getName()));

			SaveDeviceSettings option = SaveDeviceSettings.getShared();
			File saveFolder = option.getPath();
			if (saveFolder != null) {
				fc.setCurrentDirectory(saveFolder);
			}

			int returnVal = fc.showSaveDialog(getMainWindow());
			// Prompts again until the user picks a file that does not exist, confirms an
			// overwrite, or cancels. For example, "dev" becomes "dev.cbd"; if that exists and the
			// user answers No, the chooser opens again.
			while (returnVal == JFileChooser.APPROVE_OPTION) {
				file = fc.getSelectedFile();
				saveFolder = file.getParentFile();
				// The folder is remembered as soon as a file is chosen, even if the dialog is
				// cancelled later.
				option.setPath(saveFolder);

				String name = fc.getSelectedFile().getPath();
				if (name.endsWith(".cbd") == false) {
					name += ".cbd";
				}

				file = new File(name);

				if (file.exists() == false) {
					break;
				}

				int selection = JOptionPane.showConfirmDialog(getMainWindow(), file.
						getName() + " already exists.  Would you like to overwrite?", "Replace File",
						JOptionPane.YES_NO_OPTION);

				if (selection == JOptionPane.YES_OPTION) {
					break;
				}
				returnVal = fc.showSaveDialog(getMainWindow());
			}

			// Any outcome other than approval leaves file null, and nothing is written.
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				file = null;
			}

		} else {
			// FileUtil.toFile returns null when the primary file has no file on disk, and then
			// nothing is written.
			file = FileUtil.toFile(obj.getPrimaryFile());
		}

		if (file != null) {

			saveDialog = null;
			final File saveFile = file;

			// A done flag shared between the callback and this thread. It is set and checked
			// together with saveDialog under the lock on this, so either the dialog exists before
			// the callback finishes and gets hidden, or it is never created.
			final AtomicReference<Boolean> ref = new AtomicReference<Boolean>();
			ref.getAndSet(Boolean.FALSE);

			loadAllPages(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					DebugLog.addMessage("SaveDone ActionListener called");

					OutputStream fileos = null;
					try
					{
						ByteArrayOutputStream savedos;
						XMLEncoder infoEncoder, pageInfoEncoder;
						ZipOutputStream zipos;

						savedos = new ByteArrayOutputStream();
						infoEncoder = new XMLEncoder(savedos);
						GDPDeviceInfo info = getDeviceInfo();
						infoEncoder.writeObject(info);
						infoEncoder.close();
						fileos = new FileOutputStream(saveFile);
						zipos = new ZipOutputStream(fileos);
						zipos.putNextEntry(new ZipEntry("savedDeviceInfo.xml"));
						zipos.write(savedos.toByteArray());

						// Any page still missing is loaded one at a time, waiting on each task
						// before the next.
						for (int i = 0; i<getGDPDeviceData().getNumPages(); i++) {
							if (isPageAvailable(i) == false) {
								loadGDPData(i, null);
								task.waitFinished();
							}
						}

						ByteArrayOutputStream pageInfoOs = new ByteArrayOutputStream();
						pageInfoEncoder = new XMLEncoder(pageInfoOs);
						pageInfoEncoder.writeObject(getGDPDeviceData().getPageNames());
						pageInfoEncoder.close();
						zipos.putNextEntry(new ZipEntry("pagesInfo.xml"));
						zipos.write(pageInfoOs.toByteArray());

						for (int i = 0; i<getGDPDeviceData().getNumPages(); i++) {
							// Entry names follow the page number: 0.gdp, 1.gdp and so on.
							zipos.putNextEntry(new ZipEntry("" + i + ".gdp"));
							zipos.write(getGDPDeviceData().getPage(i).getGDPBytes());
						}

						// Closing the zip stream writes the archive's end; fileos is closed again
						// quietly in the finally block.
						zipos.close();
					} catch (IOException ex) {
						ErrorManager.getDefault().notify(ex);
					} finally {
						closeQuietly(fileos);
						// Marks the save done under the lock; if no dialog was created, nothing
						// needs hiding.
						synchronized (AbstractGDPDataSupport.this) {
							ref.getAndSet(Boolean.TRUE);
							if (saveDialog == null) {
								return;
							}
						}

						// Hides the dialog every 100 ms until doSave clears saveDialog. The
						// repetition covers a hide that runs before the dialog has been shown; an
						// interrupted sleep ends the loop.
						while (saveDialog != null) {
							SwingUtilities.invokeLater(new Runnable() {

								public void run() {
									if (saveDialog != null) {
										saveDialog.setVisible(false);
									}
								}
							});
							try {
								Thread.sleep(100);
								continue;
							} catch (InterruptedException ex) {
							}
							break;
						}
					}
				}
			});

			// The 200 ms grace lets short saves finish without a dialog.
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
			}

			synchronized (this) {
				if (!ref.get().booleanValue()) {
					JLabel label = new JLabel("Saving " + saveFile.getName());
					JProgressBar comp = new JProgressBar();
					comp.setIndeterminate(true);
					saveDialog = new JDialog(getMainWindow(), "Saving " + saveFile.getName());
					saveDialog.setModal(true);
					JPanel progressPanel = createProgressPanel(label, comp);
					saveDialog.setAlwaysOnTop(true);
					saveDialog.getContentPane().setLayout(new BorderLayout());
					saveDialog.getContentPane().add(progressPanel, BorderLayout.CENTER);
					saveDialog.setSize(new Dimension(200, 100));
					saveDialog.setLocationRelativeTo(saveDialog.getParent());

				} else {
					saveDialog = null;
				}
			}

			if (saveDialog != null) {
				// setVisible on the modal dialog blocks until the callback hides it, and the loop
				// shows it again if it was hidden before the done flag was set. Clearing
				// saveDialog afterwards ends the callback's hide loop.
				while (!ref.get().booleanValue()) {
					saveDialog.setVisible(true);
				}
				saveDialog = null;
			}
		}
	}

	/**
	 * Puts the label above the progress component with a 10-pixel gap and border; the load-all and
	 * save dialogs use this same layout.
	 */
	private JPanel createProgressPanel(JLabel progressLabel, JComponent progressComponent) {
		JPanel progressPanel = new JPanel();
		BorderLayout layout = new BorderLayout();
		layout.setVgap(10);
		progressPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progressPanel.setLayout(layout);
		progressPanel.add(progressLabel, BorderLayout.NORTH);
		progressPanel.add(progressComponent, BorderLayout.CENTER);
		return progressPanel;
	}

	/**
	 * Ignores null, and only logs a failed close, so a finally block never replaces an earlier
	 * exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ex) {
				DebugLog.addMessage("close failed: " + ex);
			}
		}
	}

	/**
	 * Starts loading every page, whose callback only logs, and then saves. A saved archive is
	 * overwritten in place and marked unmodified; a device-backed document asks for a file and
	 * keeps its modified flag.
	 */
	public void save() throws IOException {
		loadAllPages(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DebugLog.addMessage("SaveDone ActionListener called");
			}
		});

		if (isSavedFile()) {
			doSave(false);
			setModified(false);
		} else {
			doSave(true);
		}
	}

	/**
	 * The save-as dialog and the write happen in the load-all callback, after every page is
	 * loaded.
	 */
	public void saveAs() throws IOException {
		loadAllPages(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				DebugLog.addMessage("SaveAsDone ActionListener called");
				doSave(true);
				return;
			}
		});

	}

	/**
	 * Saved files reuse the info given to setSavedFile; otherwise the info is rebuilt from the
	 * primary file's attributes on every call, and each attribute must have the type cast here.
	 */
	private void setupDeviceInfo() {
		if (savedFile) {
			info = savedDeviceInfo;
		} else {
			info = new GDPDeviceInfo(
					(String) getFileObjectAttribute("serialNum"),
					(Integer) getFileObjectAttribute("familyNum"),
					(Integer) getFileObjectAttribute("deviceTypeNum"),
					(String) getFileObjectAttribute("familyName"),
					(String) getFileObjectAttribute("deviceTypeName"),
					(String) getFileObjectAttribute("name"),
					(Float) getFileObjectAttribute("version"),
					(String) getFileObjectAttribute("details"),
					(String) getFileObjectAttribute("groupID"),
					(Integer) getFileObjectAttribute("localAddress"),
					(Integer) getFileObjectAttribute("flashPageSize"),
					(Byte) getFileObjectAttribute("flags"));
		}
	}

	/**
	 * Built on first use and cached until a reload or an attribute change replaces it.
	 */
	public GDPDeviceInfo getDeviceInfo() {
		if (info == null) {
			setupDeviceInfo();
		}
		return info;
	}

	/**
	 * Loads page 0 first and opens the editor once its data is available.
	 */
	@Override
	public void open() {
		// Loads page 0 first. If it is already decoded the editor opens at once; otherwise
		// openDataLoadedListener opens it when the load finishes. The call may block while an
		// earlier task finishes.
		try {
			loadGDPData(0, openDataLoadedListener);
		} catch (IOException ex) {
			ErrorManager.getDefault().notify(ex);
		}
	}

	/**
	 * Creates the editor; a NullPointerException thrown here makes createCloneableTopComponent
	 * return an error component instead.
	 */
	protected abstract CloneableTopComponent createGDPEditor();

	private ActionListener openDataLoadedListener = new ActionListener() {

		// Calls OpenSupport.open, which creates the editor through createCloneableTopComponent or
		// brings the existing one forward.
		public void actionPerformed(ActionEvent e) {
			AbstractGDPDataSupport.super.open();
		}
	};

	public CloneableTopComponent getTopComp() {
		return topComp;
	}

	public void setTopComp(CloneableTopComponent topComp) {
		this.topComp = topComp;
	}

	/**
	 * Stores the new editor and enables reloading through NodeReloadSupport. If creation fails
	 * with a NullPointerException, an error component named after the device is returned instead.
	 */
	protected CloneableTopComponent createCloneableTopComponent() {
		try {
			topComp = createGDPEditor();
			obj.enableReload(new NodeReloadSupport());
			return topComp;
		} catch (NullPointerException ex) {
			DebugLog.addMessage("createTopComponent Failed. returning null");

			CloneableTopComponent topComp = new DeviceNotAvailableErrorComponent();
			topComp.setName(getDeviceInfo().getName() + " - Error");
			return topComp;
		}
	}

	/**
	 * Marks this document as a saved archive and replaces the serial number of the given info with
	 * "SAVED-FILE". That same object becomes both the current and the saved info, so the caller's
	 * object is changed.
	 */
	public void setSavedFile(GDPDeviceInfo info) {
		savedFile = true;
		info.setSerialNum("SAVED-FILE");
		this.info = info;
		this.savedDeviceInfo = info;
	}

	public boolean isSavedFile() {
		return savedFile;
	}

	/**
	 * True once any page or saved file has been decoded into deviceData.
	 */
	public boolean GDPDeviceDataAvailable() {
		if (deviceData != null) {
			return true;
		} else {
			return false;
		}
	}

	public GDPDeviceData getGDPDeviceData() {
		return deviceData;
	}

	/**
	 * Handed to the data object through enableReload; each reload discards the data and loads the
	 * given page again, and an IOException is only printed.
	 */
	public class NodeReloadSupport implements GDPReloadCookie {

		public void reload(int page) {
			System.out.println("NodeReloadSupport called");
			try {
				reloadGDPData(page);
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}
	}

	public void reset(int info) {
		// The control proxy is found in the global lookup; when none is registered, the reset does
		// nothing.
		GetControlProxy controlProxy = (GetControlProxy) Lookup.getDefault().lookup(GetControlProxy.class);
		if (controlProxy != null) {
			System.out.println("RESET");

			byte[] data = new byte[4];
			// The device's serial number addresses a packet with code 34 and four zero bytes.
			GDPPacket packet = new GDPPacket(getDeviceInfo().getSerialNum(), 34, data);
			controlProxy.sendData(packet);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Logs the identity hash when the object is collected, so instances can be traced in the
		// output.
		System.out.println("AbstractGDPDataSupport.finalize() " + Integer.toHexString(this.hashCode()));
	}

	/**
	 * The paste-finished set is modified here without synchronization, unlike the other listener
	 * sets.
	 */
	public void removePasteFinishedListener(ActionListener l) {
		pasteFinishedListeners.remove(l);
	}

	public void addPasteFinishedListener(ActionListener l) {
		pasteFinishedListeners.add(l);
	}
	public static final int DATA_LOAD_SUCCESS = 0;
	public static final int DATA_LOAD_FAIL = 1;
}
