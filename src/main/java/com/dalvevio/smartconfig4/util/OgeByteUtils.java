/*
 * Static helpers that turn provisioning data into byte layouts and convert between bytes,
 * integers, hex and address strings. getdata builds the outgoing frame by calling getdata_crc for
 * a length-prefixed header plus the SSID, password and user-data bytes, appending a 2-byte
 * big-endian CRC from CRC.CalCrc16, then passing the whole frame through CRC.dalvevio_encrypt.
 * protocol separately spreads SSID bytes over numbered rows of 8-bit and 6-bit values. The
 * remaining methods are stateless conversions, so they can be called in any order; the only shared
 * field is the log tag.
 */
package com.dalvevio.smartconfig4.util;

import android.text.TextUtils;

import com.dalvevio.smartconfig4.Config;
import com.dalvevio.smartconfig4.udp.CRC;

import java.io.UnsupportedEncodingException;

public class OgeByteUtils {
    private static final String TAG = "OgeByteUtils";

    /**
     * Packs the first len bytes of ssid into rows of {index, 8-bit value, 6-bit value}, so each
     * row carries 14 bits and every 7 input bytes (56 bits) fill exactly 4 rows. Row k of group i
     * gets index i*4+k+2, so numbering starts at 2; rows the data never reaches stay all zero.
     */
    public static int[][] protocol(byte[] ssid, int len)
    {
        int[] temp1 = new int[3];
        int[] temp2 = new int[3];
        int[] temp3 = new int[3];
        int[] temp4 = new int[3];

        //创建一个二维数组
        int ssidbitlen = 14;
        // Row count is ceil(ssid.length*8/14); for 10 bytes that is ceil(80/14) = 6, which is four
        // rows for the first full group plus two for the 3-byte tail.
        int ssid_array_len = ssid.length * 8 % ssidbitlen == 0 ? (ssid.length * 8 / ssidbitlen) : (ssid.length * 8 / ssidbitlen + 1);
        // Number of 7-byte groups, counting a partial tail as one group; len 10 gives 2.
        int group_num = len % 7 == 0 ? len / 7 : len / 7 + 1; //每组7个字节
        // 每行存放 {序号, 值1, 值2}
        int[][] group_ssid_array = new int[ssid_array_len][3];

        for (int i = 0; i < group_num; i++) {
            // 每次构建前清空数值
            for (int j = 0; j < 3; j++) {
                // Zeroes the scratch rows so nothing from the previous group is carried into this
                // one.
                temp1[j] = 0;
                temp2[j] = 0;
                temp3[j] = 0;
                temp4[j] = 0;
            }

            // Full group: all 7 bytes exist, so all four rows are written with bits taken in order
            // from bytes i*7 through i*7+6.
            if ((i + 1) * 7 <= len) { // 表示这样的一个group ssid中含有7个ssid数据
                /* 每个group ssid的含有4个对应的数字 */
                temp1[0] = i * 4 + 2;
                // Row 0 takes byte 0 whole as the 8-bit value and the low 6 bits of byte 1 as the
                // 6-bit value.
                temp1[1] = ssid[i * 7];
                temp1[2] = ssid[i * 7 + 1] & 0x3f; //0x3f

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];

                temp2[0] = i * 4 + 1 + 2;
                // Row 1 joins the top 2 bits of byte 1 with the low 6 bits of byte 2 into 8 bits,
                // then the top 2 bits of byte 2 with the low 4 bits of byte 3 into 6 bits.
                temp2[1] = (ssid[i * 7 + 1] & 0xC0) >> 6;      //0XC0
                temp2[1] = temp2[1] | ((ssid[i * 7 + 2] & 0x3f) << 2); //0x3f
                temp2[2] = (ssid[i * 7 + 2] & 0xC0) >> 6;    //0XC0
                temp2[2] = temp2[2] | ((ssid[i * 7 + 3] & 0x0f) << 2); //0x0f

                group_ssid_array[i * 4 + 1][0] = temp2[0];
                group_ssid_array[i * 4 + 1][1] = temp2[1];
                group_ssid_array[i * 4 + 1][2] = temp2[2];

                temp3[0] = i * 4 + 2 + 2;
                // Row 2 joins the high nibble of byte 3 with the low nibble of byte 4 into 8 bits,
                // then the high nibble of byte 4 with the low 2 bits of byte 5 into 6 bits.
                temp3[1] = (ssid[i * 7 + 3] & 0xF0) >> 4;        //0XF0
                temp3[1] = temp3[1] | ((ssid[i * 7 + 4] & 0x0f) << 4);//0x0f
                temp3[2] = (ssid[i * 7 + 4] & 0xf0) >> 4;    //0XF0
                temp3[2] = temp3[2] | ((ssid[i * 7 + 5] & 0x03) << 4);//0x03

                group_ssid_array[i * 4 + 2][0] = temp3[0];
                group_ssid_array[i * 4 + 2][1] = temp3[1];
                group_ssid_array[i * 4 + 2][2] = temp3[2];

                temp4[0] = i * 4 + 3 + 2;
                // Row 3 joins the top 6 bits of byte 5 with the low 2 bits of byte 6 into 8 bits,
                // then keeps the top 6 bits of byte 6 as the 6-bit value.
                temp4[1] = (ssid[i * 7 + 5] & 0XFC) >> 2;//0XFC
                temp4[1] = temp4[1] | ((ssid[i * 7 + 6] & 0x03) << 6);//0x03
                temp4[2] = (ssid[i * 7 + 6] & 0XFC) >> 2;
                group_ssid_array[i * 4 + 3][0] = temp4[0];
                group_ssid_array[i * 4 + 3][1] = temp4[1];
                group_ssid_array[i * 4 + 3][2] = temp4[2];
            } else if (len % (ssidbitlen / 2) == 1) { // 表示只有1个ssid数据
                temp1[0] = i * 4 + 2;
                temp1[1] = ssid[i * 7];
                temp1[2] = 0;

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];
            } else if (len % (ssidbitlen / 2) == 2) { // 表示只有2个ssid数据
                temp1[0] = i * 4 + 2;
                temp1[1] = ssid[i * 7];
                temp1[2] = ssid[i * 7 + 1] & 0x3f;//0X3F;

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];

                temp2[0] = i * 4 + 1 + 2;
                temp2[1] = (ssid[i * 7 + 1] & 0xC0) >> 6;//0XC0;
                temp2[2] = 0;

                group_ssid_array[i * 4 + 1][0] = temp2[0];
                group_ssid_array[i * 4 + 1][1] = temp2[1];
                group_ssid_array[i * 4 + 1][2] = temp2[2];
            } else if (len % (ssidbitlen / 2) == 3) { // 表示只有3个ssid数据
                temp1[0] = i * 4 + 2;
                temp1[1] = ssid[i * 7];
                temp1[2] = ssid[i * 7 + 1] & 0x3f;//0X3F;

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];

                temp2[0] = i * 4 + 1 + 2;
                temp2[1] = (ssid[i * 7 + 1] & 0xC0) >> 6;//0XC0;
                temp2[1] = temp2[1] | ((ssid[i * 7 + 2] & 0x3f) << 2);//0x3f
                temp2[2] = (ssid[i * 7 + 2] & 0XC0) >> 6;//0XC0;
                group_ssid_array[i * 4 + 1][0] = temp2[0];
                group_ssid_array[i * 4 + 1][1] = temp2[1];
                group_ssid_array[i * 4 + 1][2] = temp2[2];
            } else if (len % (ssidbitlen / 2) == 4) { // 表示只有4个ssid数据
                temp1[0] = i * 4 + 2;
                temp1[1] = ssid[i * 7];
                temp1[2] = ssid[i * 7 + 1] & 0x3f;//0X3F

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];

                temp2[0] = i * 4 + 1 + 2;
                temp2[1] = (ssid[i * 7 + 1] & 0xC0) >> 6;//0XC0
                temp2[1] |= ((ssid[i * 7 + 2] & 0x3f) << 2);//0x3f
                temp2[2] = (ssid[i * 7 + 2] & 0XC0) >> 6;//0XC0
                temp2[2] = temp2[2] | ((ssid[i * 7 + 3] & 0x0f) << 2);//0x0f

                group_ssid_array[i * 4 + 1][0] = temp2[0];
                group_ssid_array[i * 4 + 1][1] = temp2[1];
                group_ssid_array[i * 4 + 1][2] = temp2[2];

                temp3[0] = i * 4 + 2 + 2;
                temp3[1] = (ssid[i * 7 + 3] & 0xF0) >> 4;        //0XF0
                temp3[2] = 0;

                group_ssid_array[i * 4 + 2][0] = temp3[0];
                group_ssid_array[i * 4 + 2][1] = temp3[1];
                group_ssid_array[i * 4 + 2][2] = temp3[2];
            } else if (len % (ssidbitlen / 2) == 5) { // 表示只有5个ssid数据
                temp1[0] = i * 4 + 2;
                temp1[1] = ssid[i * 7];
                temp1[2] = ssid[i * 7 + 1] & 0x3f;//0X3F;

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];

                temp2[0] = i * 4 + 1 + 2;
                temp2[1] = (ssid[i * 7 + 1] & 0xC0) >> 6;//0XC0;
                temp2[1] = temp2[1] | ((ssid[i * 7 + 2] & 0x3F) << 2);//0x3f
                temp2[2] = (ssid[i * 7 + 2] & 0XC0) >> 6;//0XC0;
                temp2[2] = temp2[2] | ((ssid[i * 7 + 3] & 0x0F) << 2);//0x0f

                group_ssid_array[i * 4 + 1][0] = temp2[0];
                group_ssid_array[i * 4 + 1][1] = temp2[1];
                group_ssid_array[i * 4 + 1][2] = temp2[2];

                temp3[0] = i * 4 + 2 + 2;
                temp3[1] = (ssid[i * 7 + 3] & 0xF0) >> 4;        //0XF0
                temp3[1] = temp3[1] | ((ssid[i * 7 + 4] & 0x0F) << 4);//0x0f
                temp3[2] = (ssid[i * 7 + 4] & 0XF0) >> 4;//0XF0;

                group_ssid_array[i * 4 + 2][0] = temp3[0];
                group_ssid_array[i * 4 + 2][1] = temp3[1];
                group_ssid_array[i * 4 + 2][2] = temp3[2];
            } else if (len % (ssidbitlen / 2) == 6) { // 表示只有6个ssid数据
                temp1[0] = i * 4 + 2;
                temp1[1] = ssid[i * 7];
                temp1[2] = ssid[i * 7 + 1] & 0x3f; //0X3F;

                group_ssid_array[i * 4 + 0][0] = temp1[0];
                group_ssid_array[i * 4 + 0][1] = temp1[1];
                group_ssid_array[i * 4 + 0][2] = temp1[2];

                temp2[0] = i * 4 + 1 + 2;
                temp2[1] = (ssid[i * 7 + 1] & 0xC0) >> 6;//0XC0
                temp2[1] |= ((ssid[i * 7 + 2] & 0x3f) << 2);//0x3f
                temp2[2] = (ssid[i * 7 + 2] & 0XC0) >> 6;//0XC0
                temp2[2] = temp2[2] | ((ssid[i * 7 + 3] & 0x0f) << 2);//0x0f

                group_ssid_array[i * 4 + 1][0] = temp2[0];
                group_ssid_array[i * 4 + 1][1] = temp2[1];
                group_ssid_array[i * 4 + 1][2] = temp2[2];

                temp3[0] = i * 4 + 2 + 2;
                temp3[1] = (ssid[i * 7 + 3] & 0xF0) >> 4;        //0XF0
                temp3[1] |= ((ssid[i * 7 + 4] & 0x0f) << 4);//0x0f
                temp3[2] = (ssid[i * 7 + 4] & 0XF0) >> 4;//0XF0
                temp3[2] |= ((ssid[i * 7 + 5] & 0x03) << 4);//0x03

                group_ssid_array[i * 4 + 2][0] = temp3[0];
                group_ssid_array[i * 4 + 2][1] = temp3[1];
                group_ssid_array[i * 4 + 2][2] = temp3[2];

                temp4[0] = i * 4 + 3 + 2;
                temp4[1] = (ssid[i * 7 + 5] & 0XFC) >> 2;//0XFC;
                temp4[2] = 0;

                group_ssid_array[i * 4 + 3][0] = temp4[0];
                group_ssid_array[i * 4 + 3][1] = temp4[1];
                group_ssid_array[i * 4 + 3][2] = temp4[2];
            }
        }


        return group_ssid_array;
    }

    /**
     * 填充byte数组的值
     *
     * @param data_size  结果数组大小
     * @param index      起始位置
     * @param value      要填充的值
     * @param value_size value的数组大小
     */
    public static byte[] setbytes(int data_size, int index, byte[] value, int value_size) {
        // Returns a new zeroed array of data_size with value copied in starting at index. Bytes
        // that would land past the end are dropped: data_size 4, index 2 and 3 value bytes fill
        // b[2] and b[3] only.
        byte[] b = new byte[data_size];
        int tmp_index = index;
        for (int i = 0; i < value_size; i++) {
            if ((tmp_index + i) < data_size)
                b[tmp_index + i] = value[i];
        }
        return b;
    }


    /**
     * 从起始位置开始，截取长度为data_value_size的数组
     *
     * @param data_value
     * @param index           起始位置
     * @param data_value_size 截取长度
     */
    public static byte[] getbytes(byte[] data_value, int index, int data_value_size) {
        // Copies data_value_size bytes starting at index into a new array. Java throws
        // ArrayIndexOutOfBoundsException if index + size runs past the source.
        byte[] b = new byte[data_value_size];
        for (int i = 0; i < data_value_size; i++) {
            b[i] = data_value[index + i];
        }
        return b;
    }

    /**
     * 获得byte数组的源mac地址
     *
     * @param mac
     */
    public static byte[] getsrcdestbytes(byte[] mac) {
        // Builds an 8-byte block with the first six mac bytes reversed (b[0] = mac[5] … b[5] =
        // mac[0]), b[6] = 1 and b[7] = 0. A mac longer than 8 bytes returns all zeros, and one
        // shorter than 6 throws.
        byte[] b = new byte[8];
        if (mac.length <= 8) {
            for (int i = 0; i < 8; i++) {
                if (i == 7)
                    b[i] = 0;
                else if (i == 6)
                    b[i] = 1;
                else if ((i >= 0) && (i < 6))
                    b[i] = mac[5 - i];
            }
        }
        return b;
    }

    /**
     * 获得byte数组的目的mac地址
     *
     * @param mac
     */
    public static byte[] getdestbyte(byte[] mac, int port) {
        // Same reversed-MAC layout as getsrcdestbytes, but bytes 6 and 7 hold port in
        // little-endian order; port 0x1F90 gives b[6] = 0x90 and b[7] = 0x1F.
        byte[] src_dest = new byte[8];
        byte[] value = little_intToByte(port, 2);

        if (mac.length <= 8) {
            for (int i = 0; i < 8; i++) {
                if (i == 7)
                    src_dest[i] = value[1];
                else if (i == 6)
                    src_dest[i] = value[0];
                else if ((i >= 0) && (i < 6))
                    src_dest[i] = mac[5 - i];
            }
        }
        return src_dest;
    }

    /**
     * 获得byte数组的2进制的源mac地址
     *
     * @param mac
     */
    public static byte[] getsrcdestbytes2(byte[] mac) {
        // Same reversed-MAC layout, but with both trailing bytes left 0.
        byte[] b = new byte[8];
        if (mac.length <= 8) {
            for (int i = 0; i < 8; i++) {
                if (i == 7)
                    b[i] = 0;
                else if (i == 6)
                    b[i] = 0;
                else if ((i >= 0) && (i < 6))
                    b[i] = mac[5 - i];
            }
        }
        return b;
    }

    /**
     * Zeroes the given array in place and returns that same array.
     */
    public static byte[] initBytes(byte[] ary) {
        for (int i = 0; i < ary.length; i++) {
            ary[i] = 0x00;
        }
        return ary;
    }

    /**
     * Returns the byte as an unsigned value from 0 to 255. For (byte)0xF0 (-16), bit 7 is set, so
     * the result is (0x7f & -16) + 0x80 = 0x70 + 0x80 = 240.
     */
    public static int byte2int(byte mac) {
        int i = mac;
        if ((i & 0x80) == 0x80)
            return (0x0000007f & i) + 0x80;
        return i;
    }

    public static String ParseMacFromService(byte[] mac, int offset) {
        // Formats six bytes from offset as colon-separated two-digit lowercase hex. Masking with
        // 0xff stops negative bytes from printing as ffffffxx.
        String a1 = concat(Integer.toHexString(mac[offset + 0] & 0x000000ff));
        String a2 = concat(Integer.toHexString(mac[offset + 1] & 0x000000ff));
        String a3 = concat(Integer.toHexString(mac[offset + 2] & 0x000000ff));
        String a4 = concat(Integer.toHexString(mac[offset + 3] & 0x000000ff));
        String a5 = concat(Integer.toHexString(mac[offset + 4] & 0x000000ff));
        String a6 = concat(Integer.toHexString(mac[offset + 5] & 0x000000ff));
        if (a1.length() == 1)
            a1 = "0" + a1;
        return a1 + ":" + a2 + ":" + a3 + ":" + a4 + ":" + a5 + ":" + a6;
    }

    /**
     * Left-pads a one-character hex string to two characters, so "a" becomes "0a".
     */
    public static String concat(String s) {
        if (s.length() == 1)
            return "0" + s;
        return s;
    }

    public static byte[] getdata(String ssid, String pwd, byte[] userdata, byte cmd) {
        // The step order matters: the CRC covers only the unencrypted header and payload, and
        // encryption runs last over the payload plus CRC.
        byte[] data1 = getdata_crc(ssid, pwd, userdata, cmd);
        // The output is 2 bytes longer than the getdata_crc output, matching the length that
        // getdata_crc already stored in data[0].
        byte[] data = new byte[data1.length + 2];
        // CRC.CalCrc16 is given 0x1021 as its third argument; the result is written high byte
        // first.
        byte[] crc = big_intToByte(CRC.CalCrc16(data1, data1.length, (short) 0x1021), 2);

        System.arraycopy(data1, 0, data, 0, data1.length);
        System.arraycopy(crc, 0, data, data1.length, crc.length);
        // The whole frame, CRC included, goes through CRC.dalvevio_encrypt with the byte 0x5C.
        data = CRC.dalvevio_encrypt(data, data.length, (byte) 0x5C);
        return data;
    }

    public static byte[] getdata_crc(String ssid, String pwd, byte[] userdata, byte cmd) {
        // A null or empty SSID counts as 0 bytes. Its length is measured in
        // Config.DEFAULT_CHAR_SET, the same charset getStringBytes uses below, so the count and
        // the copied bytes agree.
        int ssidlen = (ssid != null) ? getStringBytesLength(ssid) : 0;
        // The password is encoded with the platform default charset, both here and in the copy
        // loop below.
        int pwdlen = (pwd != null) ? pwd.getBytes().length : 0;
        int userdatalen = (userdata != null) ? userdata.length : 0;
        byte[] user_data = new byte[userdatalen];

        // Layout: [0] total length, [1] SSID length, [2] password length, [3] user-data length,
        // [4] left 0, [5] cmd, then the SSID, password and user-data bytes. For SSID "ab" and
        // password "1234", len = 6 + 2 + 4 = 12.
        int len = 6 + ssidlen + pwdlen + userdatalen; //6个字节固定不变

        byte[] data = new byte[len];
        data = initBytes(data);

        // Stores len + 2 so the value counts the CRC that getdata appends; in the example that is
        // 14. The byte cast keeps only the low 8 bits.
        data[0] = (byte) (len + 2);
        data[1] = (byte) ssidlen;
        data[2] = (byte) pwdlen;
        data[3] = (byte) userdatalen;
        data[5] = cmd;

        // A null SSID yields an empty array here, which matches ssidlen 0, so the copy loop does
        // not run.
        byte[] ssidbyte = getStringBytes(ssid);

        for (int i = 0; i < ssidlen; i++)
            data[6 + i] = ssidbyte[i];
        for (int i = 0; i < pwdlen; i++)
            data[6 + ssidlen + i] = (pwd.getBytes())[i];
        for (int i = 0; i < userdatalen; i++)
            data[6 + ssidlen + pwdlen + i] = (userdata)[i];

        LUtils.e(TAG, "ssidlen=" + ssidlen + " passwdlen=" + pwdlen + "userdatalen=" + userdatalen);
        return data;
    }

    /**
     * Writes value big-endian into 1, 2 or 4 bytes; any len other than 1 or 2 takes the 4-byte
     * path. 0x1234 with len 2 gives {0x12, 0x34}.
     */
    public static byte[] big_intToByte(int value, int len) {
        byte[] b = new byte[len];
        if (len == 1) {
            b[0] = (byte) (value & 0xff);
        } else if (len == 2) {
            b[1] = (byte) (value & 0xff);
            b[0] = (byte) ((value & 0xff00) >> 8);
        } else {
            b[3] = (byte) (value & 0xff);
            b[2] = (byte) ((value & 0xff00) >> 8);
            b[1] = (byte) ((value & 0xff0000) >> 16);
            b[0] = (byte) ((value & 0xff000000) >> 24);
        }
        return b;
    }

    /**
     * Little-endian counterpart of big_intToByte; 0x1234 with len 2 gives {0x34, 0x12}.
     */
    public static byte[] little_intToByte(int value, int len) {
        byte[] b = new byte[len];
        if (len == 1) {
            b[0] = (byte) (value & 0xff);
        } else if (len == 2) {
            b[0] = (byte) (value & 0xff);
            b[1] = (byte) ((value & 0xff00) >> 8);
        } else {
            b[0] = (byte) (value & 0xff);
            b[1] = (byte) ((value & 0xff00) >> 8);
            b[2] = (byte) ((value & 0xff0000) >> 16);
            b[3] = (byte) ((value & 0xff000000) >> 24);
        }
        return b;
    }

    /**
     * Reads 1, 2 or otherwise 4 little-endian bytes. Each mask removes sign extension, so {0x34,
     * 0x12} gives 0x1234 and {(byte)0xFF} gives 255.
     */
    public static int little_bytesToInt(byte[] bytes) {
        int value = 0;
        if (bytes.length == 1) {
            value = (bytes[0] & 0xff);
        } else if (bytes.length == 2) {
            value = ((bytes[0] & 0xff) | ((bytes[1] << 8) & 0xff00)); // | 表示按位或
        } else {
            value = ((bytes[0] & 0xff) | ((bytes[1] << 8) & 0xff00) | ((bytes[2] << 16) & 0xff0000) | ((bytes[3] << 24) & 0xff000000));
        }

        return value;
    }

    public static byte[] longToByte(long data)

    {
        byte[] b = new byte[8];
        // Writes the long least-significant byte first. The arithmetic shift is harmless because
        // each step keeps only the low 8 bits.
        for (int i = 0; i < 8; i++) {
            b[i] = new Long(data & 0xff).byteValue();// 最低位保存在最前面
            data = data >> 8; // 向右移8位
        }
        return b;
    }

    public static long byteToLong(byte[] b) {
        long s = 0;
        // Inverse of longToByte: reads b[0] as the lowest byte through b[7] as the highest, so b
        // must hold at least 8 bytes.
        long s0 = b[0] & 0xff;// 最低位
        long s1 = b[1] & 0xff;
        long s2 = b[2] & 0xff;
        long s3 = b[3] & 0xff;
        long s4 = b[4] & 0xff;
        long s5 = b[5] & 0xff;
        long s6 = b[6] & 0xff;
        long s7 = b[7] & 0xff;

        // s0不变
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;
        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    public static byte[] getIp(String ip_str) {
        // Null or empty input returns null instead of an array.
        if (ip_str == null || ip_str.length() == 0)
            return null;
        int i = 0;
        // The result has one entry per dot-separated part, with no check that there are four. A
        // non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] ipstr_array = ip_str.split("\\.");

        byte[] byteIP = new byte[ipstr_array.length];
        for (i = 0; i < ipstr_array.length; i++)
            byteIP[i] = (byte) Integer.parseInt(ipstr_array[i]);

        return byteIP;
    }

    public static byte[] getMacBytes(String macString) {

        byte[] mac = new byte[6];
        byte[] byteMac = new byte[6];

        // Each colon-separated part is parsed as hex into a fixed 6-byte array. More than six
        // parts overflows the array, and fewer leave the trailing bytes 0.
        String[] macStrings = macString.split(":");
        for (int i = 0; i < macStrings.length; i++) {
            mac[i] = (byte) Integer.parseInt(macStrings[i], 16);
            byteMac[i] = bytetoint(mac[i]);
        }
        return byteMac;
    }

    public static byte bytetoint(byte a) {
        // Masks a negative value to 0..255 before casting it back to byte.
        int i = Integer.valueOf(a);
        if (i < 0)
            i = i & 0xff;
        return (byte) i;
    }

    public static String get16FromBytes(byte[] value) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < value.length; i++) {
            // Produces two-digit lowercase hex, each followed by a space, so {0x0A, (byte)0xFF}
            // gives "0a ff " with a trailing space.
            int v = value[i] & 0xFF;
            if (v < 16)
                sb.append("0");
            String hv = Integer.toHexString(v);
            sb.append(hv + " ");
        }
        return sb.toString();
    }

    /**
     * 按默认字符集获取字符串的字节
     */
    public static final byte[] getStringBytes(String ssid) {
        // Null or empty input, or a charset the platform does not support, gives an empty array;
        // the unsupported case prints the stack trace first.
        if (!TextUtils.isEmpty(ssid))
            try {
                return ssid.getBytes(Config.DEFAULT_CHAR_SET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return new byte[]{};
    }

    /**
     * 按默认字符集获取字符串的字节长度
     */
    public static final int getStringBytesLength(String ssid) {
        // Byte count in Config.DEFAULT_CHAR_SET, with the same fallbacks as getStringBytes, so it
        // returns 0 wherever that method returns an empty array.
        if (!TextUtils.isEmpty(ssid))
            try {
                return ssid.getBytes(Config.DEFAULT_CHAR_SET).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return 0;
    }
}
