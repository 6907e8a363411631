package com.pelreto.talk.mdns;

/**
 * A DNS message as a header plus four sections. fold turns it into a DNSPacket and unfold rebuilds
 * it from one. Each section array is replaced on every add or remove and is never null after
 * construction.
 */
public class DNSMessage {
	  
	  /** Header of the message. */
	  private DnsHeader header;
	  
	  /** Questions of the message. */
	  private Question[] questions;
	  
	  /** Answers of the message. */
	  private Record[] answers;
	  
	  private Record[] authorities;
	  
	  /** Additionals of the message. */
	  private Record[] additionals;

	  /**
	   * Creates a new, empty <strong>DNSMessage</strong> object.
	   */
	  public DNSMessage() {

	    // Construct message.

	    header = new DnsHeader();

	    // Allocate sections.

	    questions = new Question[0];
	    answers = new Record[0];
	    authorities = new Record[0];
	    additionals = new Record[0];
	  }

	  /**
	   * Adds a particular additional to this DNS message.
	   *
	   * @param record the additional to add
	   */
	  public void addAdditional(Record record) {
	    additionals = Record.append(additionals, record);
	  }

	  /**
	   * Adds a particular answer to this DNS message.
	   *
	   * @param record the answer to add
	   */
	  public void addAnswer(Record record) {
	    answers = Record.append(answers, record);
	  }

	  /**
	   * Adds a particular authority to this DNS message.
	   *
	   * @param record the authority to add
	   */
	  public void addAuthority(Record record) {
	    authorities = Record.append(authorities, record);
	  }

	  /**
	   * Adds a particular question to this DNS message.
	   *
	   * @param question the question to add
	   */
	  public void addQuestion(Question question) {
	    
	    Question[] oldQuestions = questions;
	    Question[] newQuestions;
	    // Null is rejected, so the question array never holds null entries.
	    if (oldQuestions == null || question == null)
	      throw new IllegalArgumentException();
	    // Copies into an array one longer and puts the new question last, so questions keep the
	    // order they were added in.
	    newQuestions = new Question[oldQuestions.length + 1];
	    int i = 0;
	    
	    for (i = 0; i < oldQuestions.length; i++)
	      newQuestions[i] = oldQuestions[i];
	    newQuestions[newQuestions.length - 1] = question;
	    questions = newQuestions;
	  }

	  /**
	   * Folds this DNS message into a message structure
	   * that may be serialized.
	   *
	   * @return folded DNS message
	   *
	   * @throws DNSException if the message could not be folded
	   */
	  public DNSPacket fold()
	    throws DNSException {

	    int i = 0;
	    int j = 0;

	    DNSPacket dnsPacket = new DNSPacket();

	    try {

	      // Adjust counts.

	      header.questionCount = questions.length;
	      // All four counts are taken from the section lengths at fold time, overwriting any
	      // counts set earlier.
	      header.answerCount = answers.length;
	      header.authorityCount = authorities.length;
	      header.additionalCount = additionals.length;

	      // Fold header.
	      {
	        DnsHeader from = header;
	        PacketHeader to = dnsPacket.header;

	        // The id keeps only its low 16 bits.
	        to.id = DNS.shortToBytes(from.id);
	        int flags = 0;
	        DnsFlags df = from.flags;
	        flags |= (df.response ? DNS.flagResponse : 0x00);
	        // The opcode fills bits 11 to 14 and is not masked, so it must be 0..15 or it spills
	        // into the response bit. Opcode 2 gives 0x1000.
	        flags |= df.opcode << 11;
	        flags |= (df.authoritative ? DNS.flagAuthoritative : 0x00);
	        flags |= (df.truncated ? DNS.flagTruncated : 0x00);
	        flags |= (df.recursionDesired ? DNS.flagRecursionDesired : 0x00);
	        flags |= (df.recursionAvailable ? DNS.flagRecursionAvailable : 0x00);
	        // zero must be 0..7 to stay in bits 4 to 6, and rcode must be 0..15 to stay in the low
	        // four bits.
	        flags |= df.zero << 4;
	        flags |= df.rcode;
	        // For example, a response with the authoritative bit set and everything else zero
	        // gives 0x8400.
	        to.flags = DNS.shortToBytes(flags);
	        to.qdCount = DNS.shortToBytes(from.questionCount);
	        to.anCount = DNS.shortToBytes(from.answerCount);
	        to.nsCount = DNS.shortToBytes(from.authorityCount);
	        to.arCount = DNS.shortToBytes(from.additionalCount);
	      }

	      // Fold questions.

	      dnsPacket.questions = new DnsQuestion[questions.length];
	      for (i = 0; i < questions.length; i++) {
	        DnsQuestion to = new DnsQuestion();
	        Question from = questions[i];

	        to.name = DnsName.encodeName(from.name);
	        to.type = DNS.shortToBytes(from.type);
	        // The unicast-response flag travels inside the qclass field. It is combined with the
	        // class here and split off again in unfold.
	        to.qclass = DNS.shortToBytes(from.qClass | (from.unicastResponse? MDNS.UNICAST_RESPONSE_BIT : 0));
	        dnsPacket.questions[i] = to;
	      }

	      // Fold answers.

	      dnsPacket.answers = new RawRecord[answers.length];
	      for (i = 0; i < answers.length; i++) {
	        RawRecord to = new RawRecord();
	        Record from = answers[i];

	        // Each record writes itself into a new RawRecord. Sections are folded in wire order:
	        // questions, answers, authorities, additionals.
	        from.serialize(dnsPacket, to);
	        dnsPacket.answers[i] = to;
	      }

	      // Fold authorities.

	      dnsPacket.authorities = new RawRecord[authorities.length];
	      for (i = 0; i < authorities.length; i++) {
	        RawRecord to = new RawRecord();
	        Record from = authorities[i];

	        from.serialize(dnsPacket, to);
	        dnsPacket.authorities[i] = to;
	      }

	      // Fold additionals.

	      dnsPacket.additionals = new RawRecord[additionals.length];
	      for (j = 0; j < additionals.length; j++) {
	        RawRecord to = new RawRecord();
	        Record from = additionals[j];

	        from.serialize(dnsPacket, to);
	        dnsPacket.additionals[j] = to;
	      }

	      return dnsPacket;

	    } catch(Exception e) {
	      // Any failure, including check() assertions, becomes a DNSException with the same
	      // message. The original exception is not attached as its cause.
	      throw new DNSException(e.getMessage());
	    }
	  }

	  /**
	   * Gets the additionals.
	   */
	  public Record[] getAdditionals() {
	    // Returns the internal array itself, so changes made to it affect this message.
	    return additionals;
	  }

	  /**
	   * Gets the answers.
	   *
	   * @return array of answer records
	   */
	  public Record[] getAnswers() {
	    return answers;
	  }

	  /**
	   * Gets the questions.
	   *
	   * @return array of questions
	   */
	  public Question[] getQuestions() {
	    return questions;
	  }

	  /**
	   * Returns whether this DNS message is authoritative answer.
	   *
	   * @return whether this DNS message is authoritative answer
	   */
	  public boolean isAuthoritativeAnswer() {
	    return header.flags.authoritative;
	  }

	  /**
	   * Returns whether this DNS message is inverse query.
	   *
	   * @return whether this DNS message is inverse query
	   */
	  public boolean isInverseQuery() {
	    // Opcode 0 is a standard query, 1 an inverse query and 2 a server status request, matching
	    // opcodeName.
	    return header.flags.opcode == 1;
	  }

	  /**
	   * Returns whether this DNS message is query.
	   *
	   * @return whether this DNS message is query
	   */
	  public boolean isQuery() {
	    // Depends only on the response bit, whatever the opcode.
	    return header.flags.response == false;
	  }

	  /**
	   * Returns whether this DNS message is response.
	   *
	   * @return whether this DNS message is response
	   */
	  public boolean isResponse() {
	    return header.flags.response == true;
	  }

	  /**
	   * Returns whether this DNS message is server status request.
	   *
	   * @return whether this DNS message is server status request
	   */
	  public boolean isServerStatusRequest() {
	    return header.flags.opcode == 2;
	  }

	  /**
	   * Returns whether this DNS message is standard query.
	   *
	   * @return whether this DNS message is standard query
	   */
	  public boolean isStandardQuery() {
	    return header.flags.opcode == 0;
	  }

	  /**
	   * Removes a particular additional to this DNS message.
	   *
	   * @param record the record to remove
	   */
	  public void removeAdditional(Record record) {
	    additionals = Record.remove(additionals, record);
	  }

	  /**
	   * Removes a particular answer to this DNS message.
	   *
	   * @param record the record to remove
	   */
	  public void removeAnswer(Record record) {
	    answers = Record.remove(answers, record);
	  }

	  /**
	   * Removes a particular authority to this DNS message.
	   *
	   * @param record the record to remove
	   */
	  public void removeAuthority(Record record) {
	    authorities = Record.remove(authorities, record);
	  }

	  /**
	   * Removes a particular question to this DNS message.
	   *
	   * @param question the question to remove
	   */
	  public void removeQuestion(Question question) {
	    
	    Question[] oldQuestions = questions;
	    Question[] newQuestions;
	    if (oldQuestions == null || question == null)
	      throw new IllegalArgumentException();
	    
	    boolean found = false;
	    for (int i = 0; i < oldQuestions.length; i++) {
	      // Matches by identity, not equals, and only the first occurrence is removed.
	      if (oldQuestions[i] == question) {
	        found = true;
	        break;
	      }
	    }
	    
	    // If the question is not found, the array stays as it was.
	    newQuestions = oldQuestions;
	    if (found) {
	      newQuestions = new Question[oldQuestions.length - 1];
	      int j = 0;
	      boolean removed = false;
	      for (int i = 0; i < oldQuestions.length; i++) {
	        if (!removed && oldQuestions[i] == question) {
	          removed = true;
	          continue;
	        }
	        newQuestions[j++] = oldQuestions[i];
	      }
	    }
	    
	    questions = newQuestions;
	  }

	  /**
	   * Sets the authoritative answer status of this DNS message.
	   *
	   * @param authoritativeAnswer the authoritative answer status to set
	   */
	  public void setAuthoritativeAnswer(boolean authoritativeAnswer) {
	    header.flags.authoritative = authoritativeAnswer;
	  }

	  /**
	   * Sets the inverse query status of this DNS message.
	   */
	  public void setInverseQuery() {
	    // Replaces any earlier opcode and leaves the response bit unchanged.
	    header.flags.opcode = 1;
	  }

	  /**
	   * Sets the query status of this DNS message.
	   */
	  public void setQuery() {
	    header.flags.response = false;
	  }

	  /**
	   * Sets the response status of this DNS message.
	   */
	  public void setResponse() {
	    header.flags.response = true;
	  }

	  /**
	   * Sets the server status request status of this DNS message.
	   */
	  public void setServerStatusRequest() {
	    header.flags.opcode = 2;
	  }

	  /**
	   * Sets standard query status of this DNS message.
	   */
	  public void setStandardQuery() {
	    header.flags.opcode = 0;
	  }

	  /**
	   * Returns the string representation of this DNS message.
	   *
	   * @return the string representation of this DNS message
	   */
	  @Override
	  public String toString() {
	    return "M<" + (header.flags.response ? "R" : "Q") + ">";
	  }

		  /**
		   * Fills this DNS message from a serialized form.
		   *
		   * @param dnsPacket the serialized form
		   *
		   * @throws DNSException if a valid DNS message could not be created
		   */
		  public void unfold(DNSPacket dnsPacket)
		      throws DNSException {
		    
		    int i = 0;
		    int j = 0;
		    
		    // Unfold.
		    
		    this.header = new DnsHeader();
		    // All state is reset before parsing. If parsing fails, the sections filled before the
		    // failure stay filled.
		    this.questions = new Question[0];
		    this.answers = new Record[0];
		    this.authorities = new Record[0];
		    this.additionals = new Record[0];
		    try {
		      
		      // Unfold header.
		      {
		          DnsHeader to = this.header;
		            
	                to.id = DNS.readUnsignedShort(dnsPacket.header.id);
			        DnsFlags df = to.flags;
			        int flags = DNS.readUnsignedShort(dnsPacket.header.flags);
			        df.response = DnsFlags.isBitSet(flags, DNS.flagResponse);
			        // For example, flags 0x8400 give response true, opcode 0 and authoritative
			        // true.
			        df.opcode = (flags & DNS.flagOpcode) >> 11;
			        df.authoritative = DnsFlags.isBitSet(flags, DNS.flagAuthoritative);
			        df.truncated = DnsFlags.isBitSet(flags, DNS.flagTruncated);
			        df.recursionDesired = DnsFlags.isBitSet(flags, DNS.flagRecursionDesired);
			        df.recursionAvailable = DnsFlags.isBitSet(flags, DNS.flagRecursionAvailable);
			        df.zero = (flags & DNS.flagZero) >> 4;
			        df.rcode = (flags & DNS.flagRcode) >> 0;
			        // The counts are copied as received. The arrays below are sized from the
			        // packet's arrays, which unpack sized from these same counts.
			        to.questionCount = DNS.readUnsignedShort(dnsPacket.header.qdCount);
			        to.answerCount = DNS.readUnsignedShort(dnsPacket.header.anCount);
			        to.authorityCount = DNS.readUnsignedShort(dnsPacket.header.nsCount);
			        to.additionalCount = DNS.readUnsignedShort(dnsPacket.header.arCount);
		      }
	         
	         // Unfold questions.

	      this.questions = new Question[dnsPacket.questions.length];
	      for (i = 0; i < dnsPacket.questions.length; i++) {
	        Question to = new Question();
	        DnsQuestion from = dnsPacket.questions[i];

	        to.name = DnsName.decodeName(dnsPacket, from.name).name;
	        to.type = DNS.readUnsignedShort(from.type);
	        // The unicast flag is read from the raw qclass before the mask strips it to get the
	        // class.
	        to.unicastResponse = DNS.hasBits(from.qclass, MDNS.UNICAST_RESPONSE_BIT);
	        to.qClass = DNS.readUnsignedShort(from.qclass) & MDNS.QCLASS_MASK;
	        this.questions[i] = to;
	      }

	      // Unfold answers.

	      this.answers = new Record[dnsPacket.answers.length];
	      for (i = 0; i < dnsPacket.answers.length; i++) {
	        // create builds the record object from the raw record, and parse then fills its
	        // fields.
	        Record to = Record.create(dnsPacket.answers[i]);
	        to.parse(dnsPacket, dnsPacket.answers[i]);
	        this.answers[i] = to;
	      }

	      // Unfold authorities.

	      this.authorities = new Record[dnsPacket.authorities.length];
	      for (i = 0; i < dnsPacket.authorities.length; i++) {
	        Record to = Record.create(dnsPacket.authorities[i]);
	        to.parse(dnsPacket, dnsPacket.authorities[i]);
	        this.authorities[i] = to;
	      }

	      // Unfold additionals.

	      this.additionals = new Record[dnsPacket.additionals.length];
	      for (j = 0; j < dnsPacket.additionals.length; j++) {
	        Record to = Record.create(dnsPacket.additionals[j]);
	        to.parse(dnsPacket, dnsPacket.additionals[j]);
	        this.additionals[j] = to;
	      }

	    } catch(Exception e) {
	      // Any failure becomes a DNSException with the same message, without the original
	      // exception as its cause.
	      throw new DNSException(e.getMessage());
	    }
	  }
	}
