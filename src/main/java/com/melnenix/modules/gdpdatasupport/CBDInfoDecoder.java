package com.melnenix.modules.gdpdatasupport;

import com.melnenix.modules.tbusprotocols.DebugLog;
import com.melnenix.modules.tbusprotocols.GDPDeviceInfo;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.openide.ErrorManager;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helper class to decode only the first XMLDecoder object in a CBD
 * file, and to check saved XML before it is decoded.
 *
 */
public class CBDInfoDecoder {

    private static final int MAX_FIRST_OBJ_SIZE = 1000;

    /**
     * The elements XMLEncoder writes for a GDPDeviceInfo or a String array, each with the
     * attributes it may carry.
     */
    private static final Map<String, String> ELEMENT_ATTRIBUTES = new HashMap<String, String>();
    static {
        ELEMENT_ATTRIBUTES.put("java", " version class ");
        ELEMENT_ATTRIBUTES.put("object", " class ");
        ELEMENT_ATTRIBUTES.put("array", " class length ");
        ELEMENT_ATTRIBUTES.put("void", " property index ");
        ELEMENT_ATTRIBUTES.put("char", " code ");
        for (String value : new String[] {"string", "int", "float", "byte", "boolean", "null"}) {
            ELEMENT_ATTRIBUTES.put(value, " ");
        }
    }

    private static final List<String> CLASSES = Arrays.asList("java.beans.XMLDecoder", "java.lang.String",
            GDPDeviceInfo.class.getName());

    /** The GDPDeviceInfo properties that have a setter. */
    private static final List<String> PROPERTIES = Arrays.asList("serialNum", "familyNum", "deviceTypeNum",
            "familyName", "deviceTypeName", "version", "name", "details", "groupID", "localAddress",
            "flashPageSize", "flags", "locked", "currentPage", "hardwareRevision");

    /**
     * Reads the rest of in and closes it, then returns a decoder for what was read. Anything
     * beyond what XMLEncoder writes for a GDPDeviceInfo or a String array (another class, a
     * method, field or other property, a DOCTYPE) gives an IOException, and nothing is decoded.
     */
    public static XMLDecoder checkedDecoder(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        in.close();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse(new ByteArrayInputStream(bytes), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    String allowed = ELEMENT_ATTRIBUTES.get(qName);
                    for (int i = 0; allowed != null && i < attributes.getLength(); i++) {
                        String attribute = attributes.getQName(i);
                        String value = attributes.getValue(i);
                        if (!allowed.contains(" " + attribute + " ")
                                || (attribute.equals("class") && !CLASSES.contains(value))
                                || (attribute.equals("property") && !PROPERTIES.contains(value))) {
                            allowed = null;
                        }
                    }
                    if (allowed == null) {
                        throw new SAXException("Not a saved device file: <" + qName + ">");
                    }
                }
            });
        } catch (ParserConfigurationException | SAXException ex) {
            throw new IOException(ex);
        }
        return new XMLDecoder(new ByteArrayInputStream(bytes));
    }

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
            XMLDecoder d = checkedDecoder(new ByteArrayInputStream(newBuf));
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
