/*
 * Supplies the shared NK background with this panel type's bitmap resource path.
 */
package com.melnenix.modules.nkm;

import com.melnenix.modules.nkcommon.NKBackground;

public class MBackground extends NKBackground {
	public MBackground() {
		super(new String("/com/melnenix/modules/nkm/images/MPanel_cbp.png"));
	}
}
