/*
 * Shows a firmware file's header values in the properties window. createSheet() reads the whole
 * primary file into memory, parses it with TFIReader and keeps the reader in tfi so later sheets
 * reuse it. If reading or parsing fails, the error is reported, an empty sheet is returned and the
 * next call tries again because tfi is still null. addToSheet() builds one set of six read-only
 * properties that fetch their values from the reader each time they are asked.
 */
package com.melnenix.modules.gdpdatasupport.tfiloader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.openide.ErrorManager;
import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.NbBundle;

/**
 * Node to enable display of TFI data in the properties window.
 */
public class TFIDataNode extends DataNode
{
	private static final String IMAGE_ICON_BASE =
			"com/talia/modules/ipsfilesystem/images/" +
			"firmwareImageIcon.gif";
	private TFIReader tfi;
	private byte data[];
	private int deviceNum;
	private int familyNum;
	private int majVersion;
	private int minVersion;
	private int hardwareRevision;
	private String buildDate;

	public TFIDataNode (TFIDataObject obj)
	{
		super(obj, Children.LEAF);
		setIconBaseWithExtension(IMAGE_ICON_BASE);
	}

	@Override
	protected Sheet createSheet ()
	{
		Sheet sheet = new Sheet();
		if (tfi == null) {
			try {
				InputStream str =
						getDataObject().getPrimaryFile().getInputStream();
				try {
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					int numBytes;
					// Copies the stream in 4096-byte chunks until read() returns -1.
					while ((numBytes = str.read(chunk)) != -1) {
						buf.write(chunk, 0, numBytes);
					}
					byte[] fileData = buf.toByteArray();
					tfi = new TFIReader(fileData);
				}
				finally {
					// The stream is closed even if parsing throws.
					str.close();
				}
			}
			catch (Exception ex) {
				// Any exception, including runtime ones from the parser, is caught and reported,
				// leaving tfi null.
				ErrorManager.getDefault().notify(ex);
			}
		}
		if (tfi != null) {
			addToSheet(sheet, tfi);
		}
		return sheet;
	}

	static void addToSheet (Sheet s, TFIReader tfi)
	{
		Sheet.Set ss = new Sheet.Set();
		ss.setName("TFIDataNode");  // No I18N
		ss.setDisplayName("TFIDataNode");
		ss.setShortDescription("Hard coded string in TFIDataNode.java");
		ss.put(new IntProperty("deviceNum", tfi, tfi.DEVICE_NUM_ENUM));
		ss.put(new IntProperty("familyNum", tfi, tfi.FAMILY_NUM_ENUM));
		ss.put(new IntProperty("majVersion", tfi, tfi.MAJ_VERSION_ENUM));
		ss.put(new IntProperty("minVersion", tfi, tfi.MIN_VERSION_ENUM));
		ss.put(new IntProperty("hardwareRevision", tfi, tfi.HARDWARE_REV_ENUM));
		ss.put(new IntProperty("buildDate", tfi, tfi.BUILD_DATE_ENUM));

		s.put(ss);
	}

	private static final class IntProperty extends PropertySupport.ReadOnly
	{
		private final TFIReader tfi;
		private final int valueEnum;

		public IntProperty (String header, TFIReader tfi, int valueEnum)
		{
			// The property type comes from getByEnumClass(): String for the build date, Integer
			// otherwise, matching what getByEnum() returns.
			super(
					header,
					tfi.getByEnumClass(valueEnum),
					header, header);
			// The header doubles as the bundle key suffix, e.g. "TFIDisplayName-deviceNum".
			setDisplayName(NbBundle.getMessage(TFIDataNode.class, "TFIDisplayName-" + header));
			setShortDescription(NbBundle.getMessage(TFIDataNode.class, "TFIDescription-" + header));
			this.tfi = tfi;
			this.valueEnum = valueEnum;
		}

		public Object getValue ()
		{
			return tfi.getByEnum(valueEnum);
		}
	}
}
