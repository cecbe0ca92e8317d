/*
 * Builds byte frames sent to devices over BLE. getSendData lays out the header 0x5A 0xA5, a length
 * byte, a command byte, the GUID bytes at indices 4 to 13 and an optional payload from funcByte,
 * then appends a one-byte checksum. getSendName and the two getSendType overloads instead wrap
 * text or an encoded integer in <NAME…> or <ADVDATA…> markers. Each int constant with a case in
 * getSendData equals the command byte that its case writes.
 */
package com.priteren.environment.en.util;

import unnamed.HexUtils;

/**
 * 发送命令的蓝牙广播
 */

public class BleSendParse {

    public static final String TAG = "BleSendParse";
    /**
     * 0x5A fits in a signed byte, so it can be assigned directly. 0xA5 (165) cannot, hence intToByte.
     */
    public static final int HEAD_1 = 0X5A;
    public static final int HEAD_2 = 0XA5;

    /**
     * 0x15 + 0x90 = 0xA5 = 165, which its case below writes as 128 + 37.
     */
    public static final int QUERY_BLE_NETWORK_STATUE = 0X15 + 0X90;
    /**
     * 0x15 + 0x8C = 0xA1 = 161, which its frame writes as 128 + 33.
     */
    public static final int DISCONNECT_BLE_NETWORK_HANDSET = 0X15 + 0X8C;
    /**
     * 0x15 + 0x8D = 0xA2 = 162, which its frame writes as 128 + 34.
     */
    public static final int DISCONNECT_BLE_NETWORK_HOST = 0X15 + 0X8D;


    /**
     * 0xA0 = 160 and 0xA4 = 164 match the command bytes 128 + 32 and 128 + 36 written by their
     * cases.
     */
    public static final int SET_BLE_NETWORK = 0XA0;
    public static final int CONFIG_WIFI = 0XA3;
    public static final int CHANGE_LIGHT = 0XA4;//更换指示灯


    /**
     * Each handset code below is also its frame's command byte; for example, GET_PARAM 0x84 is
     * written as 132.
     */
    public static final int GET_HANDSET_CURRENT_DATA = 0X80;//获取实时数据
    public static final int SAVE_HANDSET_DATA_RESPONSE = 0X81;//保存数据
    public static final int GET_PARAM = 0X84;//查询参数
    public static final int SET_PARAM = 0X82;//设置参数
    public static final int SYNC_TIME = 0X83;//同步时间
    public static final int CO2_CALIBRATE = 0X85;//co2校准
    public static final int GET_HANDSET_LOGGING_DATA = 0X87;//发送，获取记录数据
    public static final int GET_HANDSET_LOGGING_DATA_RESPONSE = 0X88;//响应保存记录数据

    /**
     * 根据命令获取对应的字节数组
     *
     * @param type 命令
     * @return 解析数组
     */
    public static byte[] getSendData(int type, String guid, byte[] funcByte) {
        // guid should decode to 10 bytes so that it fills indices 4 to 13 exactly; extra bytes run
        // into the payload positions or past the end of the array.
        byte[] datas = null;

        byte[] guidByte = HexUtils.hexStringToBytes(guid);

        // type must match one of these cases; otherwise datas stays null and building finalData
        // throws NullPointerException.
        switch (type) {


            // This is the shortest frame: header, length 11 (command plus 10 GUID bytes), command
            // and GUID with no payload. funcByte is never read here and may be null.
            case DISCONNECT_BLE_NETWORK_HANDSET:
                datas = new byte[14];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(11);
                datas[3] = HexUtils.intToByte(128 + 33);

                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                break;
            // Single-byte payload: length 12 covers the command, the 10 GUID bytes and funcByte[0]
            // at index 14, so funcByte needs at least one element. The other 15-byte cases follow
            // this same layout.
            case DISCONNECT_BLE_NETWORK_HOST:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(128 + 34);

                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;
            case QUERY_BLE_NETWORK_STATUE:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(128 + 37);

                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;
            // Nine payload bytes fit at indices 14 to 22. A funcByte longer than 9 throws
            // ArrayIndexOutOfBoundsException, and a shorter one leaves the tail zero.
            case SET_BLE_NETWORK:
                datas = new byte[23];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(20);
                datas[3] = HexUtils.intToByte(128 + 32);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }

                for (int i = 0; i < funcByte.length; i++) {
                    datas[i + 14] = funcByte[i];
                }

                break;
            case CHANGE_LIGHT:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(128 + 36);

                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }

                datas[14] = funcByte[0];
                break;
            // Same layout as DISCONNECT_BLE_NETWORK_HANDSET, with command 0x80; funcByte is not
            // read.
            case GET_HANDSET_CURRENT_DATA:
                datas = new byte[14];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(11);
                datas[3] = HexUtils.intToByte(128);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                break;
            case SAVE_HANDSET_DATA_RESPONSE:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(129);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;

            case GET_PARAM:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(132);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;
            // Six payload bytes sit at indices 14 to 19, so funcByte holds at most 6.
            case SET_PARAM:
                datas = new byte[20];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(17);
                datas[3] = HexUtils.intToByte(130);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                for (int i = 0; i < funcByte.length; i++) {
                    datas[i + 14] = funcByte[i];
                }
                break;
            // Seven payload bytes sit at indices 14 to 20, so funcByte holds at most 7.
            case SYNC_TIME:
                datas = new byte[21];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(18);
                datas[3] = HexUtils.intToByte(131);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                for (int i = 0; i < funcByte.length; i++) {
                    datas[i + 14] = funcByte[i];
                }
                break;
            case CO2_CALIBRATE:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(133);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;
            case GET_HANDSET_LOGGING_DATA:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(135);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;
            case GET_HANDSET_LOGGING_DATA_RESPONSE:
                datas = new byte[15];
                datas[0] = HEAD_1;
                datas[1] = HexUtils.intToByte(HEAD_2);
                datas[2] = HexUtils.intToByte(12);
                datas[3] = HexUtils.intToByte(136);
                for (int i = 0; i < guidByte.length; i++) {
                    datas[i + 4] = guidByte[i];
                }
                datas[14] = funcByte[0];
                break;
        }
        // The frame is one byte longer than datas, to hold the checksum after a straight copy.
        byte[] finalData = new byte[datas.length + 1];
        for (int i = 0; i < datas.length; i++) {
            finalData[i] = datas[i];
        }
        // The sum covers the length byte, command, GUID and payload but not the two header bytes,
        // and byte addition wraps modulo 256. Example: 0x0B + 0x80 + GUID bytes summing to 0x90
        // gives 0x11B, which is stored as 0x1B.
        byte check = 0;
        //计算校验和，从第三个字节开始累加
        for (int i = 2; i < datas.length; i++) {
            check += datas[i];
        }

        finalData[finalData.length - 1] = (byte) check;// 最后一个字节
        String log = "getRead data -> " + HexUtils.bytesToHexString(finalData);
        return finalData;
    }

    /**
     * Encodes with the platform default charset; for example, ABC becomes the 9 bytes of
     * <NAMEABC>.
     */
    public static byte[] getSendName(String name) {

        byte[] finalData = ("<NAME" + name + ">").getBytes();
        String log = "getSendName data -> " + HexUtils.bytesToHexString(finalData);
        return finalData;
    }

    /**
     * Unlike the String overload, the type goes in as the binary result of HexUtils.intToBytes
     * rather than as text. The three loops place <ADVDATA at offsets 0 to 7, the type bytes from
     * offset 8, and > last.
     */
    public static byte[] getSendType(int type) {

        byte[] typeByte = HexUtils.intToBytes(type);

        byte[] pre = ("<ADVDATA").getBytes();

        byte[] end = (">").getBytes();

        byte[] finalData = new byte[pre.length + typeByte.length + end.length];
        for (int i = 0; i < pre.length; i++) {
            finalData[i] = pre[i];
        }
        for (int i = pre.length; i < pre.length + typeByte.length; i++) {
            finalData[i] = typeByte[i - pre.length];
        }
        for (int i = pre.length + typeByte.length; i < pre.length + typeByte.length + end.length; i++) {
            finalData[i] = end[i - pre.length - typeByte.length];
        }

        String log = "getSendType data -> " + HexUtils.bytesToHexString(finalData);
        return finalData;
    }

    /**
     * Example: LS-200 yields <ADVDATALS-200>, which is 8 + 6 + 1 = 15 bytes.
     */
    public static byte[] getSendType(String type) {

        byte[] finalData = ("<ADVDATA" + type + ">").getBytes();
        String log = "getSendType data -> " + HexUtils.bytesToHexString(finalData);
        return finalData;
    }

    /**
     * Prints the hex form of the LS-200 ADVDATA frame to standard output when run as a plain Java
     * program.
     */
    public static void main(String[] args) {
        byte[] finalData = ("<ADVDATA" + "LS-200" + ">").getBytes();
        System.out.println("getSendType data -> " + HexUtils.bytesToHexString(finalData));

    }
}
