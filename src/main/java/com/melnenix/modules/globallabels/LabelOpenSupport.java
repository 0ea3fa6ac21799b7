/*
 * Opens, closes and saves a label file through the window returned by
 * GlobalLabelsTopComponent.findInstance(). Opening loads the file into that window and returns it,
 * and saving asks the same window to write its content back to the file.
 */
package com.melnenix.modules.globallabels;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.openide.ErrorManager;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.util.UserCancelException;
import org.openide.windows.CloneableTopComponent;

class LabelOpenSupport extends OpenSupport implements OpenCookie, CloseCookie, SaveCookie {

    public LabelOpenSupport(MultiDataObject.Entry entry) {
        super(entry);
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        // The cast assumes the entry belongs to a LabelDataObject; any other data object fails
        // here with a ClassCastException.
        LabelDataObject dobj = (LabelDataObject) entry.getDataObject();
        GlobalLabelsTopComponent tc = GlobalLabelsTopComponent.findInstance();
        // A read failure aborts the open, so the component is not shown with content of another file.
        try {
            tc.readFile(dobj);
        } catch (FileNotFoundException ex) {
            // Both catch branches wrap the failure the same way, as an unchecked exception,
            // because this method declares no checked exceptions.
            throw new IllegalStateException("Unable to read " + entry.getFile().getName(), ex);
        } catch (IOException ex) {
            throw new IllegalStateException("Unable to read " + entry.getFile().getName(), ex);
        }
        return tc;
    }
    /** Save implementation for the data object.
     */
    public void save() throws java.io.IOException {
        
        GlobalLabelsTopComponent tc = GlobalLabelsTopComponent.findInstance();
        // A false result from saveFile is reported as a cancellation carrying the file name, not
        // as an ordinary I/O error.
        if (!tc.saveFile(entry.getFile())) {
            // use a special exception, to specify that operation was canceled
            UserCancelException e = new UserCancelException("Unable to save " + entry.getFile().getName());
            // The exception is marked at informational severity before it is thrown.
            ErrorManager.getDefault().annotate(e, ErrorManager.INFORMATIONAL, null, null, null, null);
            throw e;
        }
    }
}
