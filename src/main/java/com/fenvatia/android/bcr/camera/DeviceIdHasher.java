/*
 * Derives a short numeric device identifier for the app. resolveDeviceId must run first: it reads
 * the telephony device ID into the static imei field, or, when that is null, switches Wi-Fi on and
 * stores the Wi-Fi MAC address without colons. getDeviceId then takes the first available source
 * in the order device ID, MAC address, license string. It passes the first two, joined with
 * App.appVariant, through sha1Short, which runs SHA-1 over a string of '0'/'1' characters and
 * keeps six decimal digits of the result. All state lives in static fields, so every call reads
 * and overwrites the same values.
 */
package com.fenvatia.android.bcr.camera;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fenvatia.android.bcr.base.App;

public final class DeviceIdHasher {

    public static int counter = 0;
    private static boolean deviceIdResolved = false;
    private static boolean macResolved = false;
    private static int status = 0;
    private static long startTime = 0L;
    private static long endTime = 0L;
    private static String imei = null;
    private static String macAddress = null;
    private static String hardwareId = null;
    private static WifiManager wifiManager;

    // 消息的二进制位数
    static long messageBits;

    // 当前字符的值
    static long charValue;

    // 需要补的位数 (messageBits + padLength + 64) mod 512 == 0，之后也用作块数
    static long padLength;

    // messageBits的二进制串，之后也用作当前的512位块
    static String binaryString;

    // 补位后的消息
    static String paddedMessage;

    // 每个512位的块扩展成80个32位字
    static int schedule[] = new int[80];

    // 运算过程中的临时变量
    static int hashState[] = new int[5], regA, regB, regC, regD, regE, temp;

    // SHA-1的常数
    static int constantCh = 1518500249,
            constantParity = 1859775393,
            constantMajority = -1894007588,
            constantParityFinal = -899497514;

    // 初始化hash value
    static int initialH0 = 1732584193, initialH1 = -271733879,
            initialH2 = -1732584194, initialH3 = 271733878, initialH4 = -1009589776;

    /**
     * Returns null when no device ID or MAC address has been stored and the license string is
     * empty. A license string is returned as it is, while the device ID and MAC address come back
     * as six-character strings.
     */
    public static String getDeviceId() {
        String id = null;
        if (imei != null) {
            // The app variant is appended before hashing, so the hash input, and usually the ID,
            // differs between values of App.appVariant.
            id = sha1Short((imei + App.appVariant));
        } else if (macAddress != null) {
            id = sha1Short((macAddress + App.appVariant));
        } else if(Settings.getLicense().length()>0){
            id = Settings.getLicense();
        }
        return id;
    }

    /*
     *  SHA-1 计算，返回十进制结果中的6位数字
     */
    private static String sha1Short(String message) {
        String strMsg = null;
        // The chaining state is reset on every call because hashState is static and still holds
        // the previous call's digest.
        hashState[0] = initialH0;
        hashState[1] = initialH1;
        hashState[2] = initialH2;
        hashState[3] = initialH3;
        hashState[4] = initialH4;
        // 先把消息补位到512位的整数倍
        // 每个字符转成二进制串，小于128的补足8位
        StringBuffer buffer = new StringBuffer("");
        // Collects the decimal text of the five result words, of which only six characters are
        // returned.
        StringBuffer sbSHAString = new StringBuffer("");
        char[] charArr = message.toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            charValue = charArr[i];
            // Each nested check adds one zero for each power of two the value lies below, which
            // pads chars below 128 to eight bits. For example, 'A' (65) is below 128 only, so one
            // zero precedes "1000001".
            if (charValue < 128L) {
                buffer.append("0");
                if (charValue < 64L) {
                    buffer.append("0");
                    if (charValue < 32L) {
                        buffer.append("0");
                        if (charValue < 16L) {
                            buffer.append("0");
                            if (charValue < 8L) {
                                buffer.append("0");
                                if (charValue < 4L) {
                                    buffer.append("0");
                                    if (charValue < 2L) {
                                        buffer.append("0");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            buffer.append(Long.toString(charValue, 2));
        }
        messageBits = buffer.length();
        padLength = messageBits % 512L;

        // 计算要补bits
        if (padLength < 448L) {
            padLength = 448L - padLength;
        } else if (padLength >= 448L) {
            padLength = 448L - padLength + 512L;
        }

        // 先补一个1，再补0
        buffer.append("1");
        for (int i = 0; i < padLength - 1L; i++) {
            buffer.append("0");
        }

        // 补64 bits 的信息位元长度

        binaryString = Long.toBinaryString(messageBits);
        if (binaryString.length() < 64) {
            padLength = 64 - binaryString.length();
            for (int i = 0; i < padLength; i++) {
                buffer.append("0");
            }
        }
        buffer.append(binaryString);

        paddedMessage = buffer.toString();

        // padLength is reused from here on as the number of 512-bit blocks.
        padLength = buffer.length() / 512;
        for (int i = 0; i < padLength; i++) {
            binaryString = paddedMessage.substring(512 * i, 512 * (i + 1));

            for (int k = 0; k < 16; k++) {
                // A 32-digit word with a leading 1 exceeds Integer.MAX_VALUE, and Integer.valueOf
                // would throw NumberFormatException on it. So only the low 31 bits are parsed and
                // the top bit is set with 0x80000000.
                if ((Integer.valueOf(binaryString.substring(32 * k, 32 * k + 1)))
                        .intValue() == 1)
                {
                    schedule[k] = (Integer.valueOf(binaryString.substring(
                            32 * k + 1, 32 * (k + 1)), 2)).intValue()
                            | 0x80000000;
                } else {
                    schedule[k] = (Integer.valueOf(binaryString.substring(
                            32 * k, 32 * (k + 1)), 2)).intValue();
                }
            }

            for (int k = 16; k < 80; k++) {
                schedule[k] = schedule[k - 16] ^ schedule[k - 14]
                        ^ schedule[k - 8] ^ schedule[k - 3];
                schedule[k] = schedule[k] << 1
                        | schedule[k] >>> 31; // 循环左移1位
            }

            // The registers start from the chaining values left by the previous block, or from the
            // initial values for the first block.
            regA = hashState[0];
            regB = hashState[1];
            regC = hashState[2];
            regD = hashState[3];
            regE = hashState[4];

            // Each 20-step stage has its own mixing function and constant, and int addition wraps
            // modulo 2^32.
            for (int l = 0; l < 80; l++) {
                if ((l >= 0) && (l < 20)) {
                    temp = regE
                            + ((regB & regC) ^ (~regB & regD))
                            + ((regA << 5) | (regA >>> 27)) + schedule[l]
                            + constantCh;
                }
                if ((l >= 20) && (l < 40)) {
                    temp = regE + (regB ^ regC ^ regD)
                            + ((regA << 5) | (regA >>> 27)) + schedule[l]
                            + constantParity;
                }
                if ((l >= 40) && (l < 60)) {
                    temp = regE
                            + ((regB & regC) ^ (regB & regD) ^ (regC & regD))
                            + ((regA << 5) | (regA >>> 27)) + schedule[l]
                            + constantMajority;
                }
                if ((l >= 60) && (l < 80)) {
                    temp = regE + (regB ^ regC ^ regD)
                            + ((regA << 5) | (regA >>> 27)) + schedule[l]
                            + constantParityFinal;
                }
                regE = regD;
                regD = regC;
                regC = (regB << 30 | regB >>> 2);
                regB = regA;
                regA = temp;

            }
            // Adds this block's result into the state that the next block starts from.
            hashState[0] += regA;
            hashState[1] += regB;
            hashState[2] += regC;
            hashState[3] += regD;
            hashState[4] += regE;

        }

        // Each word is written in decimal. A non-negative word gets one leading zero for each
        // threshold it lies below: 100 is below 2^28, 2^24, 2^20, 2^16, 4096 and 256 but not 16,
        // so it becomes "000000100".
        for (int i = 0; i < 5; i++) {
            if (hashState[i] >= 0) {
                if (hashState[i] < 268435456) {
                    sbSHAString.append("0");
                    if (hashState[i] < 16777216) {
                        sbSHAString.append("0");
                        if (hashState[i] < 1048576) {
                            sbSHAString.append("0");
                            if (hashState[i] < 65536) {
                                sbSHAString.append("0");
                                if (hashState[i] < 4096) {
                                    sbSHAString.append("0");
                                    if (hashState[i] < 256) {
                                        sbSHAString.append("0");
                                        if (hashState[i] < 16) {
                                            sbSHAString.append("0");
                                            if (hashState[i] == 0) {
                                                sbSHAString.append("0");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                sbSHAString.append(Long.toString(hashState[i], 10));
            } else if (hashState[i] < 0) {
                // Clearing the sign bit adds 2^31 to a negative word, so -1 prints as 2147483647.
                hashState[i] &= 0x7fffffff;
                sbSHAString.append(Long.toString(hashState[i], 10));
            }
        }
        // 只取十进制结果中第4到第10位的6个数字
        strMsg = sbSHAString.toString();
        // Keeps characters 4 to 9 of the joined text. A first word of 1234567890 gives "567890",
        // while a first word of 100 gives "00100" followed by the second word's first digit.
        strMsg = strMsg.substring(4, 10);
        return strMsg;
    }

    /**
     * Reads the device ID; if there is none, turns Wi-Fi on and reads the
     * Wi-Fi MAC address instead. Returns false when no TelephonyManager is
     * available.
     */
    public static boolean resolveDeviceId(Context context) {
        // Clears the stored device ID and the flag fields before each lookup.
        deviceIdResolved = false;
        macResolved = false;
        status = 0;
        startTime = 0L;
        endTime = 0L;
        imei = null;
        TelephonyManager manager = null;
        boolean flag = false;

        manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (manager == null) {
            flag = false;
        } else {
            // Only a null device ID leads to the Wi-Fi fallback below.
            imei = manager.getDeviceId(); // imei

            if (imei != null) {// 有设备ID
                flag = true;
            } else {// 无设备ID Get the MAC address of WiFi instead
                wifiManager = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                // Wi-Fi is switched on so a MAC address can be read, and nothing here switches it
                // back off.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }

                if (wifiManager.getConnectionInfo().getMacAddress() != null) {
                    // Colons are stripped, so "00:11:22:33:44:55" is stored as "001122334455".
                    macAddress = wifiManager.getConnectionInfo()
                            .getMacAddress().replaceAll(":", "");
                }
                // True is returned even when no MAC was obtained, so true does not mean that
                // getDeviceId will return a hash.
                flag = true;

            }
        }

        return flag;
    }
}
