/*
 * Node cookie through which nodes and transfers reach a file's GDP data. Loading one page, several
 * pages or all pages reports back to the given ActionListener, and after that getGDPDeviceData
 * holds the loaded pages. File-change and data-loaded listeners can be registered; GDPChildren
 * uses both to follow reloads.
 */
package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.gdpdatasupport.send.SelectedPage;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.awt.event.ActionListener;
import java.io.IOException;

import org.openide.filesystems.FileChangeListener;
import org.openide.nodes.Node;

/**
 * Cookie giving access to the GDP data of a file and its loading.
 *
 */
public interface GDPCookie extends Node.Cookie {

    public GDPDeviceData getGDPDeviceData();

    public void reloadGDPData(int page) throws IOException;

    public void pasteGDPData(SelectedPage[] selPages);

    public GDPDeviceInfo getDeviceInfo();

    public boolean isPageAvailable(int page);

    /**
     * GDPChildren rebuilds its keys when the listener passed here is called; an IOException
     * reports a failed load.
     */
    public void loadGDPData(int page, ActionListener listener) throws IOException;

    public void loadAllPages(ActionListener listener);

    public void loadMultiplePages(ActionListener listener, int[] pages);

    public boolean isValid();

    public boolean isSavedFile();

    void addFileChangeListener(FileChangeListener listener);

    void removeFileChangeListener(FileChangeListener listener);

    void addDataLoadedListener(ActionListener listener);

    void removeDataLoadedListener(ActionListener listener);
}
