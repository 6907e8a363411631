/*
 * Carries one key event after the basic prefix: a key code, such as the REMOTE_CODE_ constants,
 * and a key idiom. Both are plain ints, written and read in the order code then idiom.
 */
package com.pelreto.talk.messages;

import com.pelreto.talk.Participant;

public class RemoteKeyMessage extends BasicMessage 
{
    public static final int ID = 50500;
    
    public static final int REMOTE_CODE_ENTER       = 10;
    public static final int REMOTE_CODE_LEFT        = 37;
    public static final int REMOTE_CODE_UP          = 38;
    public static final int REMOTE_CODE_RIGHT       = 39;
    public static final int REMOTE_CODE_DOWN        = 40;
    public static final int REMOTE_CODE_POPUP       = 461;
    public static final int REMOTE_CODE_PREV        = 424;
    public static final int REMOTE_CODE_NEXT        = 425;
    
    /**
     * These codes sit in the 55551-55555 range, with BLUE at 55552 and GREEN at 55553, so match
     * them by constant rather than by an assumed colour order.
     */
    public static final int REMOTE_CODE_RED         = 55551;
    public static final int REMOTE_CODE_GREEN	    = 55553;
    public static final int REMOTE_CODE_BLUE        = 55552;
    public static final int REMOTE_CODE_YELLOW      = 55554;
    public static final int REMOTE_CODE_TOPMENU     = 55555;

    public static final int REMOTE_IDIOM_PRESSED    = 401;
    
    public RemoteKeyMessage()
    {
        this(null, RemoteKeyMessage.ID);
    }   
    
    public RemoteKeyMessage(Participant sender)
    {
        this(sender, RemoteKeyMessage.ID);
    }   
    
    protected RemoteKeyMessage(Participant sender, int id)
    {
        // 4+4 is the two int fields, keyCode and keyIdiom.
        super(sender, id, 4+4);
    }
        
    public int getKeyCode() 
    {
        return keyCode;
    }
    
    public int getKeyIdiom() 
    {
        return keyIdiom;
    }
    
    protected void read() throws IndexOutOfBoundsException
    {
        super.read();
        
        keyCode = readINT();
        keyIdiom = readINT();
    }

    public void setKeyCode(int keyCode)
    {
        this.keyCode = keyCode;
    }
    
    public void setKeyIdiom(int keyIdiom)
    {
        this.keyIdiom = keyIdiom;
    }
    
    protected void write() throws IndexOutOfBoundsException
    {
        super.write();

        writeINT(keyCode);
        writeINT(keyIdiom);
    }

    /**
     * Both default to 0 when no setter is called, and write sends them unchanged, with no range
     * check.
     */
    private int keyCode;
    private int keyIdiom;
}
