/*
 * Carries a server address, port, protocol code and MIME type code after the basic prefix, and can
 * turn the first three into a URL. read and write handle the four payload fields in the same
 * order, which keeps the 20-byte payload in step between both ends.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;
import com.pelreto.talk.net.IPV4;
import com.pelreto.x.DBG;

import java.net.MalformedURLException;
import java.net.URL;

public class FlingMessage extends BasicMessage 
{
    public static final int ID = 50501;
    
    public static final int HTTP = 1;
    public static final int HTTPS = 2;

    public FlingMessage()
    {
        this(null, FlingMessage.ID);
    }   
    
    public FlingMessage(Participant sender)
    {
        this(sender, FlingMessage.ID);
    }   
    
    protected FlingMessage(Participant sender, int id)
    {
        // 8+4+4+4 is the long server address plus the int port, protocol and MIME type.
        super(sender, id, 8+4+4+4);
    }
       
    public int getMimeType() 
    {
        return mimeType;
    }

    public int getProtocol() 
    {
        return protocol;
    }

    public long getServerAddress() 
    {
        return serverAddress;
    }

    public int getServerPort() 
    {
        return serverPort;
    }

    /**
     * Builds a URL with an empty path from IPV4.getDOTValue of serverAddress. A
     * MalformedURLException reaches the caller, while any other exception is logged through DBG
     * and null is returned.
     */
    public URL getURL() throws MalformedURLException
    {
        URL url = null;
        
        try
        {
            // Only HTTPS selects https; HTTP and any other code fall back to http.
            String protocol = this.protocol == HTTPS ? "https" : "http";
            
            url = new URL(protocol, IPV4.getDOTValue(serverAddress), serverPort, "");
        }
        catch (MalformedURLException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            DBG.msg(ex);
        }
        
        return url;
    }
    
    protected void read() throws IndexOutOfBoundsException
    {
        super.read();
        
        serverAddress = readLONG();
        serverPort = readINT();
        protocol = readINT();
        mimeType = readINT();
    }

    public void setMimeType(int mimeType) 
    {
        this.mimeType = mimeType;
    }

    public void setProtocol(int protocol) 
    {
        this.protocol = protocol;
    }

    public void setServerAddress(long address) 
    {
        serverAddress = address;
    }

    public void setServerPort(int port)
    {
        serverPort = port;
    }

    protected void write() throws IndexOutOfBoundsException
    {
        super.write();
        
        writeLONG(serverAddress);
        writeINT(serverPort);
        writeINT(protocol);
        writeINT(mimeType);
    }
    
    private long serverAddress;
    private int serverPort;
    private int protocol;
    private int mimeType;
}
