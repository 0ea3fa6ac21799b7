/*
 * STAND-IN: part of the IPS/device stand-in in stubs/ (see README.md). It plays IPS units and the
 * devices behind them on loopback for runs and tests; it is not the program's code.
 */
package ipsstandin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One device as a data file describes it: a "device" line with its info, then pages of elements,
 * each element one line (the format is described at the top of stubs/data/01-ips.dev). Pages are served as GDP descriptions and the
 * config bytes the program writes are applied back to the elements.
 */
public class DeviceData {

    final Map<String, String> info = new HashMap<String, String>();
    final List<List<Element>> pages = new ArrayList<List<Element>>();
    boolean present = true;

    public String serial() {
        return info.get("serial");
    }

    /** What the device line says, and what the device counts: resets, firmwareBytes, subDeviceFirmwareBytes. */
    public String info(String key) {
        return info.get(key);
    }

    int num(String key) {
        String v = info.get(key);
        return v == null ? 0 : Integer.decode(v);
    }

    /** The ONLINE_RSP payload: the layout GDPProtocol.decodeDeviceInfo reads. */
    byte[] onlineResponse() throws IOException {
        return onlineResponse(num("flags"));
    }

    byte[] onlineResponse(int flags) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        o.writeShort(num("family"));
        fixed(o, info.get("familyName"), 8);
        o.writeShort(num("type"));
        fixed(o, info.get("typeName"), 8);
        fixed(o, info.get("name"), 16);
        String[] version = info.get("version").split("\\.");
        o.writeByte(Integer.parseInt(version[0]));
        o.writeByte(Integer.parseInt(version[1]));
        fixed(o, info.get("details"), 16);
        fixed(o, info.get("group"), 10);
        o.writeShort(num("address"));
        o.writeShort(num("flashPageSize"));
        o.writeByte(flags);
        o.writeShort(num("hwrev"));
        return b.toByteArray();
    }

    static void fixed(DataOutputStream o, String s, int len) throws IOException {
        byte[] b = (s == null ? "" : s).getBytes();
        for (int i = 0; i < len; i++) {
            o.writeByte(i < b.length ? b[i] : 0);
        }
    }

    public byte[] describe(int page) throws IOException {
        return describe(page, true);
    }

    /**
     * The page's GDP description; without status, the elements of the status and alarm groups
     * (0xFF02, 0xFF03) are left out, as the program leaves them out of what it saves and sends.
     */
    public byte[] describe(int page, boolean status) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        for (Element e : status ? pages.get(page) : configuration(page)) {
            byte[] name = e.name.getBytes();
            o.writeByte(name.length);
            o.write(name);
            o.writeByte(e.type);
            e.body(o);
        }
        return b.toByteArray();
    }

    private List<Element> configuration(int page) {
        List<Element> config = new ArrayList<Element>();
        int group = 0;
        for (Element e : pages.get(page)) {
            if (e.type == 66 || e.type == 67) {
                group = Integer.decode(((Markup) e).args.get(0));
            }
            if (group != 0xFF02 && group != 0xFF03) {
                config.add(e);
            }
            if (e.type == 67) {
                group = 0;
            }
        }
        return config;
    }

    /** Applies config bytes: the values of the page's non-constant data elements, in order. */
    void apply(int page, byte[] config) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(config));
        try {
            for (Element e : configuration(page)) {
                e.apply(in);
            }
        } catch (EOFException ex) {
            // fewer bytes than elements: the rest keep their values
        }
    }

    /** The value of the named element of a page, as the data files write it. */
    public String value(int page, String name) {
        return find(page, name).value;
    }

    Element find(int page, String name) {
        for (Element e : pages.get(page)) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    // ---- elements

    abstract static class Element {
        String name = "";
        int type;
        boolean constant;
        String value = "";

        abstract void body(DataOutputStream o) throws IOException;

        /** The value as config bytes and table cells carry it. */
        void writeValue(DataOutputStream o, String v) throws IOException {
        }

        String readValue(DataInputStream in) throws IOException {
            return null;
        }

        void apply(DataInputStream in) throws IOException {
            if (!constant) {
                String v = readValue(in);
                if (v != null) {
                    value = v;
                }
            }
        }
    }

    static class Markup extends Element {
        List<String> args = new ArrayList<String>();

        void body(DataOutputStream o) throws IOException {
            switch (type) {
                case 64:
                    Str.lenString(o, args.get(0));
                    break;
                case 66:
                case 67:
                    o.writeShort(Integer.decode(args.get(0)));
                    break;
                case 69:
                    o.writeByte(args.size());
                    for (String s : args) {
                        Str.lenString(o, s);
                    }
                    break;
                case 44:
                    o.writeShort(Integer.decode(args.get(0)));
                    o.writeShort(Integer.decode(args.get(1)));
                    o.writeByte(Integer.decode(args.get(2)));
                    Str.lenString(o, args.get(3));
                    break;
                default:
            }
        }
    }

    static class Str extends Element {
        int max;

        static void lenString(DataOutputStream o, String s) throws IOException {
            byte[] b = s.getBytes();
            o.writeByte(b.length);
            o.write(b);
        }

        /** A string's room is its maximum length; a constant's is its value. */
        void body(DataOutputStream o) throws IOException {
            if (constant) {
                lenString(o, value);
            } else {
                o.writeByte(max);
                fixed(o, value, max);
            }
        }

        void writeValue(DataOutputStream o, String v) throws IOException {
            lenString(o, v);
        }

        String readValue(DataInputStream in) throws IOException {
            byte[] b = new byte[in.readUnsignedByte()];
            in.readFully(b);
            return new String(b);
        }
    }

    /** Integers, booleans and masks: a value of 1, 2 or 4 bytes. */
    static class Num extends Element {
        int width;

        void body(DataOutputStream o) throws IOException {
            writeValue(o, value);
        }

        void writeValue(DataOutputStream o, String v) throws IOException {
            long n = Long.decode(v);
            for (int i = width - 1; i >= 0; i--) {
                o.writeByte((int) (n >> (8 * i)));
            }
        }

        String readValue(DataInputStream in) throws IOException {
            long n = 0;
            for (int i = 0; i < width; i++) {
                n = (n << 8) | in.readUnsignedByte();
            }
            if (signed(type) && width < 8) {
                n = (n << (64 - 8 * width)) >> (64 - 8 * width);
            }
            return Long.toString(n);
        }

        static boolean signed(int type) {
            return type == 2 || type == 4 || type == 6 || type == 32 || type == 33;
        }
    }

    /** Ranged integers: min, max, then the value. */
    static class Ranged extends Num {
        String min, max;

        void body(DataOutputStream o) throws IOException {
            writeValue(o, min);
            writeValue(o, max);
            writeValue(o, value);
        }
    }

    /** Fixed point: an integer part of 1 or 2 bytes and a hundredths byte; min, max, step, value. */
    static class Fixed extends Element {
        int width;
        String min, max, step;

        void body(DataOutputStream o) throws IOException {
            writeValue(o, min);
            writeValue(o, max);
            o.writeByte((int) Math.round(Double.parseDouble(step) * 100));
            writeValue(o, value);
        }

        void writeValue(DataOutputStream o, String v) throws IOException {
            long hundredths = Math.round(Double.parseDouble(v) * 100);
            long i = hundredths / 100;
            if (width == 2) {
                o.writeShort((int) i);
            } else {
                o.writeByte((int) i);
            }
            o.writeByte((int) (hundredths - i * 100));
        }

        String readValue(DataInputStream in) throws IOException {
            boolean signed = type == 47 || type == 48;
            int i = width == 2 ? (signed ? in.readShort() : in.readUnsignedShort()) : (signed ? in.readByte() : in.readUnsignedByte());
            int f = in.readByte();
            return Double.toString(i + f / 100.0);
        }
    }

    /** Radio groups and string lists: the options, then the selected index. */
    static class Options extends Element {
        List<String> options = new ArrayList<String>();

        void body(DataOutputStream o) throws IOException {
            o.writeByte(options.size());
            for (String s : options) {
                Str.lenString(o, s);
            }
            writeValue(o, value);
        }

        void writeValue(DataOutputStream o, String v) throws IOException {
            o.writeByte(Integer.parseInt(v));
        }

        String readValue(DataInputStream in) throws IOException {
            return Integer.toString(in.readUnsignedByte());
        }
    }

    /** Tables (38) and resizable tables (46): a name column header, typed columns, rows of cells. */
    static class Table extends Element {
        int maxRows;
        String nameHeader;
        List<Element> columns = new ArrayList<Element>();
        List<String[]> rows = new ArrayList<String[]>();

        void body(DataOutputStream o) throws IOException {
            if (type == 46) {
                o.writeShort(maxRows);
            }
            o.writeShort(rows.size());
            o.writeByte(columns.size() + 1);
            Str.lenString(o, nameHeader);
            for (Element c : columns) {
                Str.lenString(o, c.name);
            }
            for (Element c : columns) {
                o.writeByte(c.type);
                // a column's default element goes out zeroed: blank strings are their room
                // filled with spaces, numbers and choices 0
                if (c instanceof Str && !c.constant) {
                    o.writeByte(((Str) c).max);
                    for (int i = 0; i < ((Str) c).max; i++) {
                        o.writeByte(' ');
                    }
                } else {
                    String v = c.value;
                    c.value = c instanceof Str ? "" : "0";
                    c.body(o);
                    c.value = v;
                }
            }
            for (String[] row : rows) {
                for (int c = 0; c < columns.size(); c++) {
                    columns.get(c).writeValue(o, row[c]);
                }
            }
        }

        void apply(DataInputStream in) throws IOException {
            if (type == 46) {
                int n = in.readUnsignedShort();
                while (rows.size() > n) {
                    rows.remove(rows.size() - 1);
                }
                while (rows.size() < n) {
                    String[] row = new String[columns.size()];
                    for (int c = 0; c < row.length; c++) {
                        row[c] = columns.get(c).value;
                    }
                    rows.add(row);
                }
            }
            for (String[] row : rows) {
                for (int c = 0; c < columns.size(); c++) {
                    if (!columns.get(c).constant) {
                        row[c] = columns.get(c).readValue(in);
                    }
                }
            }
        }
    }

    // ---- the data file

    private static final Map<String, int[]> KINDS = new HashMap<String, int[]>();

    private static void kind(String name, int type, int width, boolean constant) {
        KINDS.put(name, new int[] {type, width, constant ? 1 : 0});
    }

    static {
        kind("string", 0, 0, false);
        kind("cstring", 1, 0, true);
        kind("int8", 2, 1, false);
        kind("int16", 4, 2, false);
        kind("int32", 6, 4, false);
        kind("uint8", 8, 1, false);
        kind("cuint8", 9, 1, true);
        kind("uint16", 10, 2, false);
        kind("cuint16", 11, 2, true);
        kind("uint32", 12, 4, false);
        kind("cuint32", 13, 4, true);
        kind("bool", 14, 1, false);
        kind("cbool", 15, 1, true);
        kind("mask8", 16, 1, false);
        kind("mmask8", 17, 1, false);
        kind("mask16", 18, 2, false);
        kind("mmask16", 19, 2, false);
        kind("mask32", 20, 4, false);
        kind("mmask32", 21, 4, false);
        kind("cmask8", 22, 1, true);
        kind("cmask16", 23, 2, true);
        kind("cmask32", 24, 4, true);
        kind("rint8", 32, 1, false);
        kind("rint16", 33, 2, false);
        kind("ruint8", 35, 1, false);
        kind("ruint16", 36, 2, false);
        kind("table", 38, 0, false);
        kind("radio", 39, 0, false);
        kind("list", 40, 0, false);
        kind("alarm", 44, 0, true);
        kind("clist", 45, 0, true);
        kind("rtable", 46, 0, false);
        kind("fixed8", 47, 1, false);
        kind("fixed16", 48, 2, false);
        kind("ufixed8", 49, 1, false);
        kind("ufixed16", 50, 2, false);
        kind("heading", 64, 0, true);
        kind("rule", 65, 0, true);
        kind("group", 66, 0, true);
        kind("endgroup", 67, 0, true);
        kind("pages", 69, 0, true);
    }

    /** Splits a line into words; quoted parts ("a b", or key="a b") may hold spaces. */
    static List<String> words(String line) {
        List<String> w = new ArrayList<String>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    w.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            w.add(word.toString());
        }
        return w;
    }

    /** An element from its words: kind, then (for data and tables) the name, then its arguments. */
    static Element element(List<String> w) {
        int[] k = KINDS.get(w.get(0));
        if (k == null) {
            throw new IllegalArgumentException("Unknown element kind: " + w.get(0));
        }
        int type = k[0];
        Element e;
        int a = 2;
        if (type >= 64 || type == 44) {
            Markup m = new Markup();
            boolean named = type == 44 || type == 66;
            m.name = named ? w.get(1) : "";
            m.args.addAll(w.subList(named ? 2 : 1, w.size()));
            e = m;
        } else if (type == 0 || type == 1) {
            Str s = new Str();
            s.max = Integer.parseInt(w.get(a++));
            s.value = w.size() > a ? w.get(a) : "";
            e = s;
        } else if (type == 38 || type == 46) {
            Table t = new Table();
            if (type == 46) {
                t.maxRows = Integer.parseInt(w.get(a++));
            }
            t.nameHeader = w.get(a);
            e = t;
        } else if (type == 39 || type == 40 || type == 45) {
            Options o = new Options();
            o.value = w.get(a++);
            o.options.addAll(w.subList(a, w.size()));
            e = o;
        } else if (type >= 47) {
            Fixed f = new Fixed();
            f.width = k[1];
            f.min = w.get(a++);
            f.max = w.get(a++);
            f.step = w.get(a++);
            f.value = w.get(a);
            e = f;
        } else if (type >= 32) {
            Ranged r = new Ranged();
            r.width = k[1];
            r.min = w.get(a++);
            r.max = w.get(a++);
            r.value = w.get(a);
            e = r;
        } else {
            Num n = new Num();
            n.width = k[1];
            n.value = w.get(a);
            e = n;
        }
        if (!(e instanceof Markup)) {
            e.name = w.get(1);
        }
        e.type = type;
        e.constant = k[2] == 1;
        return e;
    }

    public static DeviceData read(File f) throws IOException {
        DeviceData d = new DeviceData();
        BufferedReader r = new BufferedReader(new FileReader(f));
        try {
            List<Element> page = null;
            Table table = null;
            String line;
            while ((line = r.readLine()) != null) {
                List<String> w = words(line);
                if (w.isEmpty() || w.get(0).startsWith("#")) {
                    continue;
                }
                String kind = w.get(0);
                if (kind.equals("device")) {
                    for (String kv : w.subList(1, w.size())) {
                        int eq = kv.indexOf('=');
                        d.info.put(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                } else if (kind.equals("page")) {
                    page = new ArrayList<Element>();
                    d.pages.add(page);
                } else if (kind.equals("col")) {
                    table.columns.add(element(w.subList(1, w.size())));
                } else if (kind.equals("row")) {
                    table.rows.add(w.subList(1, w.size()).toArray(new String[0]));
                } else if (kind.equals("rows")) {
                    // "rows N v1 v2 ...": N rows of the same cells, "#" in a cell replaced by the row number
                    int n = Integer.parseInt(w.get(1));
                    for (int i = 1; i <= n; i++) {
                        String[] row = w.subList(2, w.size()).toArray(new String[0]);
                        for (int c = 0; c < row.length; c++) {
                            row[c] = row[c].replace("#", Integer.toString(i));
                        }
                        table.rows.add(row);
                    }
                } else if (kind.equals("end")) {
                    table = null;
                } else {
                    Element e = element(w);
                    page.add(e);
                    if (e instanceof Table) {
                        table = (Table) e;
                    }
                }
            }
        } finally {
            r.close();
        }
        return d;
    }
}
