package com.melnenix.modules.gdpdatasupport.gdpdefaultcomponents;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Base of the components that draw a mask as a row of bits: the selection is the mask value.
 */
public abstract class AbstractMaskVisualComponent extends JComponent {

    protected int selection;
    private final EventListenerList changeListeners = new EventListenerList();

    public int getSelection() {
        return selection;
    }

    /** Replaces the whole mask and redraws it, without a change event. */
    public void setSelection(int selection) {
        this.selection = selection;
        recreateImage();
        repaint();
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(ChangeListener.class, l);
    }

    protected void fireChangeEvent() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : changeListeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }

    /** Draws the bits again from the selection. */
    protected abstract void recreateImage();
}
