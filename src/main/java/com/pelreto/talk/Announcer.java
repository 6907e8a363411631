/*
 * Builds and multicasts one mDNS response announcing a service instance named after the topic: a
 * PTR answer, plus SRV, TXT and host address records in the additional section. The message is
 * built fresh on each run, so the same announcer can be run repeatedly. When the package-visible
 * active flag is false, every record goes out with TTL 0 and the TXT strings are empty, which
 * tells listeners to drop what they cached. Any failure is passed to DBG.msg and not rethrown.
 */
package com.pelreto.talk;

import com.pelreto.talk.mdns.A;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.Multicast;
import com.pelreto.talk.mdns.PTR;
import com.pelreto.talk.mdns.SRV;
import com.pelreto.talk.mdns.TXT;
import com.pelreto.x.DBG;

/**
 * An announcement sender.  Sends out a single mDNS message, setting
 * the TTLs to zero if the announcer is not <code>active</code>.
 */
abstract class Announcer implements Runnable {
  private static final boolean DEBUG = false;
  private static int instanceCount = 0;
  private final String address;
  private final int port;
  private final String topic;
  boolean active = true;

  Announcer(String topic, String address, int port) {
    this.topic = topic;
    this.address = address;
    this.port = port;
  }

  @Override
  public void run() {
    try {
      // TTL in seconds shared by the SRV, TXT and address records; the PTR uses 7200 instead, so
      // the pointer to the instance stays in caches longer than the host-specific records.
      int ttl = 120;

      DNSMessage message = new DNSMessage();
      message.setResponse();
      message.setStandardQuery();
      message.setAuthoritativeAnswer(true);

      // For example, topic "lobby" gives "lobby._jargon-talk._tcp.local"; the PTR points to this
      // name, and the SRV and TXT records are keyed by it.
      String serviceInstanceName = topic + "." + "_jargon-talk._tcp.local";

      /**
       * PTR record:
       */
      PTR ptr = new PTR();
      ptr.setTTL(active? 7200 : 0);
      ptr.setName("_jargon-talk._tcp.local");
      ptr.setDomainName(serviceInstanceName);
      message.addAnswer(ptr);

      /**
       * SRV record:
       */
      SRV srv = new SRV();
      srv.setName(serviceInstanceName);
      // Cache-flush is set on the SRV, TXT and address records but never on the PTR, so PTR
      // entries other hosts publish for the same service type are kept.
      srv.setCacheFlush(true);
      srv.setTTL(active? ttl : 0);
      srv.setPriority(0);
      srv.setWeight(0);
      srv.setPort(port);
      // Must equal the name given to the address record below, so a resolver can join the SRV port
      // to the address.
      srv.setTarget(topic + ".local");
      message.addAdditional(srv);

      /**
       * TXT record:
       */
      TXT txt = new TXT();
      txt.setName(serviceInstanceName);
      String[] strings = active? new String[] {
        "txtvers=2.02-01",
        "topic=" + topic
      } : new String[] {};
      txt.setStrings(strings);
      txt.setCacheFlush(true);
      txt.setTTL(active? ttl : 0);
      message.addAdditional(txt);

      /**
       * IPv4 address record:
       */
      A aRecord = new A();
      aRecord.setName(topic + ".local");
      aRecord.setCacheFlush(true);
      aRecord.setTTL(active? ttl : 0);
      aRecord.setAddress(address);
      message.addAdditional(aRecord);

      Multicast.send(message);
    } catch(Exception ex) {
      DBG.msg(ex);
    }
  }
}
