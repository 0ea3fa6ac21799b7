package com.melnenix.modules.gdpdatasupport.send;

import org.openide.nodes.Node;

public interface CheckSendDetails extends Node.Cookie{
  /**
   * False makes the send action warn and highlights the version column.
   */
  public boolean isVersionIdentical();
}
