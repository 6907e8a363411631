/*
 * Base for the messages here, adding a fixed 28-byte prefix of send time, sender address, sender
 * port and a user value ahead of each subclass payload. Subclasses call read and write through
 * super first, so the prefix always precedes their own fields. Identity in equals and hashCode
 * rests only on the message id.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Message;
import com.pelreto.talk.Participant;
import com.pelreto.talk.net.IPV4;

public abstract class BasicMessage extends Message 
{
    private static int remoteKeyId  = RemoteKeyMessage.ID;
    private static int flingId      = FlingMessage.ID;
    
    /**
     * Field initialisers run after the superclass constructor returns, so this reads data.length
     * only once that constructor has run.
     */
    public final int size = data.length;
    
    protected BasicMessage(Participant sender, int id, int size)
    {
        // 8+8+4+8 are the long time stamp, long address, int port and long user handled by read
        // and write; size adds the subclass payload.
        super(8 + 8 + 4 + 8 + size);
        
        setID(id);
        
        // A null sender leaves the address and port at 0.
        if (sender != null)
        {
            setFromAddress(IPV4.getDecimalValue(sender.getAddress()));
            setFromPort(sender.getPort());
        }
    }
    
    // static
    public static int boolASINT(boolean b)
    {
        return b ? 1 : 0;
    }
    
    public static boolean intASBOOL(int b)
    {
        return b != 0;
    }
    
    public boolean equals(Object o)
    {
        boolean equal = false;
        
        if (o instanceof BasicMessage)
        {
            BasicMessage message = (BasicMessage)o;
            
            equal = (getID() == message.getID());
        }
        
        return equal;
    }
    
    public long getFromAddress() 
    {
        return fromAddress;
    }

    public int getFromPort() 
    {
        return fromPort;
    }

    public long getTimeStamp() 
    {
        return timeStamp;
    }

    public long getUser() 
    {
        return user;
    }

    public int hashCode()
    {
        return getID();
    }

    protected void read() throws IndexOutOfBoundsException
    {
        timeStamp = readLONG();
        fromAddress = readLONG();
        fromPort = readINT();
        user = readLONG();
    }

    public void setFromAddress(long address) 
    {
        fromAddress = address;
    }

    public void setFromPort(int port) 
    {
        fromPort = port;
    }

    public void setUser(long user) 
    {
        this.user = user;
    }

    protected void write() throws IndexOutOfBoundsException
    {
        // Writes the current clock rather than the timeStamp field, so getTimeStamp reports the
        // sender's send time only after read.
        writeLONG(System.currentTimeMillis());
        writeLONG(fromAddress);
        writeINT(fromPort);
        writeLONG(user);
    }

    private long timeStamp;
    private long fromAddress;
    private int fromPort;
    private long user;
}
