/*
 * Fetches the device OAID through MdidSdkHelper with itself as the listener: getDeviceIds starts
 * the request and reports whether init failed, and OnSupport later passes the OAID to the updater
 * given to the constructor.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    public interface AppidsUpdater {
        void OnIdsAvalid(String oaid);
    }
    private AppidsUpdater _listener;

    public MiitHelper(AppidsUpdater callback) {
        _listener = callback;
    }

    /**
     * An exception is mapped to 1008612, which getDeviceIds counts as a failure.
     */
    private int CallFromReflect(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            e.printStackTrace();
            return 1008612;
        }
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier drops the result, so the updater is not called; isSupport is not
        // checked.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        if(_listener != null){
            _listener.OnIdsAvalid(oaid);
        }
    }

    public boolean getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        // MSA SDK init error codes
        if (errCode == 1008611
                || errCode == 1008612
                || errCode == 1008610
                || errCode == 1008613
                || errCode == 1008614
                || errCode == 1008615) {
            return false;
        }
        return true;
    }
}
