/*
 * Supplies the panel background image to the shared NK background class.
 */
package com.melnenix.modules.nkq;

import com.melnenix.modules.nkcommon.NKBackground;

public class QBackground extends NKBackground {
    public QBackground() {
        super(new String("/com/melnenix/modules/nkq/images/QPanel_cbp.png"));
    }
}
