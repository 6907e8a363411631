/*
 * Fixed-layout message for player control: a version, a query and its parameter, a request and its
 * parameter, and a status block with two long times. read and write list the fields in the same
 * order. A change made to only one of them would misread every later field.
 */
package com.pelreto.talk.itunes;

import com.pelreto.talk.Message;

public class MITUNES extends Message {

    // Static
    public static final int ID = 747474;

    // Version (field 1, INT)
    public int version = 1;

    /**
     * Query, request and status codes use separate ranges, and 0 means none in each.
     */
    public static final int QUERY_NONE = 0;
    public static final int QUERY_PLAYBACK_STATUS = 100;

    public static final int REQUEST_NONE = 0;
    public static final int REQUEST_PLAYBACK_ID = 200;
    public static final int REQUEST_PLAYPAUSE = 201;
    public static final int REQUEST_PLAYAT = 202;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PLAYING = 300;

    // Requests and queries (fields 2-5, INT)
    public int query;
    public int queryparameter;
    public int request;
    public int requestparameter;

    // Status (fields 6-9, INT + LONG)
    public int status;
    public int statusparameter;
    public long statusmediatime;
    public long statusmediaduration;

    // Construct a new instance
    public MITUNES() {

        super(128);

        // Set message ID
        super.setID(ID);
    }

    // Read
    protected void read() throws IndexOutOfBoundsException {

        // The version is read back as sent and is not checked here.
        this.version = readINT();

        this.query = readINT();
        this.queryparameter = readINT();

        this.request = readINT();
        this.requestparameter = readINT();

        this.status = readINT();
        this.statusparameter = readINT();
        this.statusmediatime = readLONG();
        this.statusmediaduration = readLONG();
    }

    // Write
    protected void write() throws IndexOutOfBoundsException {

        writeINT(this.version);

        writeINT(this.query);
        writeINT(this.queryparameter);

        writeINT(this.request);
        writeINT(this.requestparameter);

        writeINT(this.status);
        writeINT(this.statusparameter);
        writeLONG(this.statusmediatime);
        writeLONG(this.statusmediaduration);
    }
}
