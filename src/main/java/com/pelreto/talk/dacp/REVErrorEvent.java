/*
 * Declares no members and, unlike the other event classes here, does not extend RemoteEvent.
 */
package com.pelreto.talk.dacp;

public class REVErrorEvent {
}
