package com.pelreto.talk.mdns;

/**
 * Static helpers for the DNS wire format: big-endian conversions, header flag masks, and type and
 * class codes with their names.
 */
public class DNS {

	  /** Not instantiable. */
	  private DNS() { }
	  
	  // DNS configuration.

	  private static int retryLimit = 5;
	  
	  // Sizes.

	  /** Maximal size of a packet. */
	  private static int maxPacketSize = 1500;

	  /** Maximum number of questions. */
	  private static int maxQuestions = 16;

	  /** Maximum number of answer records. */
	  private static int maxAnswers = 16;

	  /** Maximum number of authorities. */
	  private static int maxAuthorities = 16;

	  /** Maximum number of additionals. */
	  private static int maxAdditionals = 16;

	  // Byte ranges.
	  private static int labelMask = 0x3F;
	  private static int byteMask  = 0xFF;
	  private static int byteRange = 0xFF + 1;

	  /** Maximal buffer size. */
	  private static int maxBufferSize = 8092;

	  // Magic numbers.

	  private static int unitDefault = 0x00;

	  private static int unitOne = 0x01;

	  private static int unitTwo = 0x02;

	  private static int unitZero = 0x00;


	  /**
	   * Reads the first byte as an unsigned value.
	   *
	   * @param bytes the bytes
	   *
	   * @return the unsigned byte
	   */
	  static int readUnsignedByte(byte[] bytes) {
		  // Reads only the first byte, so 0x80 gives 128, not -128.
		  return bytes[0] & 0xff;
	  }

	  /**
	   * Asserts the truth of the specified condition.
	   *
	   * @param conditionDescription a description of the condition
	   * @param condition the asserted condition which to test for
	   *
	   * @throws Exception if the asserted condition is false
	   */
	  static void check(
			String conditionDescription,
			boolean condition) throws Exception {

			// Throws a plain Exception whose message begins "assertion: ". fold, unfold, pack and
			// unpack turn it into a DNSException carrying that message.
			if (!condition)
				throw new Exception("assertion: " + conditionDescription);
	  }

	  /**
	   * Checks if the bits of the specified number are set.
	   *
	   * @param num the number on which to test
	   * @param bits the bits which to check
	   *
	   * @return <code>true</code> only if the bits are set
	   */
	  static boolean hasBits(byte[] num, int bits) {
		  // True only when every given bit is set, not just some of them. Only the first two bytes
		  // are read, big-endian.
		  return (readUnsignedShort(num) & bits) == bits;
	  }


      /**
       * Writes the low 16 bits big-endian and drops any higher bits, so 0x1F00A gives F0 0A.
       */
      static byte[] shortToBytes(int i) {
      
      	byte[] buffer = new byte[2];
      	
	      buffer[0] = (byte) ((i >> 8) & 0xff);
	      buffer[1] = (byte) ((i) & 0xff);
	      
	      return buffer;
      }
      
      static int readUnsignedShort(
    		  byte[] buffer) {
          // Big-endian, giving a value from 0 to 65535, so FF FE gives 65534. The array needs at
          // least two bytes.
          return (buffer[0] & 0xff) << 8 | buffer[1] & 0xff;
      }
	  
      /**
       * Big-endian, so 0x12345678 gives 12 34 56 78.
       */
      static byte[] intToBytes(int i) {
          byte[] buffer = new byte[4];
         
         buffer[0] = (byte) (i >> 24);
         buffer[1] = (byte) ((i >> 16) & 0xff);
         buffer[2] = (byte) ((i >> 8) & 0xff);
         buffer[3] = (byte) ((i) & 0xff);
         return buffer;
     }
      
      static int readInt(
      		byte[] buffer) {
        
            // The result is signed, so FF FF FF FF gives -1.
            return
             (buffer[0] & 0xff) << 24 |
       (buffer[1] & 0xff) << 16 |
       (buffer[2] & 0xff) << 8 |
       buffer[3] & 0xff;
     }
	
	  // Fields of DNS packets.

	  /** Mask of the opcode bits. */
	  static final int flagOpcode = Integer.parseInt(
	    "0111100000000000", 2);

	  /** Mask of the response bit. */
	  static final int flagResponse = Integer.parseInt(
	    "1000000000000000", 2);

	  /** Mask of the authoritative bit. */
	  static final int flagAuthoritative = Integer.parseInt(
	    "0000010000000000", 2);

	  /** Mask of the truncated bit. */
	  static final int flagTruncated = Integer.parseInt(
	    "0000001000000000", 2);

	  /** Mask of the recursion desired bit. */
	  static final int flagRecursionDesired = Integer.parseInt(
	    "0000000100000000", 2);

	  /** Mask of the recursion available bit. */
	  static final int flagRecursionAvailable = Integer.parseInt(
	    "0000000010000000", 2);

	  /** Mask of the zero bits. */
	  static final int flagZero = Integer.parseInt(
	    "0000000001110000", 2);

	  /** Mask of the rcode bits. */
	  static final int flagRcode = Integer.parseInt(
	    "0000000000001111", 2);

	  /** Offset mask. */
	  static final int flagOffsetMask = Integer.parseInt(
	    "0011111111111111", 2);

	  // DNS types.

	  public static final int TYPE_A = 1;

	  public static final int TYPE_NS = 2;

	  public static final int TYPE_MD = 3;

	  public static final int TYPE_MF = 4;

	  public static final int TYPE_CNAME = 5;

	  public static final int TYPE_SOA = 6;

	  public static final int TYPE_MB = 7;

	  public static final int TYPE_MG = 8;

	  public static final int TYPE_MR = 9;

	  public static final int TYPE_NULL = 10;

	  public static final int TYPE_WKS = 11;

	  public static final int TYPE_PTR = 12;

	  public static final int TYPE_HINFO = 13;

	  public static final int TYPE_MINFO = 14;

	  public static final int TYPE_MX = 15;

	  public static final int TYPE_TXT = 16;

	  public static final int TYPE_AAAA = 28;
	  
      /** A SRV record. */
	  public static final int TYPE_SRV = 33;
	  
	/**
	 * A DNSSEC record for authenticated denials of existence.
	 */
	  public static final int TYPE_NSEC = 47;
	  
	  public static final int TYPE_AXFR = 252;

	  public static final int TYPE_MAILB = 253;

	  public static final int TYPE_MAILA = 254;

	  public static final int TYPE_ANY = 255;

	  // DNS classes.

	  public static final int CLASS_IN = 1;

	  public static final int CLASS_CS = 2;

	  public static final int CLASS_CH = 3;

	  public static final int CLASS_HS = 4;

	  private static int classIn = 1;

	  private static int classCs = 2;

	  private static int classCh = 3;

	  private static int classHs = 4;

	  /**
	   * Gets the opcode name.
	   *
	   * @return name
	   */
	  private static String opcodeName(int opcode) {

		  String name;

	    // Opcodes without a name are shown as their decimal number.
	    switch (opcode) {

	    case 0:
	      name = "SQ";
	      break;
	    case 1:
	      name = "IQ";
	      break;
	    case 2:
	      name = "SS";
	      break;
	    default:
	      name = "" + opcode;
	      break;
	    }

	    return name;
	  }

	  /**
	   * Gets the rcode name.
	   *
	   * @return name
	   */
	  private static String rcodeName(int rcode) {

		  String name;

	    switch (rcode) {

	    case 0:
	      name = "OK";
	      break;
	    case 1:
	      name = "FORMAT ERROR";
	      break;
	    case 2:
	      name = "SERVER FAILURE";
	      break;
	    case 3:
	      name = "NAME ERROR";
	      break;
	    case 4:
	      name = "NOT IMPLEMENTED";
	      break;
	    case 5:
	      name = "REFUSED";
	      break;
	    default:
	      name = "" + rcode;
	      break;
	    }

	    return name;
	  }

	  /**
	   * Returns whether the specified type is a known type.
	   *
	   * @param type the type which to test for
	   *
	   * @return whether the specified type is a known type
	   */
	  static boolean isKnownType(int type) {
    
	      boolean isKnown;
	   
	      // Lists the same types that typeName names; add a new type to both.
	      switch (type) {
	   
	      case TYPE_A:
	      case TYPE_NS:
	      case TYPE_MD:
	      case TYPE_MF:
	      case TYPE_CNAME:
	      case TYPE_SOA:
	      case TYPE_MB:
	      case TYPE_MG:
	      case TYPE_MR:
	      case TYPE_NULL:
	      case TYPE_WKS:
	      case TYPE_PTR:
	      case TYPE_HINFO:
	      case TYPE_MINFO:
	      case TYPE_MX:
	      case TYPE_TXT:
	        isKnown = true;
	        break;
	   
	      /* extended types */
	   
	      case TYPE_MAILB:
	      case TYPE_MAILA:
	      case TYPE_AXFR:
	      case TYPE_ANY:
	      case TYPE_NSEC:
	        isKnown = true;
	        break;
	   
	      case TYPE_AAAA:
	    	  isKnown = true;
	    	  break;
	    	  
		  case TYPE_SRV:
	        isKnown = true;
	        break;
	   
	      default:
	        isKnown = false;
	      }
	   
	      return isKnown;
	   }

	  /**
	   * Returns whether the specified class is a known class.
	   *
	   * @param rclass the class which to test for
	   *
	   * @return whether the specified class is a known class
	   */
	  static boolean isKnownClass(int rclass) {

		  boolean isKnown;

	    // The values 1 to 4 match CLASS_IN through CLASS_HS. A class with any higher bit set, such
	    // as 0x8001, is not known.
	    switch (rclass) {

	    case CLASS_IN:
	    case CLASS_CS:
	    case CLASS_CH:
	    case CLASS_HS:
	      isKnown = true;
	      break;

	    default:
	      isKnown = false;
	      break;
	    }

	    return isKnown;
	  }

	  /**
	   * Gets the name of the specified type.
	   *
	   * @param type the type which to get the name for
	   *
	   * @return the name of the specified type
	   */
	  static String typeName(int type) {

		  String name;

	    // Name the type.

	    switch (type) {

	    case TYPE_A:
	      name = "A";
	      break;
	    case TYPE_NS:
	      name = "NS";
	      break;
	    case TYPE_MD:
	      name = "MD";
	      break;
	    case TYPE_MF:
	      name = "MF";
	      break;
	    case TYPE_CNAME:
	      name = "CNAME";
	      break;
	    case TYPE_SOA:
	      name = "SOA";
	      break;
	    case TYPE_MB:
	      name = "MB";
	      break;
	    case TYPE_MG:
	      name = "MG";
	      break;
	    case TYPE_MR:
	      name = "MR";
	      break;
	    case TYPE_NULL:
	      name = "NULL";
	      break;
	    case TYPE_WKS:
	      name = "WKS";
	      break;
	    case TYPE_PTR:
	      name = "PTR";
	      break;
	    case TYPE_HINFO:
	      name = "HINFO";
	      break;
	    case TYPE_MINFO:
	      name = "MINFO";
	      break;
	    case TYPE_MX:
	      name = "MX";
	      break;
	    case TYPE_TXT:
	      name = "TXT";
	      break;
	    case TYPE_AAAA:
	    	name = "AAAA";
	    	break;
	    case TYPE_SRV:
	      name = "SRV";
	      break;
	    
	    // Extended types.

	    case TYPE_MAILB:
	      name = "MAILB";
	      break;
	    case TYPE_MAILA:
	      name = "MAILA";
	      break;
	    case TYPE_AXFR:
	      name = "AXFR";
	      break;
	    case TYPE_ANY:
	      name = "ANY";
	      break;
	    case TYPE_NSEC:
	      name = "NSEC";
		  break;
	      
	    // Unknown type.

	    default:
	      name = "" + type;
	      break;
	    }

	    return name;
	  }

	  /**
	   * Checks if the specified buffer contains a DNS pointer. 
	   * A name refers to either a pointer or a label - the first
	   * two most significant bits are set for a pointer.
	   *
	   * @param buffer the buffer which to test for
	   *
	   * @return <b>true</b> only if there is a pointer in the buffer
	   */
	  static boolean isPointer(byte[] buffer) {
	  	// A compression pointer has both top bits of its first byte set, so C0 0C is a pointer and
	  	// 40 is not. The pointer's offset is the lower 14 bits, as in flagOffsetMask.
	  	return ((buffer[0] & 0xff & 0xC0) == 0xC0);
	  }
	  
	  /**
	   * Gets the name of the specified class.
	   *
	   * @param rclass the class which to get the name for
	   *
	   * @return the name of the specified class
	   */
	  static String className(int rclass) {
    
	  	String name;
	  	
	  	switch (rclass) {
	  		
	  	case CLASS_IN:
	  		name = "IN";
	  		break;
	  		
	  	case CLASS_CS:
	  		name = "CS";
	  		break;
	  		
	  	case CLASS_CH:
	  		name = "CH";
	  		break;
	  		
	  	case CLASS_HS:
	  		name = "HS";
	  		break;
	  		
	  	default:
	  		// Unknown classes are wrapped in question marks, so 255 is shown as "?255?".
	  		name = "?" + rclass + "?";
	  		break;
	  	}

	  	return name;
	  }

	  /**
	   * Formats the specified ttl.
	   *
	   * @param s ttl
	   *
	   * @return formatted ttl
	   */
	  static String formatTtl(int s) {
		  
	    // Shows hours and minutes only. Seconds are dropped and minutes are not zero-padded, so
	    // 3725 gives "1:2".
	    int h = s / 60 / 60;
	    int m = s / 60 % 60;
	    return "" + h + ":" + m;
	  }

	  public static void main(String[] args) {

	  }
	}
