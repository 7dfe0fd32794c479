package com.od.util;

import android.content.Context;
import android.text.TextUtils;

import com.kc.openset.util.DSMiitHelper;
import com.od.contentpage.AdConstants;
import com.od.crypto.AdTrackUtils;

/**
 * Stores the OAID as the device id, or the fallback id when the device gives none.
 */
public class DeviceIdUpdater implements DSMiitHelper.AppIdsUpdater {
    private final Context context;

    public DeviceIdUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void onIdsValid(String oaid) {
        // A null OAID and an empty one both take the fallback id.
        if (TextUtils.isEmpty(oaid)) {
            AdConstants.fallbackDeviceId(context);
        } else {
            // The id is saved first, then its type "oaid", which records where it came from.
            AdTrackUtils.saveDeviceId(context, oaid);
            AdTrackUtils.saveDeviceType(context, "oaid");
        }
    }
}
