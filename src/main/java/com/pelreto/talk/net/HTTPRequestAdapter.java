/*
 * Splits a request's resource into an action, the path without its leading slash, and the
 * attributes after "?". For example, "/play?id=7&t=9" gives action "play" with id=7 and t=9.
 */
package com.pelreto.talk.net;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class HTTPRequestAdapter {

    public HTTPRequestAdapter(HTTPRequest request) {
        String resource = request.getResource();
        StringTokenizer st = new StringTokenizer(resource, "?");
        // An empty resource throws NoSuchElementException; "?x=1" gives action "x=1" with no
        // attributes, and text after a second "?" is dropped.
        String action = st.nextToken();
        String attributeList = st.hasMoreTokens() ? st.nextToken() : "";

        if (action.startsWith("/"))
            action = action.substring(1);

        List parsed = new LinkedList();

        st = new StringTokenizer(attributeList, "&");
        while (st.hasMoreTokens()) {
            // Empty parts such as "&&" are skipped, but a part without "=", such as "flag", throws
            // NoSuchElementException out of the constructor.
            HTTPMessageAttribute hma = new HTTPMessageAttribute(st.nextToken());
            parsed.add(hma);
        }

        this.action = action;
        this.attributes = (HTTPMessageAttribute[])parsed.toArray(new HTTPMessageAttribute[0]);
    }//HTTPRequestAdapter

    public String getAttribute(String name) {
        String value = null;
        // The first match wins among duplicate names, and matching is case-sensitive; the result
        // is null for an absent or null name.
        for (int i = 0; name != null && this.attributes != null && i < this.attributes.length; i++) {
            HTTPMessageAttribute hma = this.attributes[i];
            if (hma != null && name.equals(hma.name)) {
                value = hma.value;
                break;
            }
        }
        return value;
    }//getAttribute

    public String toString() {
        // Produces, for example, "<play id=7 t=9>".
        String s = "<" + this.action + " ";
        for (int i = 0; this.attributes != null && i < this.attributes.length; i++) {
            HTTPMessageAttribute hma = this.attributes[i];
            if (hma != null) {
                s += (i == 0 ? "" : " ") + hma.name + "=" + hma.value;
            }
            else
                s += " null";
        }
        return s + ">";
    }//toString

    public final HTTPMessageAttribute[] attributes;
    public final String action;
}//HTTPRequestAdapter
