// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the codes InitSdk returns.
package com.bun.miitmdid.core;

/** The stand-in's InitSdk always returns SUCCESS. */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
