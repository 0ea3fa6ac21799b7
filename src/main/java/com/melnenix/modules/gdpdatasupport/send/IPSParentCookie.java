package com.melnenix.modules.gdpdatasupport.send;

import org.openide.nodes.Node;

/**
 * An interface for our IPS node.
 *
 */
public interface IPSParentCookie extends Node.Cookie {

    /**
     * In this package, the name of the mount folder the device file was found under.
     */
    String getIPSName();
}
