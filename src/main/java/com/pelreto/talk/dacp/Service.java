/*
 * Holds one service as its advertised name, a target (the sender's address when built from a
 * packet), a port and a TTL, all fixed at construction.
 */
package com.pelreto.talk.dacp;

final class Service {

	final String name;
	final String target;
	final int port;
	final int ttl;

	Service(final String name, final String target, final int port, final int ttl)
			throws IllegalArgumentException {
		// The name must be non-null since matchesName and hashCode call methods on it; a null
		// target is rejected as well.
		if (name == null || target == null) {
			throw new IllegalArgumentException();
		}
		this.name = name;
		this.target = target;
		this.port = port;
		this.ttl = ttl;
	}

	private boolean matchesName(final String n) {
		return name.equals(n);
	}

	/**
	 * Records with the same name but a different target, port or ttl are equal, as are two
	 * announcements of one service from different addresses.
	 */
	public final boolean equals(final Object o) {
		if (o instanceof Service) {
			final Service s = (Service) o;
			if (matchesName(s.name)) {
				return true;
			}
		}
		return false;
	}

	public final int hashCode() {
		return name.hashCode();
	}

	public final String toString() {
		final StringBuffer sb = new StringBuffer(256);
		sb.append("Service<");
		sb.append(name);
		sb.append(" ");
		sb.append(target);
		sb.append(" ");
		sb.append(port);
		sb.append(" ");
		sb.append(ttl);
		sb.append(">");
		return sb.toString();
	}
}
