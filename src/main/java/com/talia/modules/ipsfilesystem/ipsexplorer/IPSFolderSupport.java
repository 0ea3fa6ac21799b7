package com.talia.modules.ipsfilesystem.ipsexplorer;

import org.openide.nodes.Node;

/**
 * Carried by the root folder of each mounted IPS.
 */
public interface IPSFolderSupport extends Node.Cookie {

    /** True when the IPS reports that it is locked by a password. */
    public boolean isPasswordLocked();

    /** The IPS's name as the explorer shows it. */
    public String getName();
}
