package com.pelreto.talk;

/**
 * An announcer whose records carry non-zero TTLs.
 */
final class ActiveAnnouncer extends Announcer {
  ActiveAnnouncer(String topic, String address, int port) {
    super(topic, address, port);
    // Makes run() send a PTR TTL of 7200 s and 120 s elsewhere.
    active = true;
  }
}
