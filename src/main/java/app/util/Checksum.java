/*
 * Table-driven CRC-16 over byte arrays. The static block fills CRC_TABLE once at class load, and
 * both public methods run the same update loop. crc16 covers data and then an optional key with
 * whatever table the caller passes; computeCrc covers a prefix of data with CRC_TABLE and a
 * caller-chosen start value.
 */
package app.util;

/**
 * CRC-16/CCITT（多项式 0x1021，初值 0xFFFF），与本地报文库的校验一致。
 */
public final class Checksum {

    public static final int initialValue = 0xFFFF;

    public static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 8;
            for (int bit = 0; bit < 8; bit++) {
                // MSB-first: the top bit decides whether the polynomial is folded in after the
                // shift.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            CRC_TABLE[i] = crc & 0xFFFF;
        }
    }

    private Checksum() {
    }

    /**
     * 依次对 data 与 key 计算 CRC
     */
    public static short crc16(byte[] data, byte[] key, int[] table) {
        int crc = update(initialValue, data, data.length, table);
        if (key != null) {
            // Continuing from the data CRC gives the same result as one CRC over data followed by
            // key.
            crc = update(crc, key, key.length, table);
        }
        // The cast keeps 16 bits, so CRCs from 0x8000 up come back negative.
        return (short) crc;
    }

    /**
     * 对 data 的前 length 个字节计算 CRC
     */
    public static short computeCrc(byte[] data, int length, int initial) {
        return (short) update(initial, data, length, CRC_TABLE);
    }

    private static int update(int crc, byte[] data, int length, int[] table) {
        for (int i = 0; i < length; i++) {
            crc = ((crc << 8) ^ table[((crc >> 8) ^ data[i]) & 0xFF]) & 0xFFFF;
        }
        return crc;
    }
}
