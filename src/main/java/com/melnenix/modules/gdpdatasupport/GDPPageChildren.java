/*
 * Supplies one child page node per page of the cookie's device data, using Integer page indexes as
 * Children.Keys keys. When attached, addNotify registers a file listener and starts loading page 0
 * with a callback into stateChanged. The cookie's data-loaded event, registered weakly in the
 * constructor, reaches the same path. Every refresh ends in update, which sets keys 0..numPages-1.
 * createNodes then turns each key into a GDPPageNode wrapping a GDPChildren for that page.
 * removeNotify undoes the attachment, and the added flag limits file-change refreshes to the
 * attached period.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.tbusprotocols.DebugLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;

import javax.swing.event.ChangeEvent;

import org.openide.ErrorManager;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileRenameEvent;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.util.WeakListeners;

/**
 * This class represents the child of the GDPDataObject. 
 */

public class GDPPageChildren extends Children.Keys implements FileChangeListener, TaskListener, ActionListener
{
    /**
     * True only between addNotify and removeNotify, so fileChanged rebuilds keys only while this
     * children object is attached to a node.
     */
    private boolean added=false; 
    private final GDPCookie cookie;
    public GDPPageChildren(GDPCookie cookie)
    {
        this.cookie=cookie;
        // WeakListeners holds this object only weakly, so the cookie's listener list does not keep
        // this children object alive after its node is gone.
        cookie.addDataLoadedListener((ActionListener) WeakListeners.create(ActionListener.class, this,cookie));
    }
    
    public void actionPerformed(ActionEvent e) {
        System.out.println("GDPPageChildren.dataLoadedAction");
        // The ActionEvent is ignored; stateChanged does not read its argument, so null is passed.
        stateChanged(null);
        
    }
    
    protected Node[] createNodes(Object key)
    {
        DebugLog.addMessage("GDPPageChildren.createNodes called");
        // Keys are the Integer page indexes produced by update, so pageNum is within
        // 0..getNumPages()-1.
        int pageNum = ((Integer) key).intValue();
        GDPDeviceData deviceData = (GDPDeviceData)cookie.getGDPDeviceData();
        // With several pages, each node takes its page's name from getPageNames() at the key's
        // index; a lone page is always labelled "Details" instead.
        if (deviceData.getNumPages() > 1) {
        return new Node[] { new GDPPageNode(deviceData.getPageNames()[pageNum], new GDPChildren(cookie,pageNum)) };
        } else  { //single page, so use a generic name
            return new Node[] { new GDPPageNode("Details", new GDPChildren(cookie,pageNum)) };
        }
    }

    public void stateChanged (ChangeEvent e)
    {
        // The refresh happens only once the cookie is valid and page 0 exists, which means loading
        // has produced at least one page; otherwise the current keys stay as they are.
        if (cookie.isValid()) {
            DebugLog.addMessage("+++++++++++++ GDPPageChildren.stateChanged ++++++++++++++ ");
            GDPDeviceData deviceData = (GDPDeviceData)cookie.getGDPDeviceData();
            if (deviceData != null && deviceData.getPage(0) != null) {
                update(cookie.getGDPDeviceData());                
            }
        }
    }
    
    public void taskFinished(Task task)
    {
        if (cookie.isValid()) {
            // Unlike stateChanged, this does not check for null; a null deviceData makes update
            // throw NullPointerException internally, which empties the keys.
            GDPDeviceData deviceData = (GDPDeviceData)cookie.getGDPDeviceData();
            update(deviceData);
        }
    }
    
    private void update(GDPDeviceData deviceData) {
        try
        {
            //number of keys equals the number of pages
            Integer[] keys=new Integer[deviceData.getNumPages()];
            // One key per page; for example, 3 pages give keys 0, 1 and 2.
            for (int i=0;i<deviceData.getNumPages();i++)
            {
                keys[i]=new Integer(i);
            }
            setKeys(keys);
        }
        catch (NullPointerException ex)
        {
            // A null device data, or a null page name array, lands here and leaves the node with
            // no children.
            setKeys(Collections.EMPTY_SET);
        }
        
        //this is what makes the expand handle of the parent node appear. If you have an empty
        //array of keys, the handle won't appear.
        getNodes();
    }
    
    protected void addNotify()
    {
        super.addNotify();
        DebugLog.addMessage("GDPPageChildren.addNotify");
        // The listener and the added flag are set before loading starts, so a file change during
        // the load already refreshes the keys.
        cookie.addFileChangeListener(this);
        added = true;                      
        try {
        // The load runs with a callback that refreshes through stateChanged; an IOException is
        // only reported, and the keys stay as they were.
        cookie.loadGDPData(0,new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    stateChanged(null);
                }
            });
        } catch (IOException ex) {
            ErrorManager.getDefault().notify(ex);
        }
    }
    
    
    protected void removeNotify()
    {
        super.removeNotify();
        DebugLog.addMessage("GDPPageChildren.removeNotify");
        cookie.removeFileChangeListener(this);
        added = false;
        // Clearing the keys releases all page nodes while the node is detached; addNotify rebuilds
        // them on the next expansion.
        setKeys(Collections.EMPTY_SET);
    }
    
    //*************************************************************
    //Interface FileChangeListener support methods
    
    public void fileRenamed(FileRenameEvent fe) {
    }
    
    /**
     * Renames, attribute changes, creations and deletions are ignored; only fileChanged refreshes
     * the keys.
     */
    public void fileAttributeChanged(FileAttributeEvent fe) {
    }
    
    public void fileFolderCreated(FileEvent fe) {
    }
    
    public void fileDeleted(FileEvent fe) {
    }
    
    public void fileDataCreated(FileEvent fe) {
    }
    
    public void fileChanged(FileEvent fe) {
        DebugLog.addMessage("GDPPageChildren.fileChanged");
        // Changes that arrive while detached are dropped, because addNotify reloads the data
        // anyway.
        if (added){
            GDPDeviceData deviceData = (GDPDeviceData)cookie.getGDPDeviceData();
            update(deviceData);
        }
    }
}
