// Stand-in for the A9 mobile auth SDK's ClientAccountInfo (not available here): the client account
// credentials that the visual-search engine and the search client send with their requests.
package com.a9.mobile.api.auth;

public class ClientAccountInfo {
    public final String username;
    public final String application;
    public final String secret;

    public ClientAccountInfo(String username, String application, String secret) {
        this.username = username;
        this.application = application;
        this.secret = secret;
    }
}
