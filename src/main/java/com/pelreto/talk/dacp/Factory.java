/*
 * Builds the package's records from network input: createPairing turns a pairing HTTP request into
 * a ServiceId, createService turns an mDNS answer into a Service, and createSession logs in to a
 * registered service to get a Session. Each method logs exceptions through DBG and returns null
 * instead of throwing.
 */
package com.pelreto.talk.dacp;

import com.pelreto.talk.daap.RQLogin;
import com.pelreto.talk.mdns.DNSMessage;
import com.pelreto.talk.mdns.Record;
import com.pelreto.talk.mdns.SRV;
import com.pelreto.talk.net.HTTPRequest;
import com.pelreto.talk.net.HTTPRequestAdapter;
import com.pelreto.x.DBG;

final class Factory {

  /**
   * Needs a pair registered under name and a service registered under that pair's name; the
   * returned Session is not added to Registry here.
   */
  static Session createSession(final String name) {
    int sessionId = 0;

    if (DACP.debug) {
      DBG.msg("Factory.consolidateSession " + name);
    }

    try {
      ServiceId serviceId = Registry.getPair(name);

      if (serviceId != null) {
        Service service = Registry.getService(serviceId.name);

        if (service != null) {
          RQLogin rqLogin = new RQLogin(service.target, service.port, serviceId.hex);

          rqLogin.invoke();

          sessionId = rqLogin.getSessionID();

          // A session id of 0 counts as a failed login and leads to null.
          if (sessionId != 0) {
            return new Session(name, service.target, service.port, sessionId);
          }
        }
      }
    } catch (Exception e) {
      DBG.msg(e);
    }

    return null;
  }

  static Service createService(final DNSMessage dnsMessage) {
    Service result = null;

    if (DACP.debug) {
      DBG.msg("Factory.consolidateService " + dnsMessage);
    }

    // correct form
    try {
      // Only standard-query responses are examined; any other message gives null.
      if (dnsMessage.isResponse()) {
        if (dnsMessage.isStandardQuery()) {
          Record[] records = dnsMessage.getAnswers();

          for (int i = 0; records != null && i < records.length; i++) {
            // identify service records
            Record record = records[i];

            if (record instanceof SRV) {
              SRV srvRecord = (SRV) record;
              DottedName dottedName = new DottedName(srvRecord.getName());

              boolean tcp = "_tcp".equals(dottedName.third);
              boolean touchable = "_touch-able".equals(dottedName.second);
              boolean localFormOfAddress = "local".equals(dottedName.last);

              // A record qualifies when DottedName reports _touch-able, _tcp and local as its
              // second, third and last parts; its first part becomes the service name.
              if (tcp && touchable && localFormOfAddress) {
                String name = dottedName.first;
                String target = srvRecord.getTarget();
                int port = srvRecord.getPort();
                int TTL = srvRecord.getTTL();

                // When several SRV answers qualify, the last one is returned.
                result = new Service(name, target, port, TTL);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      DBG.msg(e);
    }

    return result;
  }

  static ServiceId createPairing(final HTTPRequest httpRequest) {
    if (DACP.debug) {
      DBG.msg("Factory.consolidate " + httpRequest);
    }

    // correct form
    try {
      boolean httpRequestGET = "GET".equalsIgnoreCase(httpRequest.getMethod());
      HTTPRequestAdapter httpRequestAdapter = new HTTPRequestAdapter(httpRequest);

      // Requires a GET whose adapter action is pair plus both the pairingcode and servicename
      // attributes; anything else gives null.
      if (httpRequestGET && "pair".equals(httpRequestAdapter.action)) {
        String pairingCode = httpRequestAdapter.getAttribute("pairingcode");
        String serviceName = httpRequestAdapter.getAttribute("servicename");

        if (pairingCode != null && serviceName != null) {
          return new ServiceId(pairingCode, serviceName);
        }
      }
    } catch (Exception e) {
      DBG.msg(e);
    }

    return null;
  }
}
