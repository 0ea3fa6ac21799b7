/*
 * Adds nothing to the inherited SaveAction behaviour and only gives it a class of its own.
 */
package com.melnenix.modules.gdpdatasupport;

import org.openide.actions.SaveAction;

public class SaveDeviceAction extends SaveAction {


}
