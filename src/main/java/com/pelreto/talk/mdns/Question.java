/*
 * Represents one question entry: name, type, class and a unicast-response flag. readFrom decodes a
 * wire-format question into these fields and splits the top bit of the 16-bit class word off as
 * the flag. writeTo encodes the fields back and ORs the flag in. The static append and remove
 * build new arrays instead of changing their input, so callers must keep the array they return.
 */
package com.pelreto.talk.mdns;

public class Question {
    /** formatted as an MDNS domain name */
    String name;
    int type;
    /** true if requesting unicast response; default is false */
    boolean unicastResponse;
    int qClass;

    static Question[] append(Question[] questions, Question question) 
	throws IllegalArgumentException     {
        if (questions == null || question == null) throw new IllegalArgumentException();
        Question[] questionarr = new Question[questions.length + 1];
        for (int i = 0; i < questions.length; i++) 
	    questionarr[i] = questions[i];
        // The new question always goes last; appending to an empty array gives a one-element
        // array.
        questionarr[questionarr.length - 1] = question;
        return questionarr;
    }

    static Question[] remove(Question[] questions, Question question)
	throws IllegalArgumentException {
        if (questions == null || question == null) throw new IllegalArgumentException();
        boolean found = false;
        for (int i = 0; i < questions.length; i++) {
            // Matching is by reference, not equals, so an equal but distinct question is not
            // found.
            if (questions[i] == question) {
                found = true;
                break;
            }
        }
        if (found) {
            // Drops only the first matching entry; the skipped flag keeps later duplicates of the
            // same reference. When nothing matches, the input array itself is returned.
            Question[] oneLess = new Question[questions.length - 1];
            int position = 0;
            boolean skipped = false;
            for (int i = 0; i < questions.length; i++) {
                if (!skipped && questions[i] == question) {
                    skipped = true;
                } else {
                    oneLess[position++] = questions[i];
                }
            }
            return oneLess;
        } else {
            return questions;
        }
    }

    final void readFrom(DNSPacket packet, DnsQuestion dnsQuestion) {
        DecodedName decodedName = DnsName.decodeName(packet, dnsQuestion.name);
        name = decodedName.name;
        type = DNS.readUnsignedShort(dnsQuestion.type);
        // Class bytes 0x80 0x01 give unicastResponse true and, after the 0x7FFF mask, qClass 1.
        unicastResponse = DNS.hasBits(dnsQuestion.qclass, MDNS.UNICAST_RESPONSE_BIT);
        qClass = DNS.readUnsignedShort(dnsQuestion.qclass) & MDNS.QCLASS_MASK;
    }

    final void writeTo(DnsQuestion dnsQuestion) {
        dnsQuestion.name = DnsName.encodeName(name);
        dnsQuestion.type = DNS.shortToBytes(type);
        // The reverse of readFrom: qClass 1 with the flag set writes 0x8001, and without the flag
        // writes 0x0001.
        dnsQuestion.qclass = DNS.shortToBytes(qClass
                | (unicastResponse ? MDNS.UNICAST_RESPONSE_BIT : 0));
    }

    public String getName() {
        return name;
    }

    public int getQClass() {
        return qClass;
    }

    public int getType() {
        return type;
    }

    public boolean isUnicastResponse() {
        return unicastResponse;
    }

    public void setName(String newName) throws IllegalArgumentException {
        if (newName == null) throw new IllegalArgumentException();
        name = newName;
    }

    public void setQClass(int newClass) throws IllegalArgumentException {
        // Only the setters validate against the known classes and types; readFrom stores whatever
        // value it decodes.
        if (!DNS.isKnownClass(newClass)) 
	    throw new IllegalArgumentException();
        qClass = newClass;
    }

    public void setType(int newType) throws IllegalArgumentException {
        if (!DNS.isKnownType(newType)) 
	    throw new IllegalArgumentException();
        type = newType;
    }

    public void setUnicastResponse(boolean on) {
        unicastResponse = on;
    }

    @Override
    public String toString() {
        // Prints QU when a unicast reply is requested and QM otherwise.
        return "Q<" + name + " " + DNS.typeName(type) + " " + DNS.className(qClass) 
	    + (unicastResponse ? " " + "QU" : " " + "QM") + ">";
    }
    
}
