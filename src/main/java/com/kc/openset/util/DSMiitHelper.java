package com.kc.openset.util;

import android.content.Context;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA helper for the device's OAID and hands it to the updater ("" when there is none).
 */
public class DSMiitHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    private final AppIdsUpdater updater;

    public DSMiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        // Any result other than SUCCESS answers "" right away. On SUCCESS the OAID comes later
        // through OnSupport.
        if (MdidSdkHelper.InitSdk(context, true, this) != ErrorCode.SUCCESS) {
            updater.onIdsValid("");
        }
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // An unsupported device or a null supplier also gives "".
        updater.onIdsValid(isSupport && supplier != null ? supplier.getOAID() : "");
    }
}
