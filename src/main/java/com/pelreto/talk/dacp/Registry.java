/*
 * Keeps three process-wide maps for the package: services by name, pairs by ServiceId name and
 * sessions by session id. Each map is locked on itself and no method holds two locks at once, so
 * multi-map steps such as prune work on snapshot arrays and may interleave with other threads.
 * prune drops pairs and services whose name matches no session name, which ties them to
 * Session.name as set by Factory.createSession.
 */
package com.pelreto.talk.dacp;

import com.pelreto.x.DBG;

import java.util.HashMap;
import java.util.Map;

final class Registry {

  private static final Map services = new HashMap();
  private static final Map pairs = new HashMap();
  private static final Map sessions = new HashMap();

  private Registry() {
  }

  static Session getSession(final int sessionId) {
    synchronized (sessions) {
      // Session ids are boxed as Integer keys, so lookups match by value.
      return (Session) sessions.get(new Integer(sessionId));
    }
  }

  static ServiceId getPair(final String id) {
    synchronized (pairs) {
      return (ServiceId) pairs.get(id);
    }
  }

  /**
   * Replaces any session with the same id; the size in the debug message is read outside the lock.
   */
  static void addSession(final Session session) throws IllegalArgumentException {
    if (session == null) {
      throw new IllegalArgumentException();
    }

    synchronized (sessions) {
      sessions.put(new Integer(session.sessionId), session);
    }

    if (DACP.debug) {
      DBG.msg("Registry.add " + session + " " + sessions.size());
    }
  }

  static void addService(final Service service) throws IllegalArgumentException {
    if (service.name == null) {
      throw new IllegalArgumentException();
    }

    boolean isnew = false;

    synchronized (services) {
      // is it new?
      if (!services.containsKey(service.name)) {
        isnew = true;
      }

      // A later Service with the same name replaces the earlier one.
      services.put(service.name, service);
    }

    // emit report
    if (DACP.debug && isnew) {
      DBG.msg("Registry.add " + service + " " + services.size());
    }
  }

  /**
   * Keyed by serviceId.name; a null argument is ignored.
   */
  static void addPair(final ServiceId serviceId) {
    if (serviceId != null) {
      synchronized (pairs) {
        pairs.put(serviceId.name, serviceId);
      }

      if (DACP.debug) {
        DBG.msg("Registry.add " + serviceId + " " + pairs.size());
      }
    }
  }

  /**
   * Returns a copy, so callers can iterate while other threads change the map.
   */
  static ServiceId[] getPairs() {
    ServiceId[] serviceIds = new ServiceId[0];

    synchronized (pairs) {
      return (ServiceId[]) pairs.values().toArray(serviceIds);
    }
  }

  /**
   * Returns null for unknown names, which makes Factory.createSession give up.
   */
  static Service getService(final String name) {
    synchronized (services) {
      return (Service) services.get(name);
    }
  }

  private static void removeSession(final int sessionId) {
    synchronized (sessions) {
      sessions.remove(new Integer(sessionId));
    }

    if (DACP.debug) {
      DBG.msg("Registry.removeSession " + sessionId + " " + sessions.size());
    }
  }

  private static void forgetSession(final Session session) {
    if (session != null) {
      synchronized (sessions) {
        sessions.remove(new Integer(session.sessionId));
      }

      if (DACP.debug) {
        DBG.msg("Registry.remove " + session + " " + sessions.size());
      }
    }
  }

  private static void forgetService(final Service service) {
    if (service != null) {
      synchronized (services) {
        services.remove(service.name);
      }

      if (DACP.debug) {
        DBG.msg("Registry.remove " + service + " " + services.size());
      }
    }
  }

  private static void forgetPair(final ServiceId serviceId) {
    if (serviceId != null) {
      synchronized (pairs) {
        pairs.remove(serviceId.name);
      }

      if (DACP.debug) {
        DBG.msg("Registry.remove " + serviceId + " " + pairs.size());
      }
    }
  }

  /**
   * Same snapshot behaviour as getPairs, for services.
   */
  static Service[] getServices() {
    Service[] services = new Service[0];

    synchronized (Registry.services) {
      return (Service[]) Registry.services.values().toArray(services);
    }
  }

  /**
   * Works on snapshots from getPairs and getServices, so removing entries cannot disturb the
   * iteration. Example: with pairs A and B and a single session named A, the pair B and any
   * service named B are removed.
   */
  static void prune() {
    ServiceId[] serviceIds = Registry.getPairs();

    for (int i = 0; serviceIds != null && i < serviceIds.length; i++) {
      ServiceId pair = serviceIds[i];

      if (pair != null) {
        if (!hasSession(pair.name)) {
          String pairName = pair.name;

          if (pairName != null) {
            synchronized (pairs) {
              pairs.remove(pairName);
            }

            if (DACP.debug) {
              DBG.msg("Registry.removePair " + pairName + " " + pairs.size());
            }
          }
        }
      }
    }

    Service[] services = getServices();

    for (int i = 0; services != null && i < services.length; i++) {
      Service service = services[i];

      if (service != null) {
        if (!hasSession(service.name)) {
          String serviceName = service.name;

          if (serviceName != null) {
            synchronized (Registry.services) {
              Registry.services.remove(serviceName);
            }

            if (DACP.debug) {
              DBG.msg("Registry.removeService " + serviceName + " " + Registry.services.size());
            }
          }
        }
      }
    }
  }

  /**
   * Copies the session values under the lock and scans them for a name match; a null name or an
   * empty map gives false.
   */
  static boolean hasSession(final String sessionName) {
    if (sessionName != null) {
      synchronized (sessions) {
        Session[] sessions = new Session[0];

        if (!Registry.sessions.isEmpty()) {
          sessions = (Session[]) Registry.sessions.values().toArray(sessions);
        }

        for (int i = 0; sessions != null && i < sessions.length; i++) {
          Session session = sessions[i];

          // The instanceof test also skips null entries.
          if (session instanceof Session && sessionName.equals(session.name)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Empties the maps one lock at a time, so another thread may see some maps cleared and others
   * not yet.
   */
  static void clear() {
    if (DACP.debug) {
      DBG.msg("Registry.clear");
    }

    synchronized (services) {
      services.clear();
    }

    synchronized (pairs) {
      pairs.clear();
    }

    synchronized (sessions) {
      sessions.clear();
    }
  }

  private static void removePair(String pairName) {
    if (pairName != null) {
      synchronized (pairs) {
        pairs.remove(pairName);
      }

      if (DACP.debug) {
        DBG.msg("Registry.removePair " + pairName + " " + pairs.size());
      }
    }
  }

  private static void removeService(String serviceName) {
    if (serviceName != null) {
      synchronized (services) {
        services.remove(serviceName);
      }

      if (DACP.debug) {
        DBG.msg("Registry.removeService " + serviceName + " " + services.size());
      }
    }
  }

  private static Session[] getSessions() {
    Session[] sessions = new Session[0];

    synchronized (Registry.sessions) {
      return (Session[]) Registry.sessions.values().toArray(sessions);
    }
  }
}
