/*
 * Turns a checked response body into a result of type T.
 */
package com.pelvotia.jkd.tools.kingkaid.api.access;

import java.io.IOException;

import org.apache.http.HttpEntity;

public interface TypeConverter<T> {
    T convert(HttpEntity entity) throws IOException;
}
