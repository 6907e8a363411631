/*
 * Declares no members, and its private constructor prevents instances.
 */
package com.pelreto.talk.mdns;

public class DNSSD {
	private DNSSD() {}

}
