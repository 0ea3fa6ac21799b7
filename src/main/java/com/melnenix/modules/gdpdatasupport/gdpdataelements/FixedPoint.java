package com.melnenix.modules.gdpdatasupport.gdpdataelements;

/**
 * This class holds a value for a fixed point number.
 */
public class FixedPoint
{
	private int iValue;
	/**
	 * fValue holds hundredths. For example, 3.25 is stored as iValue 3 and fValue 25.
	 */
	private int fValue;
	private boolean negative = false;

	public FixedPoint(int iValue, int fValue)
	{
		this.iValue = iValue;
		this.fValue = fValue;
		// The negative flag is only ever set here and in the setters, and is never cleared.
		if(iValue < 0 || fValue < 0)
			negative = true;
	}

	public FixedPoint()
	{
	}

	public static FixedPoint fixedValue(double val)
	{
		int iValue, fValue;
		// A value within 0.001 of a whole number is stored with no fraction. For example, 2.9995
		// becomes 3 and 0.
		if(Math.abs(Math.rint(val) - val) < 0.001)
		{
			fValue = 0;
			iValue = (int) Math.rint(val);
		}
		else
		{
			// For -1.25, iValue is -1 (truncated toward zero) and fValue -25: both parts carry the
			// sign. A fraction that rounds to 100 carries into the integer part (2.996 gives 3, 0).
			long hundredths = Math.round(val * 100);
			iValue = (int) (hundredths / 100);
			fValue = (int) (hundredths % 100);
		}
		return new FixedPoint(iValue, fValue);
	}

	/**
	 * Returns a fixed point value as a double. Warning: imposes floating point error.
	 * @return	double value
	 */
	public double doubleValue()
	{
		double val = iValue;
		val += fValue / 100.0;
		return val;
	}

	/**
	 * @return the iValue
	 */
	public int getIValue()
	{
		return iValue;
	}

	/**
	 * @param iValue the iValue to set
	 */
	public void setIValue(int iValue)
	{
		this.iValue = iValue;
		if(iValue < 0)
			negative = true;
	}

	/**
	 * @return the fValue
	 */
	public int getFValue()
	{
		return fValue;
	}

	/**
	 * @param fValue the fValue to set
	 */
	public void setFValue(int fValue)
	{
		this.fValue = fValue;
		if(fValue < 0)
			negative = true;
	}
}
