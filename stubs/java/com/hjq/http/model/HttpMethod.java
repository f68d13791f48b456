// Stand-in for EasyHttp (com.hjq.http), which no registry serves: the HTTP method of a request.
package com.hjq.http.model;

public enum HttpMethod {
    GET
}
