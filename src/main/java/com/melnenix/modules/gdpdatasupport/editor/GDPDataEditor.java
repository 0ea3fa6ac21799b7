/*
 * An abstract NetBeans window that edits the configuration of one device, read through the
 * GDPCookie of its DataObject. Subclasses build their panels in createPanels when the window
 * shows, tear them down in destroyPanels when it hides, and refresh them in updatePanels after a
 * smart paste finishes. Outside changes reach handleChange from T-Bus SET_DATA_RSP packets sent by
 * the device; it then reloads at once, asks the user, or flags the window and retries when the
 * window is next shown. The tab title follows file changes and the DataObject "modified" property.
 * Dropping device nodes onto the window loads both sides' pages and pastes the overlapping pages
 * into this device.
 */
package com.melnenix.modules.gdpdatasupport.editor;

import com.melnenix.modules.gdpdatasupport.AbstractGDPDataSupport;
import com.melnenix.modules.gdpdatasupport.GDPCookie;
import com.melnenix.modules.gdpdatasupport.GDPDeviceData;
import com.melnenix.modules.gdpdatasupport.GDPEditorCookie;
import com.melnenix.modules.gdpdatasupport.SmartPasteCookie;
import com.melnenix.modules.gdpdatasupport.loader.GDPDataNode;
import com.melnenix.modules.gdpdatasupport.reload.GDPReloadCookie;
import com.melnenix.modules.gdpdatasupport.send.SelectedPage;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;
import com.melnenix.modules.tbusprotocols.GDPPacket;
import com.melnenix.modules.tbusprotocols.DebugLog;
import com.talia.modules.ipsfilesystem.GetControlProxy;
import com.talia.modules.ipsfilesystem.IPSConnection;
import com.talia.modules.ipsfilesystem.TBusProtocolActionEvent;
import com.talia.modules.ipsfilesystem.TBusProtocolActionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.netbeans.api.javahelp.Help;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.WeakListeners;
import org.openide.windows.CloneableTopComponent;

/**
 * Subclasses supply the panel lifecycle; this class owns the listeners, the reload decision, the
 * drop handling and the help key.
 */
public abstract class GDPDataEditor 
  extends CloneableTopComponent 
  implements GDPEditorCookie, GDPReloadCookie {
    
  /**
   * Stays null when only the no-argument constructor runs; init and nearly every method fetch the
   * GDPCookie from it without a null check.
   */
  protected DataObject obj;
  /**
   * Keeps handleChange from opening a second reload confirmation while one is still showing.
   */
  private boolean reloadDialogVisible = false;
  /**
   * Set by handleChange whenever the window is open and cleared only after a successful reload, so
   * a declined or failed reload makes componentShowing ask again.
   */
  private boolean needsReload = false;
  /**
   * Static, so it is shared by every editor; componentShowing sets it and nothing shown clears it,
   * so it names the last editor shown.
   */
  private static GDPDataEditor currentFrontEditor = null;
  
  private String currentPageName;
  
  private SmartPasteCookie spc;
  
  /**
   * The same instance is added in componentShowing and removed in componentHidden, so the removal
   * matches the registration.
   */
  private ActionListener smartPasteActionListener = 
    new ActionListener() {
      public void actionPerformed(ActionEvent e) {
	pasteFinished();
      }
    };

  /**
   * Runs customInitComponents before obj is assigned, so subclass implementations of it cannot use
   * obj.
   */
  public GDPDataEditor() {
    customInitComponents();
  }
    
  protected abstract void customInitComponents();
  protected abstract void createPanels();
  protected abstract void destroyPanels();
  /**
   * Makes the protected setActivatedNodes callable from outside the class.
   */
  public void setActivatedNodesProxy(Node[] activatedNodes) {
    setActivatedNodes(activatedNodes);
  }

  /**
   * this() builds the components first; init then needs obj, so the assignment must come between
   * them.
   */
  public GDPDataEditor(DataObject dobj) {
    this();
    obj = dobj;
    
    init();
  }

  private boolean isCurrentFrontEditor() {
    return (currentFrontEditor == this);
  }

  /**
   * An expected change reloads at once. An unexpected one in the front editor asks the user, and
   * in a background editor it only requests attention; needsReload stays true, so componentShowing
   * raises the question later.
   */
  public void handleChange(boolean expected) {
    //Ignore changes once the editor is closed
    if (isOpened()) {
      needsReload = true;
      if (expected) {
	reloadData();
      } else {
	if (isCurrentFrontEditor()) {
	  if (! reloadDialogVisible) {
	    boolean doReload;
	    if (expected) {
	      doReload = true;
	    } else {
	      reloadDialogVisible = true;
	      NotifyDescriptor d = 
		new NotifyDescriptor.Confirmation("Configuration for device #" + 
						  getShortSerialNum() + 
						  " has changed. Would you like to reload?",
						  "Device Modified",
						  NotifyDescriptor.YES_NO_OPTION);
	      // notify blocks until the user answers; only YES triggers a reload, and closing the
	      // dialog counts as no.
	      doReload =
		(DialogDisplayer.getDefault().notify(d) == 
		 NotifyDescriptor.YES_OPTION);
	      reloadDialogVisible = false;
	    }
	    if (doReload) {
	      reloadData();
	    }
	  }
	  
	} else {
	  //Request that we get the user's attention
	  requestAttention(false);
	    
	}
      }
    }
  }
    
  public abstract void updatePanels();

  /**
   * The constructor ignores its argument; the action queues updatePanels on the Swing event
   * thread, whatever thread fires it.
   */
  private class DataLoadedListener implements ActionListener {
       
    public DataLoadedListener(AbstractGDPDataSupport dataSupport) {}
       
    public void actionPerformed(ActionEvent e) {
      SwingUtilities.invokeLater(new Runnable(){
	  public void run() {
	    updatePanels();
	  }
	});
    }
       
  }

  /**
   * Only fileChanged acts, refreshing the tab title; the other callbacks are deliberately empty.
   */
  private FileChangeListener fc = new FileChangeListener() {
      public void fileRenamed (FileRenameEvent fe) {
      }
      
      /** Fired when a file attribute is changed.
	 * @param fe the event describing context where action has taken place
	 */
      public void fileAttributeChanged (FileAttributeEvent fe) {
      }
      
      
      /** Fired when a new folder has been created.
	 * @param fe the event describing context where action has taken place
	 */
      public void fileFolderCreated (FileEvent fe) {
      }
      
      
      /** Fired when a file has been deleted.
	 * @param fe the event describing context where action has taken place
	 * and the original file
	 */
      public void fileDeleted (FileEvent fe) {
      }
      
      
      /** Fired when a new file has been created.
	 * @param fe the event describing context where action has taken place
	 */
      public void fileDataCreated (FileEvent fe) {	
      }
      
      
      /** Fired when a file has been changed.
	 * @param fe the event describing context where action has taken place
	 */
      public void fileChanged (FileEvent fe) {
	DebugLog.addMessage("GDPDataPanel.fileChanged, expected: " + fe.isExpected());
	updateName();
      }
    };
    
  /**
   * Fetched fresh on each call rather than cached, like the other lookups in this class.
   */
  protected GDPCookie getGDPCookie() {
    return (GDPCookie) obj.getCookie (GDPCookie.class);
  }
    
  /**
   * A saved file takes the node's display name; a live device shows its name and shortened serial,
   * plus " *" when modified, e.g. "Panel" and "1234" modified gives "Panel - 1234 *".
   */
  private void updateName() {
    GDPCookie cookie = (GDPCookie) obj.getCookie (GDPCookie.class);
    String name;
    if (cookie.isSavedFile()) {
      name = obj.getNodeDelegate().getDisplayName();
    } else {
      GDPDeviceInfo info = cookie.getDeviceInfo();
      name = info.getName() + " - " + info.getShortenedSerialNum();
      if (obj.isModified()) {
	name = name + " *";
      }
    }
    setName(name);	
  }
    
  protected void pasteFinished() {
    updatePanels();
  }
    
  /**
   * The file and property listeners are registered weakly, so the cookie and DataObject do not
   * keep a closed editor alive; this method also installs the drop target and the F1 help binding.
   */
  protected void init() {
    GDPCookie cookie = (GDPCookie) obj.getCookie (GDPCookie.class);
    cookie.addFileChangeListener (FileUtil.weakFileChangeListener (fc, cookie));
    cookie.getDeviceInfo();
    updateName();
    setIcon(obj.getNodeDelegate().getIcon(1));
 
    obj.addPropertyChangeListener(WeakListeners.propertyChange(propL, obj));
	
    dtl = new GDPDropTargetListener();
    setDropTarget( new DropTarget(this,
	    DnDConstants.ACTION_COPY_OR_MOVE,
	    dtl));

    // F1 opens the help page
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
	KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), ACTION_INVOKE_HELP);
    getActionMap().put(ACTION_INVOKE_HELP, helpAction);
  }

  /**
   * Beeps instead of showing help when no Help service is registered or the id is not valid.
   */
  private Action helpAction = new AbstractAction()
  {
    public void actionPerformed (ActionEvent e){

      String id = "nkseries.overview";
      Help help = (Help) Lookup.getDefault().lookup (Help.class);
      if (help != null && help.isValidID (id, true))
	{
	  help.showHelp (new HelpCtx(id));
	}
      else {
	Toolkit.getDefaultToolkit().beep();
      }
    }
  };
    
  private DropTargetListener dtl;
    
  /**
   * The target cookie is captured once from obj when the listener is built in init.
   */
  private class GDPDropTargetListener implements DropTargetListener{
    
    private GDPCookie targetCookie;
    private GDPCookie transferredCookie;

    public GDPDropTargetListener() {
      targetCookie = (GDPCookie)
	obj.getCookie(GDPCookie.class);
    }

    public void dragEnter(DropTargetDragEvent dtde) {
      DebugLog.addMessage("DropTargetListener.dragEnter");
    }
    
    public void dragExit(DropTargetEvent dte) {
      DebugLog.addMessage("DropTargetListener.dragExit");
    }
    
    public void dragOver(DropTargetDragEvent dtde) {
    }
    
    /**
     * The drop is accepted with the event's own action before the transferable is read; a transfer
     * holding no nodes is reported as failed.
     */
    public void drop(DropTargetDropEvent dtde) {
      DebugLog.addMessage("DropTargetListener.drop");
      dtde.acceptDrop(dtde.getDropAction());
      Transferable tr = dtde.getTransferable();

      tr.getTransferDataFlavors();
            
      Node[] nodes = NodeTransfer.nodes(tr, NodeTransfer.DND_COPY_OR_MOVE);
      if (nodes == null) {
	dtde.dropComplete(false);
	return;
      }
            
      // Nodes that are not GDPDataNode are skipped. For each device node its pages load first,
      // then the target's, and only inside the second callback is the paste started.
      for (int i = 0; i < nodes.length; i++) {
	if (nodes[i] instanceof GDPDataNode) {
	  final GDPCookie nodeCookie = (GDPCookie) nodes
	    [i].getCookie(GDPCookie.class);
	  nodeCookie.loadAllPages(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
		DebugLog.addMessage("TransferredPages Loaded");
		targetCookie.loadAllPages(new ActionListener() {
		    public void actionPerformed(ActionEvent ev) {
		      transferredCookie = nodeCookie;
		      loadTargetPages.actionPerformed(ev);
		    }
		  });
	      }
	    });
	}
      }
      // Reported as successful whether or not any node was a device node; the paste itself happens
      // in the load callbacks.
      dtde.dropComplete(true);
    }

    /**
     * Reads transferredCookie, so it must run only after the drop callback has set it. Nothing is
     * pasted if either side has no device data.
     */
    private ActionListener loadTargetPages = new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  DebugLog.addMessage("TargetPages Loaded");
	  
	  GDPDeviceData transferredData =
	    transferredCookie.getGDPDeviceData();
            
	  GDPDeviceData targetData =
	    targetCookie.getGDPDeviceData();
            
            
	  if ((transferredData != null) && (targetData != null)) {
	    DebugLog.addMessage("DeviceData is valid." +
				" Pasting Data");
            
	    // Only pages both devices have are copied, e.g. a 5-page target and a 3-page source paste
	    // pages 0 to 2.
	    int numPages =
	      Math.min(targetData.getNumPages(),
		       transferredData.getNumPages());
            
	    SelectedPage[] selPages = new SelectedPage[numPages];
	    for (int i = 0; i < numPages; i++) {
	      String pageName;
	      // Page 0 is always labelled "Home"; other pages take the source's page names.
	      if (i == 0) {
		pageName = "Home";
	      } else {
		pageName = transferredData.getPageNames()[i];
	      }

	      selPages[i] =
		new SelectedPage(i,transferredData.getPage(i),pageName);
            
	    }
	    targetCookie.pasteGDPData(selPages);
	  }
	}
      };
    
    public void dropActionChanged(DropTargetDragEvent dtde) {
      DebugLog.addMessage("DropTargetListener.dropActionChanged");
    }
    
  }
    
  private class MyDropTarget extends DropTarget {
	     
    public MyDropTarget(Component c, int ops,
			DropTargetListener dtl, boolean act,
			FlavorMap fm) {
      super(c,ops,dtl,act,fm);
    }
  }

  /**
   * Held in a field because it is registered through WeakListeners; this reference is what keeps
   * it alive.
   */
  PropertyChangeListener propL = new MyPropChangeListener();

  /**
   * Both overloads do nothing here; subclasses can override them.
   */
  public void openPage(String pageName){}
  public void openPage(int pageNum){}
    
  // Implementation of the GDPEditorCookie interface
    
  public int getDeviceTypeNum() {
    GDPCookie cookie = (GDPCookie)obj.getCookie(GDPCookie.class);
    return cookie.getDeviceInfo().getDeviceTypeNum();
  }
    
  public float getDeviceVersion() {
    GDPCookie cookie = (GDPCookie)obj.getCookie(GDPCookie.class);
    return cookie.getDeviceInfo().getVersion();	
  }

    
  public int getDeviceFamilyNum() {
    GDPCookie cookie = (GDPCookie)obj.getCookie(GDPCookie.class);
    return cookie.getDeviceInfo().getFamilyNum();	
        
  }
    
  public String getSerialNum() {
    GDPCookie cookie = (GDPCookie)obj.getCookie(GDPCookie.class);
    return cookie.getDeviceInfo().getSerialNum();	
  }
    
  public GDPDeviceData getGDPData() throws IOException {
    GDPCookie cookie = (GDPCookie)obj.getCookie(GDPCookie.class);
    return cookie.getGDPDeviceData();
  }

  public String getShortSerialNum() {
    GDPCookie cookie = (GDPCookie)obj.getCookie(GDPCookie.class);
    return cookie.getDeviceInfo().getShortenedSerialNum();
  }
    
  /**
   * Acts only when the cookie is an AbstractGDPDataSupport. On IOException the error is shown and
   * needsReload stays true.
   */
  private void reloadData() {
    GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
    if (cookie instanceof AbstractGDPDataSupport) {
      AbstractGDPDataSupport gdpDataSupport =
	(AbstractGDPDataSupport)cookie;
      try {
       	DebugLog.addMessage("GDPDataEditor.ReloadData called");

        cookie.reloadGDPData(0);
	needsReload = false;
      } catch (IOException e) {
	DebugLog.addMessage("Error in GDPdataEditor.ReloadData");
	ErrorManager.getDefault().notify(e);
     
      }
    } 
  }
    
  /**
   * Handles only GDP packets with function 15 whose source serial matches this editor's device.
   */
  private TBusProtocolActionListener tBusListener = 
    new TBusProtocolActionListener() {
      public void actionPerformed(final TBusProtocolActionEvent e) {
	if (e.getPacket() instanceof GDPPacket) {
	  GDPPacket gdpPacket = (GDPPacket) e.getPacket();
	  // 15 = SET_DATA_RSP
	  if (gdpPacket.getFunct() == 15) {
	    // Serials are built from the packet bytes with the platform default charset before
	    // comparison.
	    String destSerial = new String(gdpPacket.getDest());
	    String srcSerial = new String(gdpPacket.getSource());
            
	    if (obj != null) {

	      GDPCookie cookie = (GDPCookie) obj.getCookie(GDPCookie.class);
                
              
	      if (cookie.getDeviceInfo().
		  getSerialNum().equals(srcSerial)) {
		System.out.println("It's From My Device == " + srcSerial);
                System.out.println("SERIAL NUM: " + destSerial);
                    
		// A response addressed to this Java application is logged only; any other destination is
		// treated as an outside change and sent to handleChange on the event thread.
		if (destSerial.equals(IPSConnection.javaAppSerialString())) {
		  System.out.println("SET_DATA_RSP for JAVA APP");
		} else {
		  System.out.println("SET_DATA_RSP for IPS");
		  SwingUtilities.invokeLater(new Runnable(){
		      public void run() {
			handleChange(false);
		      }
		    });                   
		}
	      }
	    }
	  }
	}
      }
    };
    
  /**
   * The T-Bus listener lives only while the window is in a displayed hierarchy; removeNotify
   * undoes this. The control proxy lookup is assumed to succeed.
   */
  public void addNotify() {
    super.addNotify();
    GetControlProxy controlProxy = 
      (GetControlProxy) Lookup.getDefault().lookup(GetControlProxy.class);
    controlProxy.addTBusProtocolActionListener(tBusListener);
    DebugLog.addMessage("GDPDataEditor.addNotify");
  }
    
  public void removeNotify() {
    super.removeNotify();
    GetControlProxy controlProxy = 
      (GetControlProxy) Lookup.getDefault().lookup(GetControlProxy.class);
    controlProxy.removeTBusProtocolActionListener(tBusListener);
    DebugLog.addMessage("GDPDataEditor.removeNotify");
  }
    
  /**
   * The page argument is only logged; the whole device data is reloaded.
   */
  public void reload(int page) {
    System.out.println("GDPDataEditor.reload called, page: " + page);
    reloadData();
  }
    
  /**
   * Editors are never saved into or restored from the window system's stored state.
   */
  public int getPersistenceType() {
    return PERSISTENCE_NEVER;
  }
    
    
  /**
   * Setting the activated nodes here is a side effect of asking for actions; the node's
   * non-context actions are returned.
   */
  public Action[] getActions () {
    setActivatedNodesProxy(new Node[]{obj.getNodeDelegate()});
    return obj.getNodeDelegate().getActions(false);
  }

  /**
   * Marks this editor as front first, so the deferred handleChange below takes the confirmation
   * branch rather than just requesting attention.
   */
  protected void componentShowing() {
    super.componentShowing();
    DebugLog.addMessage("GDPDataEditor " + getName() + " component Showing");
    currentFrontEditor = this;
        
    SmartPasteCookie spc =
      (SmartPasteCookie) obj.getCookie(SmartPasteCookie.class);
    if (spc != null) {
      spc.addPasteFinishedListener(smartPasteActionListener);
    } else {
      DebugLog.addMessage("ERROR - SmartPasteCookie not found");
    }
    try {
      createPanels();
    } catch(Exception ex) {
      DebugLog.addMessage(ex.getMessage());
      
      setLayout(new BorderLayout());
      add(new DeviceNotAvailableErrorComponent());
    }
    if (needsReload) {
      handleChange(false);
    }
        
  }

  /**
   * removeAll clears either the panels or the error component, so the next componentShowing starts
   * from an empty window.
   */
  protected void componentHidden() {
    super.componentHidden();
    DebugLog.addMessage("GDPDataEditor " + getName() + " component Hidden");

    SmartPasteCookie spc =
      (SmartPasteCookie) obj.getCookie(SmartPasteCookie.class);
    if (spc != null) {
      spc.removePasteFinishedListener(smartPasteActionListener);
    } else {
      DebugLog.addMessage("ERROR - SmartPasteCookie not found");
    }

    destroyPanels();
        
    removeAll();
  }
    
  /**
   * Key that links the F1 entry in the input map to helpAction in the action map.
   */
  private static final String ACTION_INVOKE_HELP = "invokeHelp";
        
  /**
   * Reacts only to the "modified" property, updating the title on the event thread.
   */
  private class MyPropChangeListener implements PropertyChangeListener {
            
    public void propertyChange(PropertyChangeEvent ev) {
      if ("modified".equals(ev.getPropertyName())) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
	      updateName();
	    }
	  });
      }
            
    }
        
  }
  /**
   * @return Returns the currentPageName.
   */
  public String getCurrentPageName() {
    return currentPageName;
  }
  /**
   * @param currentPageName The currentPageName to set.
   */
  public void setCurrentPageName(String currentPageName) {
    this.currentPageName = currentPageName;
  }
    
  /**
   * Sets the activated nodes to this file's node before passing activation on to the superclass.
   */
  protected void componentActivated() {
    DebugLog.addMessage("GDPDataEditor " + getName() + " component Activated");
    setActivatedNodesProxy(new Node[]{obj.getNodeDelegate()});
        
    super.componentActivated();
  }
}
