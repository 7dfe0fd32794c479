/*
 * Generic response wrapper holding a status code, a message and a typed payload.
 */
package com.od.model;

public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;
}
