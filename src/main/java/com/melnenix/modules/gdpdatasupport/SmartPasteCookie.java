/*
 * Node capability for adding and removing ActionListeners that are told when a paste finishes.
 */
package com.melnenix.modules.gdpdatasupport;

import java.awt.event.ActionListener;

import org.openide.nodes.Node;

public interface SmartPasteCookie extends Node.Cookie {
    
    public void addPasteFinishedListener(ActionListener listener);
    public void removePasteFinishedListener(ActionListener listener);
    
    
}
