package unnamed;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Advertisement bytes split into their AD structures (length, type, data); keeps the advertised
 * service UUIDs (types 0x02-0x07) and the raw bytes.
 */
public class ScanRecord {

    public static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    public final List<ParcelUuid> serviceUuids;
    public final byte[] bytes;

    public ScanRecord(List<ParcelUuid> serviceUuids, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.bytes = bytes;
    }

    public static ScanRecord parse(byte[] scanRecord) {
        List<ParcelUuid> uuids = new ArrayList<>();
        int position = 0;
        while (position < scanRecord.length) {
            int length = scanRecord[position] & 0xFF;
            // A zero length marks the padding after the last structure; one running past the end
            // ends the parse as well.
            if (length == 0 || position + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[position + 1] & 0xFF;
            int dataStart = position + 2;
            int dataEnd = position + 1 + length;
            if (type >= 0x02 && type <= 0x07) {
                // 0x02/0x03: 16-bit, 0x04/0x05: 32-bit, 0x06/0x07: 128-bit UUIDs.
                int size = type <= 0x03 ? 2 : type <= 0x05 ? 4 : 16;
                for (int i = dataStart; i + size <= dataEnd; i += size) {
                    uuids.add(parseUuid(scanRecord, i, size));
                }
            }
            position = dataEnd;
        }
        return new ScanRecord(uuids.isEmpty() ? null : uuids, scanRecord);
    }

    /**
     * UUIDs are sent least significant byte first. Short ones are offsets into the Bluetooth base
     * UUID.
     */
    public static ParcelUuid parseUuid(byte[] data, int offset, int size) {
        if (size == 16) {
            long least = 0;
            long most = 0;
            for (int i = 7; i >= 0; i--) {
                least = (least << 8) | (data[offset + i] & 0xFF);
                most = (most << 8) | (data[offset + 8 + i] & 0xFF);
            }
            return new ParcelUuid(new UUID(most, least));
        }
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() + (value << 32),
                BASE_UUID.getLeastSignificantBits()));
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
