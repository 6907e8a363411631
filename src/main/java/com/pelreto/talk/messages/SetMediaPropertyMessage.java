/*
 * Sends one tagged media property: an int tag, one of RATE, GAIN, MARK or TIME, followed by an
 * int, a long and a scaled float value slot. Every slot travels on each message. The gain, mark
 * and rate subclasses each fix the tag in their constructor and fill one slot.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public abstract class SetMediaPropertyMessage extends MediaMessage 
{
    public static final int RATE = 1;
    public static final int GAIN = 2;
    public static final int MARK = 3;
    public static final int TIME = 4;
    
    protected SetMediaPropertyMessage(Participant sender, int id)
    {
        // 4+4+8+4 is the tag, the int slot, the long slot, and the float slot as a scaled int.
        super(sender, id, 4+4+8+4);
    }
    

    public float getFValue() 
    {
        return fValue;
    }
   

    public int getIValue() 
    {
        return iValue;
    }
    

    public long getLValue() 
    {
        return lValue;
    }
    

    public int getProperty() 
    {
        return property;
    }

    protected void read() throws IndexOutOfBoundsException
    {
        super.read();
        
        property = readINT();
        iValue = readINT();
        lValue = readLONG();
        
        fValue = scaleITOF(readINT());
    }
    

    public void setFValue(float fValue) 
    {
        this.fValue = fValue;
    }
     

    public void setIValue(int iValue) 
    {
        this.iValue = iValue;
    }
    

    public void setLValue(long lValue) 
    {
        this.lValue = lValue;
    }
    

    public void setProperty(int property) 
    {
        this.property = property;
    }

    protected void write() throws IndexOutOfBoundsException
    {
        super.write();
        
        // An fValue outside ±214748 throws IllegalArgumentException here, before the tag and the
        // other slots are written.
        int f = scaleFTOI(fValue);
        
        writeINT(property);
        writeINT(iValue);
        writeLONG(lValue);
        writeINT(f);
    }

    private int property;
    private int iValue;
    private long lValue;
    private float fValue;
}
