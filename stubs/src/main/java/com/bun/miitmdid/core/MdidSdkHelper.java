// Stand-in for the MSA OAID SDK (com.bun.miitmdid): there is no device, so no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * InitSdk answers at once, before it returns: OnSupport(false, supplier) whose getOAID() is "",
 * since there is no device to ask. It then returns ErrorCode.SUCCESS (the call itself went
 * through; the answer is the one given to OnSupport).
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }
        });
        return ErrorCode.SUCCESS;
    }
}
