/*
 * Holds only constants and no logic; the top-level texts cover failures that have no HTTP status:
 * an unreadable reply, no network, TLS and timeout.
 */
package com.calsalio.basic.data.http.retrofit2.exception;

/**
 * Messages ApiException.handleException gives the failures it maps.
 */
public class HttpErrorCode {
    public static final String PARSE_ERROR_STRING = "Could not read the server's reply";
    public static final String NETWORD_ERROR_STRING = "Network unavailable, please check your connection";
    public static final String SSL_ERROR_STRING = "Secure connection failed";
    public static final String TIMEOUT_ERROR_ERRORSTRING = "The connection timed out";

    /**
     * Texts for HTTP statuses, named by their standard reason phrases (401, 403, 404, 408, 500,
     * 502, 503, 504), plus two general texts for unknown errors and server errors.
     */
    public static class HttpStatusCode {
        public static final String UNAUTHORIZED_STRING = "Unauthorized";
        public static final String FORBIDDEN_STRING = "Forbidden";
        public static final String NOT_FOUND_STRING = "Not found";
        public static final String REQUEST_TIMEOUT_STRING = "Request timed out";
        public static final String INTERNAL_SERVER_ERROR_STRING = "Internal server error";
        public static final String BAD_GATEWAY_STRING = "Bad gateway";
        public static final String SERVICE_UNAVAILABLE_STRING = "Service unavailable";
        public static final String GATEWAY_TIMEOUT_STRING = "Gateway timeout";
        public static final String UNKNOW_STRING = "Unknown error";
        public static final String SERVER_ERROR_TRY = "Server error, please try again later";
    }
}
