package com.pelreto.talk.mdns;

import com.pelreto.x.Strings;

import java.nio.charset.StandardCharsets;

/**
 * Holds one name in wire form as parseName read it: length-prefixed labels ending in either a zero
 * byte or a two-byte pointer.
 */
final class DnsName {
    byte[] nameBytes;
     
    /**
     *  narrows an int to a byte 
     */
    private static byte toByte(int i) {
      return ((byte)i) ;
    } 
    
    /**
     *  decode a possibly compressed name starting at the
     *  beginning of the data provided; pointers are followed
     *  into the raw bytes of the packet
     * 
     */
    static DecodedName decodeName (DNSPacket dnsPkt, byte[] data) {
        // byteCount counts only bytes taken from data, not bytes reached through a pointer. This
        // lets the caller step past the name as it sits in data. Example: label "a" then a pointer
        // is 1+1+2 = 4 bytes, however long the target name is.
        int labelLength = 0;
        int byteCount = 0;
        byte[] buffer = new byte[1];    
        int offset = 0; 
        byte[] curData = data;
        StringBuffer nameBuf = new StringBuffer();
        boolean pointer = false;
        int pointerCount = 0;
        // The loop ends on a zero-length label. A pointer always forces another pass, so a name
        // can only end after its target's terminator.
        do {
            buffer[0] = curData[offset];  //read in only the length
            offset++;
            // Once a pointer has been followed, reads come from dnsPkt.raw and add nothing to
            // byteCount.
            byteCount += (curData == data)? 1 : 0; 
            pointer = DNS.isPointer(buffer);
            
            if (pointer) {
                // each distinct pointer takes two bytes of the packet,
                // so more jumps than that can only be a cycle
                pointerCount++;
                if (dnsPkt.raw == null || pointerCount > dnsPkt.raw.length / 2) {
                    throw new IllegalArgumentException("name.pointer:" + pointerCount);
                }
                byte[] pointerBytes = new byte[2];
                pointerBytes[0] = buffer[0];
                // The second pointer byte is read from the current array before curData switches
                // to the raw packet.
                pointerBytes[1] = curData[offset];
                byteCount += (curData == data)? 1 : 0; 
                
                // Masking strips the pointer flag bits. The result is an offset into dnsPkt.raw,
                // not into data.
                offset = DNS.readUnsignedShort(pointerBytes) & DNS.flagOffsetMask ;
                curData = dnsPkt.raw;
            }
            else {
                labelLength = DNS.readUnsignedByte(buffer);
                if (labelLength > 0) {
                    if (nameBuf.length() != 0) {nameBuf.append('.');}
                    String label = new String(curData ,offset, labelLength, StandardCharsets.UTF_8);
                    nameBuf.append(label);
                    offset += labelLength;  //next label length
                    byteCount += (curData == data)? labelLength : 0;
                }
            }
        }
        while (labelLength > 0 || pointer);
        
        return new DecodedName(nameBuf.toString(), byteCount) ;
        
    }

    /**
     * A null name, or a null split result, encodes as the single zero byte. Otherwise the size is
     * one length byte plus the UTF-8 bytes for each label, plus the terminator. Example: "a.bc" is
     * 1+1 + 1+2 + 1 = 6 bytes.
     */
    static byte[] encodeName(String name) {
        byte[] bytes;
        if (name == null) { bytes = rootName(0); }
        else 
        { 
            String labels[] = Strings.split(name, '.');
            if (null == labels) {
                bytes = rootName(0);
            }
            else
            { 
                int length = 0 ;
                // label length plus the bytes
                for (int i=0; i< labels.length; i++) {length++;   
                    length += labels[i].getBytes(StandardCharsets.UTF_8).length;
                }
                length ++;         // terminator
                bytes = new byte[length];
                
                int index = 0;
                for (int i=0; i< labels.length; i++) {
                    byte[] labelChars = labels[i].getBytes(StandardCharsets.UTF_8);
                    bytes[index] = toByte(labelChars.length) ;           //length
                    index++;
                    for (int j=0; j< labelChars.length; j++) { 
                        // Each label goes out as its UTF-8 bytes, and the label length counts
                        // those bytes.
                        bytes[index] = labelChars[j] ;  //bytes
                        index++; 
                    }   
                } 
                bytes[bytes.length-1] = toByte(0); //terminator
            }
            
        }
        
        return bytes;
        
    }
 
    /**
     * The argument is ignored; the result is always one zero byte.
     */
    private static byte[] rootName(int length) {
        return new byte[]{0};
    }
    
   		
   		/**
   		 * Copies the name's bytes up to and including the terminating zero or the first pointer,
   		 * and returns the offset just past them. Pointers are kept, not followed.
   		 */
   		final int parseName(byte[] data, int offset) throws Exception {
   			// 256 bytes fits any totalLength the checks allow. Each check runs before its copy,
   			// and tempBufferOffsetEnd tracks totalLength.
   			byte[] tempBuffer = new byte[256]; 
   			
   			int labelByte = 0;
   			byte[] len = new byte[1]; 
   			int totalLength = 0;
   			boolean fullyCompressed = false;
   			int tempBufferOffsetEnd = 0;
   			
   			do {	
   			
   				System.arraycopy(data,offset,len,0,1);
   				offset++;
   				
   				if (DNS.isPointer(len)) //compressed label: keep both pointer bytes
   				{
   					fullyCompressed = true;
   					byte[] pointerLowByte = new byte[1];
   					System.arraycopy(data,offset,pointerLowByte,0,1);
   					offset++;
   					totalLength++;
   					totalLength++;
   					DNS.check("name" + totalLength, totalLength >= 0 && totalLength <= 256);
   					
   					System.arraycopy(len,0,tempBuffer,tempBufferOffsetEnd,1);
   					tempBufferOffsetEnd++;
   					
   					System.arraycopy(pointerLowByte,0,tempBuffer,tempBufferOffsetEnd,1);
   					
   				}
   				else // uncompressed label; use normal parsing
   				{
   					labelByte = DNS.readUnsignedByte(len);
   					// Label lengths above 63 are rejected.
   					DNS.check("name.label.length:" + labelByte, labelByte >= 0 && labelByte <= MDNS.MAX_LABEL_LENGTH);
   					
   					byte[] labelByteArray = new byte[labelByte];
   					System.arraycopy(data,offset,labelByteArray,0,labelByte);
   					offset += labelByte;
   					
   					totalLength += labelByte;
   					totalLength++;
   					DNS.check("name" + totalLength, totalLength >= 0 && totalLength <= 256);
   					
   					System.arraycopy(len,0,tempBuffer,tempBufferOffsetEnd,1);
   					tempBufferOffsetEnd++;
   					
   					System.arraycopy(labelByteArray,0,tempBuffer,tempBufferOffsetEnd,labelByte);
   					tempBufferOffsetEnd += labelByte;
   					
   				}
   				
   	        }
   	        while ((!fullyCompressed) && (labelByte != 0)); // loop until a pointer or the terminating zero label is read
   		
   			nameBytes = new byte[totalLength];
   			System.arraycopy(tempBuffer,0,nameBytes,0,totalLength);
   	        return(offset);
   		} 
     
    
}
