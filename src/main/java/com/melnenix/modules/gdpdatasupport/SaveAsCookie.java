/*
 * Node capability that SaveAsAction looks up and calls to carry out the save.
 */
package com.melnenix.modules.gdpdatasupport;

import java.io.IOException;

import org.openide.nodes.Node;

public interface SaveAsCookie extends Node.Cookie {
    void saveAs() throws IOException;
}
