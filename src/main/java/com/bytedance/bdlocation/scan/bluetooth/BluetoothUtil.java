/*
 * Conversion helpers for the Bluetooth scan code. Bytes2HexString and hexStringToBytes convert
 * between bytes and uppercase hex text, byteToInt joins two bytes into an unsigned 16-bit value,
 * and calculateAccuracy turns an RSSI reading and a reference power into a ratio-based figure.
 */
package com.bytedance.bdlocation.scan.bluetooth;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BluetoothUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final byte[] hex = "0123456789ABCDEF".getBytes();
    public static final int UPLOAD_TYPE = 2;
    public static final int SHAKE_TYPE = 1;
    public static final String BLE_SCAN_TRACE = "ble_scan_trace";


    /**
     * Big-endian and unsigned, with a range of 0 to 65535. Example: 0x01 and 0xF4 give
     * 1*256+244=500.
     */
    public static int byteToInt(byte b1, byte b2) {
        return ((b1 & 0xff) * 256 + (b2 & 0xff));
    }


    /**
     * 将16进制的字节码转换为16进制字符串
     */
    public static String Bytes2HexString(byte[] b) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{b}, null, changeQuickRedirect, true, "6e644d12236fd749eae400f7ba69874b");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        // Masking with 0x0f undoes sign extension. Example: (byte)0xA0 is -96, -96>>4 is -6, and
        // -6&0x0f is 10, which gives 'A'; so {0x1F,(byte)0xA0} becomes "1FA0". A null array
        // throws.
        byte[] buff = new byte[2 * b.length];
        for (int i = 0; i < b.length; i++) {
            buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
            buff[2 * i + 1] = hex[b[i] & 0x0f];
        }
        return new String(buff);
    }

    /**
     * 16进制字符串转换
     */
    public static byte[] hexStringToBytes(String hex) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hex}, null, changeQuickRedirect, true, "c25c459c6ac96a0825a4d5aa27a11fcd");
        if (patchProxyResult != null) {
            return (byte[]) patchProxyResult.result;
        }
        if (hex == null || hex.equals("")) {
            return null;
        }
        // Upper-casing makes lowercase input work with charToByte's uppercase table.
        hex = hex.toUpperCase();
        // Integer division means an odd-length string ignores its last character. Example: "ABC"
        // gives the single byte 0xAB.
        int len = (hex.length() / 2);
        char[] hexChars = hex.toCharArray();
        byte[] d = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte charToByte(char c) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Character.valueOf(c)}, null, changeQuickRedirect, true, "116a6ddd5368f6d1fab102f57f755349");
        if (patchProxyResult != null) {
            return (Byte) patchProxyResult.result;
        }
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static double calculateAccuracy(int mPower, double rssi) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(mPower), Double.valueOf(rssi)}, null, changeQuickRedirect, true, "57d5b9e6251b73206735fcf254a65daf");
        if (patchProxyResult != null) {
            return (Double) patchProxyResult.result;
        }
        // An rssi of 0 returns -1.0 as a no-reading result.
        if (rssi == 0.0) {
            return -1.0;
        }
        // Example: mPower -59 and rssi -59 give ratio 1.0, which takes the second branch:
        // 0.89976+0.111=1.01076. With rssi -30 the ratio is about 0.508, and 0.508^10 is about
        // 0.0011.
        double ratio = rssi * 1.0 / mPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10.0);
        } else {
            return (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
        }
    }
}
