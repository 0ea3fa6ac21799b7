/*
 * Leaf node showing a label data object, drawn with the global labels icon.
 */
package com.melnenix.modules.globallabels;

import org.openide.loaders.DataNode;
import org.openide.nodes.Children;

public class LabelDataNode
		extends DataNode {

	/** LBL icon base */
	private static final String IMAGE_ICON_BASE = "com/melnenix/modules/globallabels/global_labels.png";

	public LabelDataNode(LabelDataObject obj) {

		super(obj, Children.LEAF);
		setIconBaseWithExtension(IMAGE_ICON_BASE);
	}
}
