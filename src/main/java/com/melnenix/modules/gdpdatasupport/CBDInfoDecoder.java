package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.tbusprotocols.DebugLog;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.openide.ErrorManager;

/**
 * Helper class to decode only the first XMLDecoder object in a CBD
 * file.
 *
 */
public class CBDInfoDecoder {

    private static final int MAX_FIRST_OBJ_SIZE = 1000;

    public static Object readFirstObject(InputStream in) {
        try {
            int end = in.available();
            int pos = 0;
            byte[] buf = new byte[end];
            in.read(buf, 0, Math.min(end, MAX_FIRST_OBJ_SIZE));
            String wholeBuf = new String(buf);
            int closeTag = wholeBuf.indexOf("</object>");
            //+9 to find end of string ("</object>".length() == 9)
            String firstObject = wholeBuf.substring(0, closeTag + 9);
            //Close the root "java" element so the decoder gets
            //a well-formed document holding only the first object
            firstObject = firstObject + "</java>";
            byte[] newBuf = firstObject.getBytes();
            XMLDecoder d = new XMLDecoder(new ByteArrayInputStream(newBuf));
            Object firstObj = d.readObject();
            d.close();
            return firstObj;
        } catch (IOException ex) {
            DebugLog.addMessage("Error Decoding CBD File.");
            ErrorManager.getDefault().notify(ex);
            return null;
        } catch (IndexOutOfBoundsException e) {
            DebugLog.addMessage("IndexOutOfBoundsException. Error Decoding CBD File.");
            return null;
        }
    }
}
