/*
 * Holds a DNS packet in wire form and converts it to and from bytes. Header fields and each
 * question's type and class are kept as two-byte big-endian arrays, question names as encoded
 * bytes, and records as RawRecord objects. pack writes the header, questions, answers, authorities
 * and additionals in that order, and unpack reads them back in the same order with one position
 * cursor. Both rewrap any failure as a DNSException holding only the original message.
 */
package com.pelreto.talk.mdns;

public class DNSPacket
{
	
	/**
	 * Copy of the bytes given to unpack; pack leaves it untouched.
	 */
	byte[] raw;

	PacketHeader header = new PacketHeader();

	DnsQuestion [] questions = new DnsQuestion[0];

	RawRecord [] answers = new RawRecord[0];

	RawRecord [] authorities = new RawRecord[0];

	RawRecord [] additionals = new RawRecord[0];

	public static void main(String [] args)
	{
		
	}
	
	public byte[] pack()
		throws DNSException
	{
		try
		{
			// The work buffer is MDNS.MAX_PACKET_SIZE bytes, so larger output makes
			// System.arraycopy throw, which surfaces as a DNSException.
			byte[] buffer = new byte[MDNS.MAX_PACKET_SIZE];

			int pos = 0;

			// header
			
			{
			
				PacketHeader h = header;
			
				// Header layout: id at 0, flags at 2, then question, answer, authority and
				// additional counts at 4, 6, 8 and 10, twelve bytes in all.
				byte[] hb = new byte[12];
		
				System.arraycopy(h.id,      0, hb,  0, 2);
				System.arraycopy(h.flags,   0, hb,  2, 2);
				System.arraycopy(h.qdCount, 0, hb,  4, 2);
				System.arraycopy(h.anCount, 0, hb,  6, 2);
				System.arraycopy(h.nsCount, 0, hb,  8, 2);
				System.arraycopy(h.arCount, 0, hb, 10, 2);
		
				System.arraycopy(hb, 0, buffer, 0, hb.length);
		
				pos += hb.length;
				
			}

			// questions
			
			for (int i = 0; i < questions.length; i++)
			{
				
				DnsQuestion q = questions[i];
				
				// Name bytes are followed by type and class, so a 13-byte name yields 17 bytes
				// with type at 13 and class at 15.
				byte[] qb = new byte[q.name.length + 4];
				
				System.arraycopy(q.name,  0, qb, 0, q.name.length);
				System.arraycopy(q.type,  0, qb, q.name.length, 2);
				System.arraycopy(q.qclass, 0, qb, q.name.length + 2, 2);
				
				System.arraycopy(qb, 0, buffer, pos, qb.length);
				
				pos += qb.length;
				
			}

			for (int i = 0; i < answers.length; i++)
			{
				
				byte[] b = answers[i].toBytes();
				
				System.arraycopy(b, 0, buffer, pos, b.length);
	
				pos += b.length;
				
			}

			for (int i = 0; i < authorities.length; i++)
			{
				
				byte[] b = authorities[i].toBytes();
				
				System.arraycopy(b, 0, buffer, pos, b.length);
	
				pos += b.length;
				
			}

			for (int i = 0; i < additionals.length; i++)
			{
				
				byte[] b = additionals[i].toBytes();
				
				System.arraycopy(b, 0, buffer, pos, b.length);
	
				pos += b.length;
				
			}
			
			// Trimming to the bytes written keeps the unused tail of the work buffer out of the
			// result.
			byte[] packet = new byte[pos];
			
			System.arraycopy(buffer, 0, packet, 0, pos);
					
			return packet;
			
		}
		catch (Exception e)
		{
			throw new DNSException(e.getMessage());
		}
	
	}

	public void unpack(byte[] rawData, int length)
		throws DNSException
	{

		try
		{
	
			int pos = 0;
	
			raw = new byte[length];
			
			// A length above rawData.length throws here, and one below 12 throws while the header
			// is read; both become a DNSException.
			System.arraycopy(rawData, 0, raw, 0, length);
			
			// Sections are reset before parsing, so a failed unpack leaves the new header and any
			// partly filled arrays instead of the previous contents.
			header = new PacketHeader();
			questions = new DnsQuestion[0];
			answers = new RawRecord[0];
			authorities = new RawRecord[0];
			additionals = new RawRecord[0];
	
			// header
			
			{
				
				PacketHeader h = header;
			
				byte[] hb = this.raw;
			
				System.arraycopy(hb, 0, h.id,      0, 2);
				System.arraycopy(hb, 2, h.flags,   0, 2);
				System.arraycopy(hb, 4, h.qdCount, 0, 2);
				System.arraycopy(hb, 6, h.anCount, 0, 2);
				System.arraycopy(hb, 8, h.nsCount, 0, 2);
				System.arraycopy(hb,10, h.arCount, 0, 2);
				
				pos += 12;
			
			}
	
			// questions
			
			int qdcount = DNS.readUnsignedShort(header.qdCount);
	
			// Each section count is limited to 16, so 17 questions fail with the message
			// "assertion: qdcount:17".
			DNS.check("qdcount:" + qdcount,
					qdcount >= 0 && qdcount <= 16);
	
			questions = new DnsQuestion[qdcount];
			
			for (int i = 0; i < qdcount; i++)
			{
				
				DnsQuestion q = new DnsQuestion();
				
				byte[] qb = this.raw;
		
				DnsName dnsName = new DnsName();
	
				// parseName returns the offset just past the name, where the two-byte type begins.
				pos = dnsName.parseName(qb, pos);
	
				q.name = dnsName.nameBytes;
				
				System.arraycopy(qb, pos, q.type, 0, 2);
					
				pos += 2;
				
				System.arraycopy(qb, pos, q.qclass, 0, 2);
	
				pos += 2;
				
				questions[i] = q;
				
			}

			// answers
			
			int ancount = DNS.readUnsignedShort(header.anCount);
	
			DNS.check("ancount:" + ancount,
					ancount >= 0 && ancount <= 16);
	
			answers = new RawRecord[ancount];
			
			for (int i = 0; i < ancount; i++)
			{
				
				RawRecord rr = new RawRecord();
				
				// readFrom returns the offset after this record, which is where the next record
				// starts.
				pos = rr.readFrom(raw, pos);
				
				answers[i] = rr;
				
			}
			
			// authorities
			
			int nscount = DNS.readUnsignedShort(header.nsCount);
	
			DNS.check("nscount:" + nscount,
					nscount >= 0 && nscount <= 16);
	
			authorities = new RawRecord[nscount];
			
			for (int i = 0; i < nscount; i++)
			{
				
				RawRecord rr = new RawRecord();
						
				pos = rr.readFrom(raw, pos);

				authorities[i] = rr;
				
			}
			
			// additionals
			
			int arcount = DNS.readUnsignedShort(header.arCount);
	
			DNS.check("arcount:" + arcount,
					arcount >= 0 && arcount <= 16);
	
			additionals = new RawRecord[arcount];
			
			for (int i = 0; i < arcount; i++)
			{
				
				RawRecord rr = new RawRecord();
				
				pos = rr.readFrom(raw, pos);
				
				additionals[i] = rr;
				
			}

		}
		catch (Exception e)
		{
			throw new DNSException(e.getMessage());
		}
		
	}
	
}
