/*
 * Defines layout-only elements that carry no data value but mark pages, headings, rules and group
 * boundaries in a GDP item stream. Each kind writes its own record into a caller-supplied buffer
 * through getGDPItemBytes, and getGDPItemBytesLength gives the size a caller reserves first. Most
 * records open with a zero byte and a one-character marker. StartGroup instead opens with its
 * name's byte length and the name, then its marker. StartGroup and EndGroup share the group number
 * held by Group, which is written as two bytes, high byte first.
 */
package com.melnenix.modules.gdpdatasupport.gdpdataelements;

import javax.swing.JComponent;

import org.openide.windows.TopComponent;

/**
 * Markup elements are GDP data elements that don't actually represent
 * data, but exist to denote groups of data for display in GDP viewers.
 * Group names and page names are typically used for tabbed views.
 */
public abstract class GDPMarkup extends GDPAbstractElement
{
	
	/**
	 * Shared by all the markup kinds below, none of which overrides it, because markup holds no
	 * value of its own.
	 */
	public boolean isSimpleField()
	{
		return false;
	}

	public static class Page extends GDPMarkup
	{
		/**
		 * Written in array order by getGDPItemBytes; it must be set before either byte method
		 * runs, since both read its length.
		 */
		private String[] pageNames;

		public Page()
		{
		}

		public Page(String[] pageNames)
		{
			this();
			setPageNames(pageNames);
		}

		public String[] getPageNames()
		{
			return pageNames;
		}

		public void setPageNames(String[] pageNames)
		{
			this.pageNames = pageNames;
		}

		public JComponent getDefaultComponent(TopComponent topComp)
		{
			return null;
		}

		public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
		{
			int startingPos = pos;
			// Record: 0, marker, name count, then each name as a one-byte length followed by its
			// bytes. Names "A" and "Bc" give 0,'E',2,1,'A',2,'B','c', which is 8 bytes.
			buf[pos++] = (byte) 0;
			buf[pos++] = (byte) 'E';
			buf[pos++] = (byte) pageNames.length;
			for (int i = 0; i < pageNames.length; i++) {
				byte[] byteArray = pageNames[i].getBytes();
				buf[pos++] = (byte) byteArray.length;
				System.arraycopy(byteArray, 0, buf, pos, byteArray.length);
				pos += byteArray.length;
			}
			return pos - startingPos;
		}

		public int getGDPItemBytesLength(boolean zeroValue)
		{
			int numBytes = 3;
			for (int i = 0; i < pageNames.length; i++) {
				numBytes += pageNames[i].length() + 1;
			}
			return numBytes;
		}
	}

	public static class Heading extends GDPMarkup
	{
		private String heading;

		public Heading(String heading)
		{
			this.heading = heading;
		}

		public void setHeading(String heading)
		{
			this.heading = heading;
		}

		public String getHeading()
		{
			return heading;
		}

		public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
		{
			byte[] headingBytes = getHeading().getBytes();
			// Layout is 0, marker, the heading's length byte, then the heading bytes; the returned
			// count comes from getGDPItemBytesLength rather than from pos.
			buf[pos++] = (byte) 0;
			buf[pos++] = (byte) '@';
			buf[pos++] = (byte) headingBytes.length;
			System.arraycopy(headingBytes, 0, buf, pos, headingBytes.length);
			return getGDPItemBytesLength(false);
		}

		public int getGDPItemBytesLength(boolean zeroValue)
		{
			return getHeading().length() + 3;
		}
	}

	public static class HorizontalRule extends GDPMarkup
	{

		public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
		{
			// A rule is just the zero byte and its marker, two bytes in all.
			buf[pos++] = (byte) 0;
			buf[pos++] = (byte) 'A';
			return getGDPItemBytesLength(false);
		}

		public int getGDPItemBytesLength(boolean zeroValue)
		{
			return 2;
		}
	}

	public abstract static class Group extends GDPMarkup
	{
		/**
		 * Group number shared by StartGroup and EndGroup; only its low 16 bits are written.
		 */
		private int groupEnum;

		public Group()
		{
		}

		public Group(int groupEnum)
		{
			this.groupEnum = groupEnum;
		}

		public int getGroupEnum()
		{
			return groupEnum;
		}

		public void setGroupEnum(int groupEnum)
		{
			this.groupEnum = groupEnum;
		}

		public JComponent getDefaultComponent(TopComponent topComp)
		{
			return null;
		}
	}

	public static class StartGroup extends GDPMarkup.Group
	{
		public StartGroup()
		{
		}

		public StartGroup(int groupEnum)
		{
			super(groupEnum);
		}

		public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
		{
			// Unlike the other markup records, this one starts with the name: length byte, name
			// bytes, marker, then the group number high byte first. Name "G1" with group 0x0102
			// gives 2,'G','1','B',1,2, which is 6 bytes and matches getGDPItemBytesLength.
			buf[pos++] = (byte) getName().getBytes().length;
			byte[] byteArray = getName().getBytes();
			System.arraycopy(byteArray, 0, buf, pos, byteArray.length);
			pos += byteArray.length;
			buf[pos++] = (byte) 'B';
			buf[pos++] = (byte) (getGroupEnum() >> 8);
			buf[pos++] = (byte) getGroupEnum();
			return getGDPItemBytesLength(false);
		}

		public int getGDPItemBytesLength(boolean zeroValue)
		{
			return getName().getBytes().length + 4;
		}
	}

	public static class EndGroup extends GDPMarkup.Group
	{

		public EndGroup()
		{
		}

		public EndGroup(int groupEnum)
		{
			super(groupEnum);
		}

		public int getGDPItemBytes(byte[] buf, int pos, boolean zeroValue)
		{
			// Four bytes: 0, marker, then the group number high byte and low byte, so group 300
			// writes 0,'C',1,44.
			buf[pos++] = (byte) 0;
			buf[pos++] = (byte) 'C';
			buf[pos++] = (byte) (getGroupEnum() >> 8);
			buf[pos++] = (byte) getGroupEnum();
			return getGDPItemBytesLength(false);
		}

		public int getGDPItemBytesLength(boolean zeroValue)
		{
			return 4;
		}
	}

}
