package com.talia.modules.ipsfilesystem;

import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JDialog;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/** The tests' dialogs: every message is kept and answered Yes/OK; progress dialogs are not shown. */
public class RecordingDialogs extends DialogDisplayer {

    public static final List<Object> MESSAGES = new CopyOnWriteArrayList<Object>();

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        MESSAGES.add(descriptor.getMessage());
        return NotifyDescriptor.YES_OPTION;
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return new JDialog();
    }
}
