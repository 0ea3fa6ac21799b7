/*
 * Node cookie through which reload actions ask a node or component to reload, given an attempts
 * count.
 */
package com.melnenix.modules.gdpdatasupport.reload;

import org.openide.nodes.Node;

public interface GDPReloadCookie extends Node.Cookie {
  public void reload(int attempts);
}
