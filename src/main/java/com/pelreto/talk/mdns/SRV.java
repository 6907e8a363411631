/*
 * Represents an SRV record whose rdata is three 16-bit fields, priority, weight and port, followed
 * by an encoded target name. parse lets the base class fill the common fields first, reads the
 * three numbers at fixed offsets 0, 2 and 4, and decodes the bytes from offset 6 on as the target.
 * serialize builds the same layout into rdata and then lets the base class copy it into the raw
 * record.
 */
package com.pelreto.talk.mdns;

public class SRV extends Record {
    /** ranges 0..65535  */
    private int priority = 0;
    /** ranges 0..65535 */
    private int weight = 0;
    /** ranges 0..65535 */
    private int port;
    /**  formatted as an MDNS domain name  */
    private String target;

    public SRV() {
        super();
        type = DNS.TYPE_SRV;
    }

    @Override
    final void parse(DNSPacket packet, RawRecord raw) throws Exception {
        super.parse(packet, raw);
        // At least the six fixed bytes must be present; with exactly six, the target is decoded
        // from an empty array.
        DNS.check("bad srv rdata", raw.rdata != null && raw.rdata.length >= 6);
        byte[] priorityBytes = new byte[2];
        byte[] weightBytes = new byte[2];
        byte[] portBytes = new byte[2];
        byte[] targetBytes = new byte[raw.rdata.length - 6];
        System.arraycopy(raw.rdata, 0, priorityBytes, 0, 2);
        System.arraycopy(raw.rdata, 2, weightBytes, 0, 2);
        System.arraycopy(raw.rdata, 4, portBytes, 0, 2);
        System.arraycopy(raw.rdata, 6, targetBytes, 0, targetBytes.length);
        priority = DNS.readUnsignedShort(priorityBytes);
        weight = DNS.readUnsignedShort(weightBytes);
        port = DNS.readUnsignedShort(portBytes);
        target = DnsName.decodeName(packet, targetBytes).name;
    }

    @Override
    final void serialize(DNSPacket packet, RawRecord raw) throws Exception {
        // Only the target is required; priority, weight and port all start at 0 when never set.
        DNS.check("null target", target != null);
        byte[] priorityBytes = DNS.shortToBytes(priority);
        byte[] weightBytes = DNS.shortToBytes(weight);
        byte[] portBytes = DNS.shortToBytes(port);
        byte[] targetBytes = DnsName.encodeName(target);
        // Target length plus 6 fixed bytes, so a 10-byte encoded target gives 16 bytes of rdata.
        rdata = new byte[targetBytes.length + 6];
        System.arraycopy(priorityBytes, 0, rdata, 0, 2);
        System.arraycopy(weightBytes, 0, rdata, 2, 2);
        System.arraycopy(portBytes, 0, rdata, 4, 2);
        System.arraycopy(targetBytes, 0, rdata, 6, targetBytes.length);
        super.serialize(packet, raw);
    }

    public int getPort() {
        return port;
    }

    public int getPriority() {
        return priority;
    }

    public String getTarget() {
        return target;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Stores any int unchanged; only values filled by parse are sure to lie in 0..65535.
     */
    public void setPort(int newPort) {
        port = newPort;
    }

    public void setPriority(int newPriority) {
        priority = newPriority;
    }

    public void setTarget(String newTarget) {
        target = newTarget;
    }

    public void setWeight(int newWeight) {
        weight = newWeight;
    }

    @Override
    public String toString() {
        return super.toString()
		+ "<"
                + priority
		+ " "
                + weight
		+ " "
                + port 
		+ " " 
		+ target
                + ">";
    }

}
