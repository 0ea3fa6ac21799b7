/*
 * Hands out GlobalLabelsData views that forward every call to the label editor window found at
 * call time, so callers need no reference to the window itself.
 */
package com.melnenix.modules.globallabels;

import javax.swing.event.ChangeListener;

public class GlobalLabelsProvider {

	private static GlobalLabelsProvider instance = null;

	private GlobalLabelsProvider() {

	}

	public static GlobalLabelsProvider instance() {
		if(instance == null) {
			instance = new GlobalLabelsProvider();
		}
		return instance;
	}

	public GlobalLabelsData getGlobalLabelsData() {

		// A fresh stateless view on each call; all views reach the same window's labels and
		// listener sets, so listeners added through one view can be removed through another.
		return new GlobalLabelsData() {

			public String[] getDestLabels() {
				return GlobalLabelsTopComponent.findInstance().getDestLabels();
			}

			public String[] getSourceLabels() {
				return GlobalLabelsTopComponent.findInstance().getSourceLabels();
			}

			public void addSourceChangeListener(ChangeListener listener) {
				GlobalLabelsTopComponent.findInstance().addSourceChangeListener(listener);
			}

			public void removeSourceChangeListener(ChangeListener listener) {
				GlobalLabelsTopComponent.findInstance().removeSourceChangeListener(listener);
			}

			public void addDestChangeListener(ChangeListener listener) {
				GlobalLabelsTopComponent.findInstance().addDestChangeListener(listener);
			}

			public void removeDestChangeListener(ChangeListener listener) {
				GlobalLabelsTopComponent.findInstance().removeDestChangeListener(listener);
			}

		};

	}

}
