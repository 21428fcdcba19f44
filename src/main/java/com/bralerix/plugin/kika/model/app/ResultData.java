/*
 * Generic holder for a single payload of any type, kept in data.
 */
package com.bralerix.plugin.kika.model.app;

public class ResultData<T> {
    public T data;
}
