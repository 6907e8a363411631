/*
 * Has no members; the private constructor prevents instances.
 */
package com.pelreto.talk.net;

public class HTTP {

    private HTTP() {
    }

}//HTTP
