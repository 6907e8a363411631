/*
 * A name/value pair, given directly or split from "name=value" text.
 */
package com.pelreto.talk.net;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HTTPMessageAttribute {

    public HTTPMessageAttribute(String s) throws NullPointerException, NoSuchElementException {
        // Keeps only the first two non-empty tokens: "a=b=c" gives a and b, while "a" or "=b"
        // throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(s, "=");
        this.name = st.nextToken();
        this.value = st.nextToken();
    }//HTTPMessageAttribute

    public HTTPMessageAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }//HTTPMessageAttribute

    public final String name;
    public final String value;
}//HTTPMessageAttribute
