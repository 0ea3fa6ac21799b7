/*
 * Shows a GDP data object as a tree node. Its children are pages from GDPPageChildren, its
 * properties are read-only device-info attributes, and its display name comes from the primary
 * file's "name" attribute. The node listens weakly to the cookie's file changes and to the data
 * object's property changes, and refreshes the display name on either. Actions, icon and short
 * description depend on whether the cookie reports a saved file, and for live devices on flag bit
 * 1. Copy and cut add the cookie under GDPDATA_FLAVOR, so a paste type from GDPDataTransfer can
 * receive it.
 */
package com.melnenix.modules.gdpdatasupport.loader;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDataTransfer;
import com.melnenix.modules.gdpdatasupport.GDPPageChildren;
import com.melnenix.modules.gdpdatasupport.SaveAsAction;
import com.melnenix.modules.gdpdatasupport.send.ProgramDeviceAction;
import com.melnenix.modules.gdpdatasupport.send.SendFirmwareAction;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.talia.modules.ipsfilesystem.IPSConnection;
import com.talia.modules.ipsfilesystem.IPSFileSystem;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;

import org.openide.actions.OpenAction;
import org.openide.actions.PasteAction;
import org.openide.actions.SaveAction;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileStateInvalidException;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

public class GDPDataNode extends DataNode implements FileChangeListener, PropertyChangeListener  {

	private int page;
    private static final String IMAGE_ICON_BASE="defaultDataNodeIcon.png";  
    
    private static final String SAVED_ANNOTATION_IMG_LOCATION = "com/melnenix/modules/gdpdatasupport/images/savedAnnotation.gif";
    /**
     * Overlay drawn on the icon of saved files in getIcon.
     */
    private static final Image savedAnnotation = Utilities.loadImage(SAVED_ANNOTATION_IMG_LOCATION);
    
    /**
     * Non-loader constructor.
     */
	public GDPDataNode(MultiDataObject obj, Children ch) {
		super(obj, ch);
        init();
    }

    private String getBundleMessage(String key) {
        return NbBundle.getMessage(GDPDataNode.class, key);
    }
    
    /**
     * Loader Constructor
     */
    protected GDPDataNode(GDPDataObject obj, GDPCookie cookie) {
        // Runs init through this(...), then replaces init's short description with bundle text and
        // adds another weak file-change listener on the cookie, alongside the one init registers.
        this(obj, new GDPPageChildren(cookie));
        cookie.addFileChangeListener (FileUtil.weakFileChangeListener(this, cookie));
        if (cookie.isSavedFile()) {
            setShortDescription(NbBundle.getMessage(GDPDataNode.class, "GDPDataNode_ShortDescription_Saved"));
        } else {
            setShortDescription(NbBundle.getMessage(GDPDataNode.class, "GDPDataNode_ShortDescription"));
        }
        // The cookie holds this listener only weakly, so the field is what keeps it reachable for
        // as long as the node exists.
        cookie.addDataLoadedListener((ActionListener) WeakListeners.create(ActionListener.class, dataLoadedListener, cookie));
        
        String displayName = (String) obj.getPrimaryFile().getAttribute("name");
        setDisplayName(displayName);
    }

    ActionListener dataLoadedListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            System.out.println("GDPDataNode.dataLoaded Action.");
        }
    };
    
    /**
     * Expects the data object to supply a GDPCookie; the cookie is used without a null check.
     */
    private void init() {
        // be notified when the data object's modified state changes so the
        // display name can be refreshed
        getDataObject().addPropertyChangeListener (
                WeakListeners.propertyChange(this, getDataObject()));
        setIconBaseWithExtension(IMAGE_ICON_BASE);

        String displayName = (String) getDataObject().getPrimaryFile().getAttribute("name");
        setDisplayName(displayName);
        
        GDPCookie cookie = (GDPCookie) this.getDataObject().getCookie(GDPCookie.class);
        cookie.addFileChangeListener (FileUtil.weakFileChangeListener(this, cookie));
        
        setShortDescription("Short description hardcoded in GDPDataNode");
    }

	@Override
    public void propertyChange (PropertyChangeEvent evt) {
        // Only the modified flag matters here: it drives the blue rendering in getHtmlDisplayName,
        // so firing a display-name change makes views redraw the name.
        if (DataObject.PROP_MODIFIED.equals(evt.getPropertyName())) {
            FileObject fileObject = getDataObject().getPrimaryFile();
            if (fileObject.getMIMEType().equals (GDPDataLoader.SAVED_MIME)) {
                // TODO set the node as saved.
            }
            fireDisplayNameChange (null, getDisplayName());
        }
    }

    protected Sheet createSheet() {
        Sheet sheet = new Sheet();
        addToSheet(sheet, getDataObject().getPrimaryFile());
        return sheet;
    }

    /**
     * Each HeaderProperty is keyed by a device-info attribute name and reads its value from the
     * cookie when asked.
     */
    private void addToSheet (Sheet s, FileObject fo) {
        Sheet.Set ss = new Sheet.Set();
        ss.setName("GDPDataNodeProperties");
        ss.setDisplayName(getBundleMessage("Device-Node-Properties-Name"));
        ss.setShortDescription(getBundleMessage("Device-Node-Properties-Description"));
        ss.put(new HeaderProperty("details", fo));
        ss.put(new HeaderProperty("familyName", fo));
        ss.put(new HeaderProperty("deviceTypeName", fo));
        ss.put(new HeaderProperty("version", fo));
        ss.put(new HeaderProperty("serialNum", fo));
        ss.put(new HeaderProperty(GDPDeviceInfo.GROUP_STR, fo));
        ss.put(new HeaderProperty("localAddress", fo));
        ss.put(new HeaderProperty("flags", fo));
        s.put(ss);
    }

        public void stateChanged(ChangeEvent e){
            System.out.println("GDPDataNode.stateChanged");
        }
        public void fileRenamed(FileRenameEvent fe){
            System.out.println("GDPDataNode.fileRenamed");
        }
        public void fileAttributeChanged(FileAttributeEvent fe){
            System.out.println("GDPDataNode.fileAttributeChanged");
        }
        public void fileFolderCreated(FileEvent fe){
            System.out.println("GDPDataNode.fileFolderCreated");
        }
        public void fileDeleted(FileEvent fe){
            System.out.println("GDPDataNode.fileDeleted");                
        }
        public void fileDataCreated(FileEvent fe){
            System.out.println("GDPDataNode.fileDataCreated");
        }
        /**
         * Only the "name" attribute is checked: a missing one keeps the current display name, and
         * an unchanged one fires no event.
         */
        public void fileChanged(FileEvent fe){
            System.out.println("GDPDataNode.fileChanged");
            
            DebugLog.addMessage("GDPDataNode.fileChanged() called, expected: " + fe.isExpected());
            
            String newDisplayName = (String) getDataObject().getPrimaryFile().getAttribute("name");
            if (null != newDisplayName) {
                String oldDisplayName = this.getDisplayName();
                if (!newDisplayName.equals(oldDisplayName)) {
                    DebugLog.addMessage ("updating display name, oldName: " + oldDisplayName +
                            ", newName: " + newDisplayName);
                    setDisplayName(newDisplayName);
                    this.fireDisplayNameChange(oldDisplayName, newDisplayName);
                }
            }      
        }  

    @Override
    public boolean canCopy () {
        return true;
    }

    @Override
    protected void createPasteTypes (Transferable t, List s) {
        super.createPasteTypes(t, s);
        // A null paste type adds nothing, leaving only the standard paste types.
        PasteType p = GDPDataTransfer.createGDPDataPasteType (t, (GDPCookie) getCookie (GDPCookie.class));
        if (p != null) {
            s.add(p);
        }
    }

    /** Returns the boot-mode actions, or the default actions followed by paste.
     */
    protected Action[] getGDPActions (boolean bootMode, boolean context) {
        // In boot mode the array size is chosen first and its last slot is then filled with
        // SendFirmwareAction. If the IPS connection's own info has flag bit 1 set, the result is
        // ProgramDeviceAction then SendFirmwareAction. Otherwise it is SendFirmwareAction alone.
        if (bootMode) {
            GDPDataObject dataObj = (GDPDataObject) getDataObject ();
            Action[] actions = null;
            try {
                if ((Object) dataObj.getPrimaryFile().getFileSystem() instanceof IPSFileSystem) {
                    IPSFileSystem ipsFs = (IPSFileSystem) (Object) dataObj.getPrimaryFile().getFileSystem();
                    IPSConnection ips = ipsFs.getIPS();
                    if ((ips.getMyInfo().getFlags() & 1) != 0) {
                        actions = new Action[2];
                        actions[0] = SystemAction.get (ProgramDeviceAction.class);
                    }
                }
            } catch (FileStateInvalidException ex) {
            }
            // Reached also when the file system can't be resolved, so only SendFirmwareAction is
            // offered then.
            if (actions == null) {
                actions = new Action[1];
            }
            actions[actions.length - 1] = SystemAction.get(SendFirmwareAction.class);
            return actions;
        } else {
            // Outside boot mode, the default DataNode actions are returned with PasteAction
            // appended last.
            Action[] superActions = super.getActions(context);
            Action[] actions = new Action[superActions.length+1];
            System.arraycopy(superActions, 0, actions, 0, superActions.length);
            actions[superActions.length] = SystemAction.get (PasteAction.class);
            return actions;
        }
    }

    @Override
    public Action[] getActions (boolean context) {
        GDPDataObject dataObj = (GDPDataObject) getDataObject();

        GDPCookie gdp = (GDPCookie) getDataObject().getCookie(GDPCookie.class);
        // Saved files get Open, Save and Save As regardless of device flags; the cookie is assumed
        // non-null.
        if (gdp.isSavedFile()) {
            return getSavedActions(false);
        } else if (getDataObject() instanceof GDPDataObject) {
            
            // Without an AbstractGDPDataSupport cookie there is no device info to test, so the
            // default actions apply.
            if (dataObj.getCookie (AbstractGDPDataSupport.class) != null) {
                AbstractGDPDataSupport support = (AbstractGDPDataSupport) dataObj.getCookie (AbstractGDPDataSupport.class);
                // Device flag bit 1 selects the boot-mode actions
                if ((support.getDeviceInfo().getFlags() & 1) != 0) {
                    return getGDPActions (true, context);
                }
            }

        }
        
        return getGDPActions (false, context);
    }

    protected Action[] getSavedActions (boolean context) {
        Action[] actions = new Action[3];
        actions[0] = SystemAction.get (OpenAction.class);
        actions[1] = SystemAction.get (SaveAction.class);
        actions[2] = SystemAction.get (SaveAsAction.class);
        return actions;
    }
        
    @Override
    public Transferable clipboardCopy () throws IOException {
        Transferable trans = super.clipboardCopy();
        ExTransferable extrans = ExTransferable.create(trans);
        extrans.put (new ExTransferable.Single(GDPDataTransfer.GDPDATA_FLAVOR) {
            protected Object getData() throws IOException {
                // The cookie is looked up when the clipboard data is requested, not when the copy
                // is made.
                return (GDPCookie) getCookie (GDPCookie.class);
            }
        });
        return extrans;
        
    }

    /**
     * Posts the load task and blocks the calling thread until it ends, which happens once the
     * cookie reports that all pages are loaded.
     */
    private void blockAndLoad ()
    {
        RequestProcessor reqproc = new RequestProcessor();
        reqproc.post (new LoadAllRunnable()).waitFinished();
    }

    /**
     * Runs on a RequestProcessor thread rather than being started itself. It asks the cookie to
     * load every page, then polls every millisecond until the callback sets finished.
     */
    private class LoadAllRunnable extends Thread
    {
        /**
         * Set by loadAllListener; run's wait loop exits once it is true.
         */
        private boolean finished = false;
        private ActionListener loadAllListener = new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                finished = true;
            }
        };


        @Override
        public void run ()
        {
            ((GDPCookie) getCookie (GDPCookie.class)).loadAllPages(loadAllListener);
            while (!finished) {
                try { sleep(1); }
                catch (InterruptedException ex) {
                    // An interrupt is only logged and the wait goes on, so only the callback ends
                    // the loop.
                    DebugLog.addMessage ("GDPDataNode LoadAllRunnable interrupted.");
                }
            }
        }
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        Transferable trans = super.clipboardCut();
        ExTransferable extrans = ExTransferable.create(trans);
        extrans.put (new ExTransferable.Single(GDPDataTransfer.GDPDATA_FLAVOR) {
            protected Object getData() throws IOException {
                return (GDPCookie) getCookie (GDPCookie.class);
            }
        });
        return extrans;
    }

	@Override
	public void destroy() throws IOException {
		super.destroy();
	}
    	
    @Override
    public boolean canRename () {
        // Renaming through the node is refused; the display name follows the file's "name"
        // attribute instead.
        return false;
    }

    @Override
    public Image getIcon (int type) {
        Image icon = super.getIcon(type);

        GDPCookie gdp = (GDPCookie) getCookie(GDPCookie.class);
        if (gdp.isSavedFile()) {
            // The overlay's top-left corner is placed at (9, 9) of the base icon, so on a 16x16
            // icon it covers the lower-right area.
            icon = Utilities.mergeImages(icon, savedAnnotation, 9, 9);
        }
        
        return icon;
    }

    @Override
    public String getHtmlDisplayName () {
        // A null result makes views use the plain display name, so only modified objects are shown
        // in blue.
        if (getDataObject().isModified()) {
            return "<font color='0000FF'>"+super.getDisplayName()+"</font>";
        } else {
            return null;
        }
    }

    @Override
    public HelpCtx getHelpCtx () {
        GDPCookie gdpCookie = (GDPCookie) getDataObject().getCookie(GDPCookie.class);
        if (gdpCookie.isSavedFile()) {
            return new HelpCtx ("core_configuring_devices");
        } else {
            return new HelpCtx ("core_configuring_devices");
        }
    }

    private class HeaderProperty extends PropertySupport.ReadOnly {
        private final FileObject fo;
        public HeaderProperty (String header, FileObject fo) {
            super(header, String.class, header, header);
            this.fo = fo;
            // Bundle key is built from the header, e.g. "GDPDataNodeProperty-SD-version" for the
            // version property.
            setShortDescription (getBundleMessage ("GDPDataNodeProperty-SD-" + header));
        }


        public Object getValue () throws IllegalAccessException, InvocationTargetException {
            // Reads the attribute named after this property on every call, so values follow the
            // cookie's current device info; a missing cookie or attribute reads as "".
            GDPCookie cookie = (GDPCookie) getCookie (GDPCookie.class);
            if (cookie != null) {
                Object o = cookie.getDeviceInfo().getAttr (getName());
                if (o == null) {
                    return "";
                } else {
                    return o;
                }
            }
            return "";
        }

        public void setValue (Object obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        }
    }

}
