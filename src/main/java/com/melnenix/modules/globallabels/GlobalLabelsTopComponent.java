/*
 * Single window that edits two label tables, destination and source, reads and writes them as
 * comma-separated .lbl files, and exposes them through GlobalLabelsData. readFile fills both
 * tables after offering to save unsaved edits, and saveFile writes the non-empty rows back, using
 * a chooser when the current file has no disk location. Table edits mark labelObj modified, except
 * during a load, then notify the registered change listeners. A helper node with a save cookie is
 * the activated node, so the platform Save action ends in saveFile.
 */
package com.melnenix.modules.globallabels;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;

import org.openide.ErrorManager;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

final class GlobalLabelsTopComponent
		extends CloneableTopComponent
		implements GlobalLabelsData {

	/**
	 * Holds the two table models; columns 1 and 2 of each carry the labels read and written here.
	 */
	LabelEditorPanel panel;
	private static GlobalLabelsTopComponent instance;
	/** path to the icon used by the component and its open action */
	static final String ICON_PATH = "com/melnenix/modules/globallabels/global_labels.png";
	private static final String PREFERRED_ID = "GlobalLabelsTopComponent";
	/**
	 * Directory of the last chooser pick, used as the chooser's starting directory; null starts at
	 * its default.
	 */
	private String path;
	private DummyNode dummyNode;
	private DataObject labelObj;
	/**
	 * True while readFile fills the tables, so loaded data isn't marked as modified.
	 */
	private boolean loading;
	/**
	 * Sets, so adding the same listener twice registers it once.
	 */
	private Set<ChangeListener> destListeners;
	private Set<ChangeListener> srcListeners;

	/**
	 * Leaf node used only as the activated node, carrying the save cookie while fire(true) holds.
	 */
	private class DummyNode
			extends AbstractNode {

		SaveCookieImpl impl;

		public DummyNode() {
			super(Children.LEAF);
			// A generic set, so that the Save action, which looks for a Savable, finds the cookie.
			setCookieSet(CookieSet.createGeneric(null));
			impl = new SaveCookieImpl();
		}

		public void fire(boolean modified) {
			if(modified) {
				getCookieSet().add(impl);
			} else {
				getCookieSet().remove(impl);
			}
		}

		private class SaveCookieImpl
				implements SaveCookie {

			public void save() throws IOException {
				// saveFile itself sends a virtual or diskless file to the chooser.
				saveFile(labelObj != null ? labelObj.getPrimaryFile() : null);
			}
		}
	}

	private GlobalLabelsTopComponent() {

		path = null;
		labelObj = null;
		loading = false;
		destListeners = new HashSet<ChangeListener>();
		srcListeners = new HashSet<ChangeListener>();
		initComponents();
		setName(NbBundle.getMessage(GlobalLabelsTopComponent.class, "CTL_GlobalLabelsTopComponent"));
		setToolTipText(NbBundle.getMessage(GlobalLabelsTopComponent.class, "HINT_GlobalLabelsTopComponent"));
		setIcon(Utilities.loadImage(ICON_PATH, true));

		panel = new LabelEditorPanel();
		panel.sourceTableModel.addTableModelListener(sourceListener);
		panel.destTableModel.addTableModelListener(destListener);
		add(panel);

		try {

			// An in-memory globals.lbl gives labelObj a data object from the start, so edits made
			// before any file is opened count as modifications; it has no java.io.File, so saving
			// it goes through the chooser.
			FileSystem fs = FileUtil.createMemoryFileSystem();
			fs.addNotify();
			labelObj = DataObject.find(fs.getRoot().createData("globals", "lbl"));
		} catch(DataObjectNotFoundException ex) {
			ex.printStackTrace();
		} catch(IOException ex) {
			ex.printStackTrace();
		}

		setActivatedNodes(new Node[]{
					dummyNode = new DummyNode()
				});
		// Save is offered from the first moment the window is active.
		dummyNode.fire(true);
	}

	/**
	 * promptForSave's own return codes, not dialog button indices.
	 */
	protected static final int OPTION_YES = 0;
	protected static final int OPTION_NO = 1;
	protected static final int OPTION_SAVE_AS = 3;

	/**
	 * Asks whether to save and maps the pressed button to an OPTION_ constant: Save gives
	 * OPTION_YES, Save As OPTION_SAVE_AS, Discard OPTION_NO. Without a file name only Save As and
	 * Discard are offered. Closing the dialog yields a value outside the cases, so it asks again
	 * until a button is pressed.
	 */
	protected int promptForSave(String fileName) {

		if(fileName != null) {

			int result = JOptionPane.showOptionDialog(
					this,
					"Would you like to save changes to " + fileName + "?",
					"Labels Modified",
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					new Object[]{
						"Save", "Save As", "Discard"
					},
					"Save");
			switch(result) {
				case 0:
					return OPTION_YES;
				case 1:
					return OPTION_SAVE_AS;
				case 2:
					return OPTION_NO;
				default:
					return promptForSave(fileName);
			}
		} else {

			int result = JOptionPane.showOptionDialog(
					this,
					"Would you like to save changes to " + "Global Labels?",
					"Labels Modified",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					new Object[]{
						"Save As", "Discard"
					},
					"Save As");
			switch(result) {
				case 0:
					return OPTION_SAVE_AS;
				case 1:
					return OPTION_NO;
				default:
					return promptForSave(fileName);
			}
		}
	}

	void readFile(LabelDataObject dobj) throws FileNotFoundException, IOException {

		// No prompt when the requested object is the one already being edited.
		if(labelObj != null && labelObj.isModified() && !labelObj.equals(dobj)) {

			FileObject fileObj = labelObj.getPrimaryFile();
			String fileName = null;
			// Only a real disk file gets a name, and with it the plain Save button.
			if(fileObj != null && !fileObj.isVirtual() && FileUtil.toFile(fileObj) != null) {
				fileName = fileObj.getNameExt();
			}

			int result = -1;
			// Repeats until Discard or a successful save; a cancelled chooser or refused overwrite
			// makes saveFile return false and brings the prompt back.
			while(result != OPTION_NO) {

				result = promptForSave(fileName);
				if(result == OPTION_SAVE_AS && saveFile(null)) {
					break;
				} else if(result == OPTION_YES && saveFile(labelObj.getPrimaryFile())) {
					break;
				}
			}
			labelObj.setModified(false);
		}
		setName(dobj.getName());

		// Reset in finally, so a failed read still lets later edits mark the object modified.
		loading = true;
		labelObj = dobj;
		BufferedReader in = null;
		try {

			in = new BufferedReader(new InputStreamReader(dobj.getPrimaryFile().getInputStream()));
			panel.destTableModel.reset();
			panel.sourceTableModel.reset();
			String data;
			while((data = in.readLine()) != null) {

				// Each line is row,dest1,dest2,src1,src2 with a 1-based row. For "3,A,B" split
				// gives three tokens, so row index 2 gets dest labels A and B and empty source
				// labels. A non-integer first field throws NumberFormatException and ends the load
				// with the rows read so far.
				String[] tokens = data.split(",");
				int row = Integer.parseInt(tokens[0]) - 1;
				String label;

				label = (tokens.length > 1 ? tokens[1] : "");
				panel.destTableModel.setValueAt(label, row, 1);
				label = (tokens.length > 2 ? tokens[2] : "");
				panel.destTableModel.setValueAt(label, row, 2);
				label = (tokens.length > 3 ? tokens[3] : "");
				panel.sourceTableModel.setValueAt(label, row, 1);
				label = (tokens.length > 4 ? tokens[4] : "");
				panel.sourceTableModel.setValueAt(label, row, 2);
			}
		} finally {

			loading = false;
			if(in != null) {
				in.close();
			}
		}
	}

	/**
	 * Returns true after writing, false when the chooser or overwrite question is cancelled. Rows
	 * whose four labels are all empty are skipped, and the modified flag is cleared after writing.
	 */
	boolean saveFile(FileObject fobj) throws IOException {

		if(fobj != null && (fobj.isVirtual() || FileUtil.toFile(fobj) == null)) {
			fobj = null;
		}

		File selFile = null;
		if(fobj == null) {

			JFileChooser fc = new JFileChooser(path);
			class LabelFilter
					extends FileFilter {

				@Override
				public boolean accept(File f) {
					if(f.isDirectory()) {
						return true;
					}

					String ext = null;
					String name = f.getName();
					int i = name.lastIndexOf('.');

					if(i > 0 && i < name.length() - 1) {
						ext = name.substring(i + 1).toLowerCase();
					}

					if(ext != null && ext.equals("lbl")) {
						return true;
					}

					return false;
				}

				@Override
				public String getDescription() {
					return "Global Labels File (.lbl)";
				}
			}

			fc.setFileFilter(new LabelFilter());

			fc.setDialogTitle("Save Global Labels");
			if(fobj != null ) {
				fc.setSelectedFile(FileUtil.toFile(fobj));
			}
			int result = fc.showSaveDialog(panel);
			if(result != JFileChooser.APPROVE_OPTION) {
				return false;
			}

			File f = fc.getSelectedFile();
			path = f.getParent();
			String filename = f.getName();
			// data.txt becomes data.lbl, a.b.lbl stays a.b.lbl, and a dotless name just gets .lbl
			// appended.
			String noext = (filename.lastIndexOf(".") == -1 ? filename :
				filename.substring(0, filename.lastIndexOf(".")));
			selFile = new File(f.getParent(), noext + ".lbl");

			if(selFile.exists()) {

				int answer = JOptionPane.showConfirmDialog(
						panel,
						"Overwrite?",
						"File exists.",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);

				// APPROVE_OPTION and OK_OPTION are both 0, so only OK continues.
				if(answer != JFileChooser.APPROVE_OPTION) {
					return false;
				}
			}
		} else {
			selFile = FileUtil.toFile(fobj);
		}

		if(selFile == null) {
			return false;
		}

		BufferedWriter out = null;
		try {

			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(selFile)));
			String[] data = new String[4];
			int rowCount = panel.destTableModel.getRowCount();

			for(int row = 0; row < rowCount; ++row) {

				data[0] = (String) panel.destTableModel.getValueAt(row, 1);
				data[1] = (String) panel.destTableModel.getValueAt(row, 2);
				data[2] = (String) panel.sourceTableModel.getValueAt(row, 1);
				data[3] = (String) panel.sourceTableModel.getValueAt(row, 2);

				if(data[0].length() == 0 && data[1].length() == 0 &&
						data[2].length() == 0 && data[3].length() == 0) {
					continue;
				}

				// Row index 2 with labels A, B, empty, C is written as 3,A,B,,C, the format
				// readFile parses.
				out.write(String.valueOf(row + 1) + ',');
				out.write(data[0] + ',');
				out.write(data[1] + ',');
				out.write(data[2] + ',');
				out.write(data[3]);
				out.newLine();
			}

			if(labelObj.isModified()) {
				labelObj.setModified(false);
			}

			return true;
		} finally {
			if(out != null) {
				out.flush();
				out.close();
			}
		}
	}

	private void initComponents() {


		setLayout(new BorderLayout());
	}

	/**
	 * Both listeners mark the data modified only outside a load but notify their change listeners
	 * on every change, loads included.
	 */
	private TableModelListener sourceListener = new TableModelListener() {

		public void tableChanged(TableModelEvent e) {

			if(labelObj != null && !loading) {
				labelObj.setModified(true);
			}

			ChangeEvent event = new ChangeEvent(GlobalLabelsTopComponent.this);
			for(ChangeListener listener : srcListeners) {
				listener.stateChanged(event);
			}
		}
	};

	private TableModelListener destListener = new TableModelListener() {

		public void tableChanged(TableModelEvent e) {

			if(labelObj != null && !loading) {
				labelObj.setModified(true);
			}

			ChangeEvent event = new ChangeEvent(GlobalLabelsTopComponent.this);
			for(ChangeListener listener : destListeners) {
				listener.stateChanged(event);
			}
		}
	};

	/**
	 * Creates the one instance on first use; findInstance falls back to it, and deserialization
	 * resolves to it.
	 */
	public static synchronized GlobalLabelsTopComponent getDefault() {

		if(instance == null) {
			instance = new GlobalLabelsTopComponent();
		}
		return instance;
	}

	/**
	 * Prefers the component the window manager registered under PREFERRED_ID; if none exists or
	 * another type holds that ID, it logs a warning and returns getDefault.
	 */
	public static synchronized GlobalLabelsTopComponent findInstance() {

		TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
		if(win == null) {
			ErrorManager.getDefault().log(ErrorManager.WARNING, "Cannot find GlobalLabels component. It will not be located properly in the window system.");
			return getDefault();
		}
		if(win instanceof GlobalLabelsTopComponent) {
			return (GlobalLabelsTopComponent) win;
		}
		ErrorManager.getDefault().log(ErrorManager.WARNING, "There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
		return getDefault();
	}

	public int getPersistenceType() {
		return TopComponent.PERSISTENCE_ALWAYS;
	}

	public void componentOpened() {
	}

	public void componentClosed() {
	}

	/** replaces this in object stream */
	public Object writeReplace() {
		return new ResolvableHelper();
	}

	protected String preferredID() {
		return PREFERRED_ID;
	}

	public String[] getDestLabels() {
		return panel.destTableModel.getLabels();
	}

	public String[] getSourceLabels() {
		return panel.sourceTableModel.getLabels();
	}

	/**
	 * Serialized form with no fields; readResolve returns the singleton, so restoring the window
	 * never creates a second instance.
	 */
	final static class ResolvableHelper
			implements Serializable {
		private static final long serialVersionUID = 1L;

		public Object readResolve() {
			return GlobalLabelsTopComponent.getDefault();
		}
	}

	public void addSourceChangeListener(ChangeListener listener) {
		srcListeners.add(listener);
	}

	public void removeSourceChangeListener(ChangeListener listener) {
		srcListeners.remove(listener);
	}

	public void addDestChangeListener(ChangeListener listener) {
		destListeners.add(listener);
	}

	public void removeDestChangeListener(ChangeListener listener) {
		destListeners.remove(listener);
	}

}
