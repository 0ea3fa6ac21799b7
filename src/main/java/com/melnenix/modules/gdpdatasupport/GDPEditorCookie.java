package com.melnenix.modules.gdpdatasupport;

import java.io.IOException;

import org.openide.nodes.Node;

/**
 * The information a workspace page needs to reload a page.
 *
 */
public interface GDPEditorCookie extends Node.Cookie {

    public void openPage(String fileFullName);
    public void openPage(int page);

    public int getDeviceTypeNum();

    public int getDeviceFamilyNum();

    public float getDeviceVersion();

    public String getSerialNum();

    public GDPDeviceData getGDPData() throws IOException;
}
