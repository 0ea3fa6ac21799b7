/*
 * Read-only view of two label sets, destination and source, each with its own change listener
 * registration.
 */
package com.melnenix.modules.globallabels;

import javax.swing.event.ChangeListener;

public interface GlobalLabelsData {
	public String[] getDestLabels();
	public String[] getSourceLabels();
	public void addSourceChangeListener(ChangeListener listener);
	public void removeSourceChangeListener(ChangeListener listener);
	public void addDestChangeListener(ChangeListener listener);
	public void removeDestChangeListener(ChangeListener listener);
}
