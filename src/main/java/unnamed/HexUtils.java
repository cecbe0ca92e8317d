package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte and hex helpers for the BLE frames. Multi-byte numbers are big-endian (high byte first);
 * hex strings are upper case with no separator, so a GUID read from an advertisement
 * (bytesToHexString) turns back into the same bytes (hexStringToBytes).
 */
public class HexUtils {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte intToByte(int value) {
        return (byte) value;
    }

    public static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }

    public static byte[] hexStringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * Each byte as two digits in the given radix, separated by colons: {2, 1, 6} gives "02:01:06".
     */
    public static String toHexString(byte[] bytes, int radix) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String digits = Integer.toString(bytes[i] & 0xFF, radix);
            if (i > 0) {
                builder.append(':');
            }
            builder.append(digits.length() < 2 ? "0" + digits : digits);
        }
        return builder.toString();
    }

    /**
     * Two bytes, high byte first, as an unsigned value (year, AQI, CO2, record counts).
     */
    public static int bytesToShort(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * Four bytes, high byte first, as an IEEE 754 float.
     */
    public static float bytesToFloat(byte[] bytes) {
        return Float.intBitsToFloat(((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
    }

    /**
     * The low two bytes of value, high byte first (a year gives {0x07, 0xE8} for 2024).
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] listToBytes(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static List<Byte> stringToByteList(String hex) {
        List<Byte> list = new ArrayList<>();
        for (byte b : hexStringToBytes(hex)) {
            list.add(b);
        }
        return list;
    }
}
