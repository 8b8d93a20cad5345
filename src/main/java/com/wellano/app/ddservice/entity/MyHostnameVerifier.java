/*
 * Checks an HTTPS host name by handing the host and session to HttpsURLConnection's default
 * verifier and returning its verdict unchanged.
 */
package com.wellano.app.ddservice.entity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
