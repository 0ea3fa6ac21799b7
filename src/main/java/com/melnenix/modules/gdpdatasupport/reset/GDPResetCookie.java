/*
 * Node cookie through which reset actions ask a node to reset, given an attempts count.
 */
package com.melnenix.modules.gdpdatasupport.reset;

public interface GDPResetCookie extends org.openide.nodes.Node.Cookie {
  public void reset(int attempts);
}
