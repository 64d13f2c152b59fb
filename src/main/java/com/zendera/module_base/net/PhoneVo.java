/*
 * A Serializable holder of device and network details. initPhone fills the fields from DeviceUtils
 * and NetworkUtil using the given Context. The fields are private and are set only in initPhone,
 * so until it runs every field is null.
 */
package com.zendera.module_base.net;

import android.content.Context;

import com.zendera.module_base.utils.NetworkUtil;
import com.zendera.module_base.utils.device.DeviceUtils;

import java.io.Serializable;

public class PhoneVo implements Serializable {

    private String imei;

    private String phoneNumber;

    private String simSerial;

    private String androidId;

    private String macAddress;

    private String intranetIp;

    private String routerSsid;

    private String routerAddress;

    private String bluetoothMac;

    private String serial;

    private String brand;

    private String deviceSdkCode;

    private String telModel;

    private String cpuSerial;

    private String operatorName;

    private String networkName;

    private String osVersion;

    /**
     * Each call overwrites every field from fresh lookups, except networkName when the network
     * state matches no case.
     */
    public void initPhone(Context context) {
        // The imei field takes DeviceUtils.getDeviceUniqueId's result.
        this.imei = DeviceUtils.getDeviceUniqueId(context);
        this.androidId = DeviceUtils.getAndroidId(context);
        this.phoneNumber = DeviceUtils.getPhoneNumber(context);
        this.simSerial = DeviceUtils.getSimSerialNumber(context);
        this.macAddress = DeviceUtils.getMacCommon(context);
        this.intranetIp = DeviceUtils.getIpAddress(context);
        this.routerSsid = DeviceUtils.getRouterName(context);
        this.routerAddress = DeviceUtils.getRouterAddress(context);
        this.bluetoothMac = DeviceUtils.getBtAddressByReflection(context);
        // These lookups take no Context; the rest of the calls here pass it along.
        this.serial = DeviceUtils.getSerial();
        this.brand = DeviceUtils.getPhoneBrand();

        this.deviceSdkCode = DeviceUtils.getDeviceSdkCode();
        this.telModel = DeviceUtils.getModel();
        this.cpuSerial = DeviceUtils.getCPUSerial();
        this.operatorName = DeviceUtils.getSimOperator(context);
        this.osVersion = DeviceUtils.getOsVersion();

        // Maps NetworkUtil state constants to readable labels, for example NETWORK_4G gives "4G".
        // The no-network and mobile-data cases get Chinese labels. An unmatched state leaves
        // networkName as it was, which is null on the first call.
        switch (NetworkUtil.getNetworkState(context)) {
            //没有网络连接
            case NetworkUtil.NETWORK_NONE:
                this.networkName = "无网络连接";
                break;
            //wifi连接
            case NetworkUtil.NETWORK_WIFI:
                this.networkName = "wifi";
                break;
            //手机网络数据连接类型
            case NetworkUtil.NETWORK_2G:
                this.networkName = "2G";
                break;
            case NetworkUtil.NETWORK_3G:
                this.networkName = "3G";
                break;
            case NetworkUtil.NETWORK_4G:
                this.networkName = "4G";
                break;
            case NetworkUtil.NETWORK_MOBILE:
                this.networkName = "手机流量";
                break;
            default:
                break;
        }
    }
}
