// Stand-in for the maker's cloud: the devices of both platforms, their probes, readings, settings,
// alarm limits and firmware, kept in memory and owned by the account that added them.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class Devices {

    /** Old-platform type codes the app keeps (M10i, M10IHF). */
    public static final Map<String, Integer> OLD_TYPE_CODES = new LinkedHashMap<>();
    /** New-platform types: type id, probes; M15-family types are Wi-Fi only, M100/P100 hosts. */
    public static final Map<String, Object[]> NEW_TYPES = new LinkedHashMap<>();
    /** Probe kinds: unit, lower limit, upper limit, lowest and highest value (temperatures in ℃). */
    public static final Map<String, String[]> PROBES = new LinkedHashMap<>();
    public static final List<String> WIFI_TYPES = Arrays.asList("M15", "M15+", "P15", "X15");
    public static final int LATEST_FIRMWARE = 2;
    public static final int KEY_OLD_POWER = 4098;
    public static final int KEY_OLD_LOG_INTERVAL = 4099;
    public static final int KEY_LOG_INTERVAL = 8192;
    public static final int KEY_REFRESH = 8448;
    public static final int KEY_TEMPERATURE_UNIT = 8704;
    public static final int KEY_PM_TYPE = 8960;
    public static final int KEY_CO2_CALIBRATION = 9216;

    static {
        OLD_TYPE_CODES.put("M10i", 35117);
        OLD_TYPE_CODES.put("M10IHF", 34308);
        NEW_TYPES.put("M15", new Object[]{15L, new String[]{"PM2.5", "PM10", "Temperature", "Humidity"}});
        NEW_TYPES.put("M15+", new Object[]{16L, new String[]{"PM2.5", "PM10", "HCHO", "TVOC", "Temperature", "Humidity"}});
        NEW_TYPES.put("P15", new Object[]{17L, new String[]{"PM2.5", "PM10", "Temperature", "Humidity"}});
        NEW_TYPES.put("X15", new Object[]{18L, new String[]{"PM2.5", "PM10", "CO2", "Temperature", "Humidity"}});
        NEW_TYPES.put("M100", new Object[]{100L, new String[]{"PM2.5", "PM10", "CO2", "Temperature", "Humidity"}});
        NEW_TYPES.put("P100", new Object[]{101L, new String[]{"PM2.5", "PM10", "Temperature", "Humidity"}});
        NEW_TYPES.put("P1", new Object[]{1L, new String[]{"Temperature", "Humidity"}});
        PROBES.put("PM2.5", new String[]{"μg/m³", null, "35", "0", "999"});
        PROBES.put("PM10", new String[]{"μg/m³", null, "150", "0", "999"});
        PROBES.put("HCHO", new String[]{"mg/m³", null, "0.1", "0", "5"});
        PROBES.put("TVOC", new String[]{"mg/m³", null, "0.6", "0", "10"});
        PROBES.put("CO2", new String[]{"ppm", null, "1000", "0", "5000"});
        PROBES.put("Temperature", new String[]{"℃", "0", "35", "-40", "100"});
        PROBES.put("Humidity", new String[]{"%", "20", "80", "0", "100"});
    }

    public static class Device {
        public long id;
        public CloudServer.User owner;
        /** An old-platform device (M10i family), reached through APIActionOld. */
        public boolean old;
        public String type;
        public long typeId;
        public int typeCode;
        public String name;
        public String guid;
        /** The host a handset is joined to, or null. */
        public Device parent;
        public boolean online = true;
        public int battery = 100;
        public int wifi = 85;
        /** Old platform: how its Wi-Fi is set up (0: it has none; 3: Esptouch). */
        public int wifiType = 1;
        public long cityId;
        public String cityName;
        public int version = 1;
        public final List<Probe> probes = new ArrayList<>();
        /** Settings by key, values as strings (see params()). */
        public final Map<Integer, String> params = new LinkedHashMap<>();

        public Probe probe(String name) {
            for (Probe probe : probes) {
                if (probe.name.equals(name)) {
                    return probe;
                }
            }
            throw new IllegalArgumentException(type + " has no probe " + name);
        }

        /** Whether temperatures are shown in ℃ (else ℉): the device's temperature-unit setting. */
        public boolean celsius() {
            return old || !"0".equals(params.get(KEY_TEMPERATURE_UNIT));
        }
    }

    public static class Probe {
        public long id;
        public int number;
        public String name;
        public String unit;
        /** Alarm limits (temperatures in ℃), null for none. */
        public String lower;
        public String upper;
        public String min;
        public String max;
        public final List<Reading> readings = new ArrayList<>();

        public Reading last() {
            return readings.isEmpty() ? null : readings.get(readings.size() - 1);
        }

        public boolean outside(double value) {
            return (lower != null && value < Double.parseDouble(lower)) || (upper != null && value > Double.parseDouble(upper));
        }
    }

    public static class Reading {
        /** Milliseconds since the epoch. */
        public long time;
        /** In the probe's unit (temperatures in ℃). */
        public double value;
    }

    public final Map<Long, Device> all = new LinkedHashMap<>();
    /** Old-platform devices made but not yet added to an account: GUID (upper case) to type and Wi-Fi type. */
    public final Map<String, Object[]> made = new LinkedHashMap<>();
    private final CloudServer cloud;

    public Devices(CloudServer cloud) {
        this.cloud = cloud;
        oldRoutes();
        newRoutes();
    }

    // Seed helpers

    /** An old-platform device: type M10i or M10IHF (probes HCHO, PM2.5, TVOC: the app reads units by position). */
    public Device addOldDevice(CloudServer.User owner, String type, String name) {
        Device device = create(owner, type, name, null, "HCHO", "PM2.5", "TVOC");
        device.old = true;
        device.typeCode = OLD_TYPE_CODES.containsKey(type) ? OLD_TYPE_CODES.get(type) : 0;
        device.params.put(KEY_OLD_POWER, "true");
        device.params.put(KEY_OLD_LOG_INTERVAL, "10");
        return device;
    }

    /** An old-platform device made with this GUID, which an account may add (old addDevice). */
    public void makeDevice(String guid, String type, int wifiType) {
        made.put(guid.toUpperCase(), new Object[]{type, wifiType});
    }

    /** A new-platform device of a type in NEW_TYPES (other names get Temperature and Humidity). */
    public Device addNewDevice(CloudServer.User owner, String type, String name) {
        return addNewDevice(owner, type, name, null);
    }

    public Device addNewDevice(CloudServer.User owner, String type, String name, String guid) {
        Object[] known = NEW_TYPES.get(type);
        Device device = create(owner, type, name, guid, known != null ? (String[]) known[1] : new String[]{"Temperature", "Humidity"});
        device.typeId = known != null ? (Long) known[0] : 0;
        device.params.put(KEY_LOG_INTERVAL, "5");
        device.params.put(KEY_REFRESH, WIFI_TYPES.contains(type) ? "5" : "0");
        device.params.put(KEY_TEMPERATURE_UNIT, "1");
        if (WIFI_TYPES.contains(type)) {
            device.params.put(KEY_PM_TYPE, "1");
        }
        for (Probe probe : device.probes) {
            if (probe.name.equals("CO2")) {
                device.params.put(KEY_CO2_CALIBRATION, "0");
            }
        }
        return device;
    }

    /** A handset joined to a host (M100/P100): listed as the host's child. */
    public Device addSubDevice(Device host, String type, String name) {
        Device device = addNewDevice(host.owner, type, name);
        device.parent = host;
        return device;
    }

    /**
     * A stored reading; when it crosses the probe's limits (the one before it was inside, or
     * there was none) the owner gets an alarm.
     */
    public Reading addReading(Device device, String probeName, double value, long time) {
        Probe probe = device.probe(probeName);
        Reading before = probe.last();
        Reading reading = new Reading();
        reading.time = time;
        reading.value = value;
        probe.readings.add(reading);
        probe.readings.sort((a, b) -> Long.compare(a.time, b.time));
        if (probe.outside(value) && (before == null || !probe.outside(before.value))) {
            cloud.messages.addAlarm(device, probe, reading);
        }
        return reading;
    }

    /** One reading per probe at the same time, in the order of device.probes. */
    public void addReadings(Device device, long time, double... values) {
        for (int i = 0; i < values.length; i++) {
            addReading(device, device.probes.get(i).name, values[i], time);
        }
    }

    private Device create(CloudServer.User owner, String type, String name, String guid, String... probeNames) {
        Device device = new Device();
        device.id = cloud.nextId++;
        device.owner = owner;
        device.type = type;
        device.name = name;
        device.guid = guid != null ? guid : String.format("%012X", 0x5A0000000000L + device.id);
        for (String probeName : probeNames) {
            String[] kind = PROBES.get(probeName);
            Probe probe = new Probe();
            probe.id = cloud.nextId++;
            probe.number = device.probes.size() + 1;
            probe.name = probeName;
            probe.unit = kind[0];
            probe.lower = kind[1];
            probe.upper = kind[2];
            probe.min = kind[3];
            probe.max = kind[4];
            device.probes.add(probe);
        }
        all.put(device.id, device);
        return device;
    }

    // Shapes

    /** A value as the device shows it: temperatures converted to ℉ unless the device is set to ℃. */
    public static String show(Device device, Probe probe, String value) {
        if (value == null) {
            return null;
        }
        BigDecimal number = new BigDecimal(value);
        if (probe.unit.equals("℃") && !device.celsius()) {
            number = number.multiply(new BigDecimal("1.8")).add(new BigDecimal(32)).setScale(1, BigDecimal.ROUND_HALF_UP);
        }
        return number.stripTrailingZeros().toPlainString();
    }

    public static String show(Device device, Probe probe, double value) {
        return show(device, probe, BigDecimal.valueOf(value).setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    public static String unit(Device device, Probe probe) {
        return probe.unit.equals("℃") && !device.celsius() ? "℉" : probe.unit;
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    public boolean hasAlarm(Device device) {
        for (Probe probe : device.probes) {
            if (probe.last() != null && probe.outside(probe.last().value)) {
                return true;
            }
        }
        return false;
    }

    /** A device of the caller's, by the id in the named param or body member; null if not theirs. */
    public Device mine(CloudServer.Call call, String name) {
        Device device = all.get(call.id(name));
        return device != null && device.owner == call.user ? device : null;
    }

    private Map<String, Object> listItem(Device device) {
        return CloudServer.map("battery", device.battery, "cityId", device.cityId, "cityName", device.cityName,
                "deviceId", device.id, "deviceName", device.name, "deviceTypeName", device.type, "guid", device.guid,
                "hasAlarm", hasAlarm(device) ? 1 : 0, "online", device.online ? 1 : 0, "typeId", device.typeId, "wifi", device.wifi);
    }

    /**
     * An old-platform device (ApiDeviceVo) with its probes (ApiProbeVo; state 0: no reading, 1: normal, 2: alarm);
     * its sessionTime, the last sync, is its latest reading's time.
     */
    public Map<String, Object> oldVo(Device device) {
        List<Object> probes = new ArrayList<>();
        Long synced = null;
        for (Probe probe : device.probes) {
            Reading last = probe.last();
            if (last != null && (synced == null || last.time > synced)) {
                synced = last.time;
            }
            probes.add(CloudServer.map("id", probe.id, "deviceId", device.id, "deviceGuid", device.guid, "number", probe.number,
                    "type", probe.unit, "name", probe.name, "currentValue", last != null ? show(device, probe, last.value) : null,
                    "lowerLimit", probe.lower, "upperLimit", probe.upper, "state", last == null ? 0 : probe.outside(last.value) ? 2 : 1));
        }
        return CloudServer.map("id", device.id, "name", device.name, "type", device.type, "typeCode", device.typeCode,
                "guid", device.guid, "subuid", "0", "online", device.online, "active", 1, "probeCount", probes.size(),
                "probes", probes, "wifi", device.wifiType != 0, "wifiType", device.wifiType, "cityName", device.cityName,
                "sessionTime", synced != null ? CloudServer.map("time", synced) : null);
    }

    /** The settings of a new-platform device (OtherParamListResponse ParamListBean). */
    private List<Object> params(Device device) {
        List<Object> params = new ArrayList<>();
        for (Map.Entry<Integer, String> param : device.params.entrySet()) {
            int key = param.getKey();
            String name;
            String range = null;
            String min = null;
            String max = null;
            String unit = null;
            if (key == KEY_LOG_INTERVAL) {
                name = "Logging interval";
                min = "1";
                max = "1440";
                unit = "min";
            } else if (key == KEY_REFRESH && WIFI_TYPES.contains(device.type)) {
                name = "Refresh interval";
                min = "1";
                max = "60";
                unit = "s";
            } else if (key == KEY_REFRESH) {
                name = "Refresh mode";
                range = "0:Normal,1:Sensitive,2:Power saving";
            } else if (key == KEY_TEMPERATURE_UNIT) {
                name = "Temperature unit";
                range = "0:℉,1:℃";
            } else if (key == KEY_PM_TYPE) {
                name = "PM display";
                range = "1:PM2.5,0:PM10";
            } else if (key == KEY_CO2_CALIBRATION) {
                name = "CO2 calibration";
                range = "0:Off,1:Calibrate";
            } else {
                continue;
            }
            params.add(CloudServer.map("id", key, "deviceId", device.id, "deviceTypeId", device.typeId, "paramKey", key,
                    "paramCode", "p" + key, "paramName", name, "paramClassify", 2, "paramDefault", param.getValue(),
                    "valueRange", range, "paramMin", min, "paramMax", max, "paramUnitName", unit,
                    "dataType", range != null ? 13 : 4, "paramType", range != null ? 13 : 4, "readWriteType", 3));
        }
        return params;
    }

    /** Whether value suits the setting: one of its options, or a whole number in its range. */
    private boolean suits(Device device, int key, String value) {
        for (Object param : params(device)) {
            Map<?, ?> setting = (Map<?, ?>) param;
            if (!setting.get("paramKey").equals(key) || value == null) {
                continue;
            }
            if (setting.get("valueRange") != null) {
                return Arrays.asList(((String) setting.get("valueRange")).replaceAll(":[^,]*", "").split(",")).contains(value);
            }
            try {
                int number = Integer.parseInt(value);
                return number >= Integer.parseInt((String) setting.get("paramMin")) && number <= Integer.parseInt((String) setting.get("paramMax"));
            } catch (NumberFormatException notWhole) {
                return false;
            }
        }
        return false;
    }

    private void remove(Device device) {
        all.remove(device.id);
        for (Device other : all.values()) {
            if (other.parent == device) {
                other.parent = null;
            }
        }
    }

    // Old platform: form posts, {success, result} replies, "login" when the session is unknown

    private void oldRoutes() {
        cloud.routes.put("POST /old/deviceAction/list", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            List<Object> rows = new ArrayList<>();
            for (Device device : all.values()) {
                if (device.old && device.owner == call.user) {
                    rows.add(oldVo(device));
                }
            }
            Map<String, Object> reply = CloudServer.old(true, "success");
            reply.put("total", rows.size());
            reply.put("rows", rows);
            return reply;
        });
        cloud.routes.put("POST /old/deviceAction/getDevice", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            Device device = mine(call, "id");
            return device != null ? CloudServer.old(true, oldVo(device)) : CloudServer.old(false, "error");
        });
        cloud.routes.put("POST /old/deviceAction/addDevice", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            String guid = call.param("device.guid");
            if (guid == null || guid.isEmpty()) {
                return CloudServer.old(false, "error");
            }
            // The app's words: "hardidinvalid" for an ID that is no device ID, "used" for a device already added,
            // "noexist" for one that was never made.
            if (!guid.matches("[0-9A-Fa-f]{20}")) {
                return CloudServer.old(false, "hardidinvalid");
            }
            for (Device device : all.values()) {
                if (device.guid.equalsIgnoreCase(guid)) {
                    return CloudServer.old(false, "used");
                }
            }
            Object[] made = this.made.remove(guid.toUpperCase());
            if (made == null) {
                return CloudServer.old(false, "noexist");
            }
            Device device = addOldDevice(call.user, (String) made[0], call.param("device.name"));
            device.guid = guid.toUpperCase();
            device.wifiType = (Integer) made[1];
            return CloudServer.old(true, oldVo(device));
        });
        cloud.routes.put("POST /old/deviceAction/updateDevice", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            Device device = mine(call, "device.id");
            String name = call.param("device.name");
            if (device == null) {
                return CloudServer.old(false, "noauthority");
            }
            if (name == null || name.trim().isEmpty()) {
                return CloudServer.old(false, "error");
            }
            device.name = name;
            return CloudServer.old(true, "success");
        });
        cloud.routes.put("POST /old/deviceAction/deleteDevice", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            Device device = mine(call, "device.id");
            if (device == null) {
                return CloudServer.old(false, "noauthority");
            }
            remove(device);
            return CloudServer.old(true, "success");
        });
        cloud.routes.put("POST /old/deviceParamAction/getList", call -> {
            Device device = oldByGuid(call);
            if (device == null) {
                return CloudServer.old(false, call.user == null ? "login" : "error");
            }
            List<Object> params = new ArrayList<>();
            params.add(CloudServer.map("id", 2, "key", KEY_OLD_POWER, "type", "BOOLEAN", "label", "Power", "number", 2,
                    "show", true, "set", true, "userShow", true, "userSet", true,
                    "value", Boolean.parseBoolean(device.params.get(KEY_OLD_POWER))));
            params.add(CloudServer.map("id", 1, "key", KEY_OLD_LOG_INTERVAL, "type", "INT", "label", "Logging interval",
                    "unit", "min", "number", 1, "show", true, "set", true, "userShow", true, "userSet", true,
                    "value", Integer.parseInt(device.params.get(KEY_OLD_LOG_INTERVAL))));
            return CloudServer.old(true, params);
        });
        // The setting comes as <paramType>.key and <paramType>.value, e.g. paramInt.key=4099.
        cloud.routes.put("POST /old/deviceParamAction/cfg", call -> {
            Device device = oldByGuid(call);
            if (device == null) {
                return CloudServer.old(false, call.user == null ? "login" : "error");
            }
            for (Map.Entry<String, String> param : call.params.entrySet()) {
                if (!param.getKey().endsWith(".key")) {
                    continue;
                }
                String value = call.param(param.getKey().replace(".key", ".value"));
                boolean interval = param.getValue().equals(String.valueOf(KEY_OLD_LOG_INTERVAL)) && value != null
                        && value.matches("\\d{1,4}") && Integer.parseInt(value) >= 1 && Integer.parseInt(value) <= 1440;
                boolean power = param.getValue().equals(String.valueOf(KEY_OLD_POWER)) && ("true".equals(value) || "false".equals(value));
                if (!interval && !power) {
                    return CloudServer.old(false, "dataerror");
                }
                if (!device.online) {
                    return CloudServer.old(false, "offline");
                }
                device.params.put(Integer.parseInt(param.getValue()), value);
                return CloudServer.old(true, "success");
            }
            return CloudServer.old(false, "dataerror");
        });
        // The readings of all probes between startDate and endDate ("yyyy-MM-dd HH:mm:ss"):
        // timeArray, and in dataArray one list per probe with a value (or "") at each of those times.
        cloud.routes.put("POST /old/dataAction/list", call -> {
            if (call.user == null) {
                return CloudServer.old(false, "login");
            }
            Device device = mine(call, "deviceId");
            if (device == null) {
                return CloudServer.old(false, "error");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long start = format.parse(call.param("startDate")).getTime();
            long end = format.parse(call.param("endDate")).getTime();
            TreeSet<Long> times = new TreeSet<>();
            for (Probe probe : device.probes) {
                for (Reading reading : probe.readings) {
                    if (reading.time >= start && reading.time <= end) {
                        times.add(reading.time);
                    }
                }
            }
            List<String> timeArray = new ArrayList<>();
            List<List<String>> dataArray = new ArrayList<>();
            for (Long time : times) {
                timeArray.add(time(time));
            }
            for (Probe probe : device.probes) {
                List<String> values = new ArrayList<>();
                for (Long time : times) {
                    String value = "";
                    for (Reading reading : probe.readings) {
                        if (reading.time == time) {
                            value = show(device, probe, reading.value);
                        }
                    }
                    values.add(value);
                }
                dataArray.add(values);
            }
            Map<String, Object> reply = CloudServer.old(true, "success");
            reply.put("timeArray", timeArray);
            reply.put("dataArray", dataArray);
            reply.put("total", timeArray.size());
            return reply;
        });
        // One row per reading time between startDate and endDate (that page of them, oldest first):
        // createTime and probe N's value (or null) in probeN; probes as in deviceAction/list.
        cloud.routes.put("POST /old/dataAction/getDeviceDataList", call -> {
            Device device = call.user == null ? null : mine(call, "deviceId");
            if (device == null) {
                return CloudServer.old(false, call.user == null ? "login" : "error");
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long start = format.parse(call.param("startDate")).getTime();
            long end = format.parse(call.param("endDate")).getTime();
            TreeMap<Long, Map<String, Object>> rows = new TreeMap<>();
            for (Probe probe : device.probes) {
                for (Reading reading : probe.readings) {
                    if (reading.time >= start && reading.time <= end) {
                        rows.computeIfAbsent(reading.time, time -> CloudServer.map("deviceId", device.id, "deviceGuid", device.guid,
                                "createTime", CloudServer.map("time", time))).put("probe" + probe.number, show(device, probe, reading.value));
                    }
                }
            }
            int size = (int) call.id("rows");
            List<Map<String, Object>> found = new ArrayList<>(rows.values());
            Map<String, Object> reply = CloudServer.old(true, "success");
            reply.put("rows", found.subList(Math.min(found.size(), (int) (call.id("page") - 1) * size), Math.min(found.size(), (int) call.id("page") * size)));
            reply.put("probes", oldVo(device).get("probes"));
            reply.put("total", found.size());
            return reply;
        });
    }

    private Device oldByGuid(CloudServer.Call call) {
        for (Device device : all.values()) {
            if (call.user != null && device.owner == call.user && device.old && device.guid.equals(call.param("deviceGuid"))) {
                return device;
            }
        }
        return null;
    }

    // New platform: JSON, {code, message, data} replies

    private void newRoutes() {
        // Top-level devices with their handsets as children.
        cloud.routes.put("GET /api/devices", call -> {
            List<Object> list = new ArrayList<>();
            for (Device device : all.values()) {
                if (!device.old && device.owner == call.user && device.parent == null) {
                    Map<String, Object> item = listItem(device);
                    List<Object> children = new ArrayList<>();
                    for (Device child : all.values()) {
                        if (child.parent == device) {
                            children.add(listItem(child));
                        }
                    }
                    item.put("children", children);
                    list.add(item);
                }
            }
            return CloudServer.ok("success", list);
        });
        // The type is the name's part before "_" (e.g. M100_89AB).
        cloud.routes.put("POST /api/devices", call -> {
            String guid = call.value("deviceGuid");
            String name = call.value("deviceName");
            if (guid == null || guid.isEmpty() || name == null || name.isEmpty()) {
                return CloudServer.fail("Device ID and name are required");
            }
            for (Device device : all.values()) {
                if (device.guid.equalsIgnoreCase(guid)) {
                    return CloudServer.fail(device.owner == call.user ? "The device has already been added" : "The device is bound to another account");
                }
            }
            Device device = addNewDevice(call.user, name.split("_")[0], name, guid);
            return CloudServer.ok("Added successfully", CloudServer.map("deviceId", device.id, "deviceName", device.name,
                    "deviceTypeName", device.type, "guid", device.guid));
        });
        cloud.routes.put("PUT /api/devices", call -> {
            Device device = mine(call, "deviceId");
            String name = call.value("deviceName");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            if (name == null || name.trim().isEmpty()) {
                return CloudServer.fail("The name must not be empty");
            }
            device.name = name;
            return CloudServer.ok("Modified successfully", null);
        });
        // Body: a JSON list of ids; a deleted host's handsets stay, as top-level devices.
        cloud.routes.put("DELETE /api/devices", call -> {
            List<Device> doomed = new ArrayList<>();
            for (JsonElement id : JsonParser.parseString(call.body).getAsJsonArray()) {
                Device device = all.get(id.getAsLong());
                if (device == null || device.owner != call.user) {
                    return CloudServer.fail("Device not found");
                }
                doomed.add(device);
            }
            for (Device device : doomed) {
                remove(device);
            }
            return CloudServer.ok("Deleted successfully", null);
        });
        cloud.routes.put("GET /api/devices/{deviceId}/current-data", call -> {
            Device device = mine(call, "deviceId");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            List<Object> data = new ArrayList<>();
            for (Probe probe : device.probes) {
                Reading last = probe.last();
                data.add(CloudServer.map("deviceId", device.id, "probeId", probe.id, "paramId", probe.id,
                        "paramCode", probe.name.toLowerCase(), "paramKey", probe.number, "probeName", probe.name,
                        "monitorTime", last != null ? time(last.time) : null,
                        "paramValue", last != null ? show(device, probe, last.value) : null,
                        "unitCode", unit(device, probe), "dataType", 6));
            }
            return CloudServer.ok("success", data);
        });
        // Only classify 2 (the device settings) has parameters.
        cloud.routes.put("GET /api/devices/params", call -> {
            Device device = mine(call, "deviceId");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            List<Object> groups = new ArrayList<>();
            if ("2".equals(call.param("paramClassify"))) {
                groups.add(CloudServer.map("id", 2, "groupName", "Settings", "typeId", device.typeId, "paramList", params(device)));
            }
            return CloudServer.ok("success", groups);
        });
        // Body: a parameter (as listed) with the new value in paramDefault. data: 0 when applied,
        // 1 when waiting for an offline device to take it.
        cloud.routes.put("PUT /api/devices/params", call -> {
            Device device = mine(call, "deviceId");
            int key = (int) call.id("paramKey");
            String value = call.value("paramDefault");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            if (!suits(device, key, value)) {
                return CloudServer.fail("Invalid value");
            }
            device.params.put(key, value);
            return CloudServer.ok("Modified successfully", device.online ? 0 : 1);
        });
        cloud.routes.put("GET /api/devices/{deviceId}/firmware/latest", call -> {
            Device device = mine(call, "deviceId");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            if (device.version >= LATEST_FIRMWARE) {
                return CloudServer.fail("Already the latest version");
            }
            return CloudServer.ok("success", CloudServer.map("id", LATEST_FIRMWARE, "deviceTypeId", device.typeId,
                    "deviceTypeName", device.type, "latestVersionValue", LATEST_FIRMWARE, "latestVersionLabel", "V" + LATEST_FIRMWARE + ".0"));
        });
        cloud.routes.put("PUT /api/devices/{deviceId}/firmware", call -> {
            Device device = mine(call, "deviceId");
            long version = call.id("version");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            if (version <= device.version || version > LATEST_FIRMWARE) {
                return CloudServer.fail("No such version");
            }
            if (!device.online) {
                return CloudServer.fail("The device is offline");
            }
            device.version = (int) version;
            return CloudServer.ok("Update started", null);
        });
        // Body: deviceId and a saved city's cityId, or lat, lon and cityName.
        cloud.routes.put("PUT /api/devices/city", call -> {
            Device device = mine(call, "deviceId");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            if (call.value("cityId") != null) {
                Cities.City city = cloud.cities.find(call.user, call.id("cityId"));
                if (city == null) {
                    return CloudServer.fail("City not found");
                }
                device.cityId = city.id;
                device.cityName = city.name;
            } else {
                if (call.value("cityName") == null || call.value("lat") == null || call.value("lon") == null) {
                    return CloudServer.fail("City not found");
                }
                device.cityId = 0;
                device.cityName = call.value("cityName");
            }
            return CloudServer.ok("Saved successfully", null);
        });
        // Body: parentDeviceId and subDeviceId (a list); without subDeviceId every handset leaves.
        cloud.routes.put("POST /api/devices/disconnect", call -> {
            Device host = mine(call, "parentDeviceId");
            if (host == null) {
                return CloudServer.fail("Device not found");
            }
            List<Long> ids = new ArrayList<>();
            if (call.json().has("subDeviceId")) {
                for (JsonElement id : call.json().getAsJsonArray("subDeviceId")) {
                    ids.add(id.getAsLong());
                }
            }
            for (Device device : all.values()) {
                if (device.parent == host && (ids.isEmpty() || ids.contains(device.id))) {
                    device.parent = null;
                }
            }
            return CloudServer.ok("Disconnected", null);
        });
        // Every probe's readings between startTime and endTime (epoch seconds).
        cloud.routes.put("GET /api/devices/chart-data", call -> {
            Device device = mine(call, "deviceId");
            if (device == null) {
                return CloudServer.fail("Device not found");
            }
            List<Object> data = new ArrayList<>();
            for (Probe probe : device.probes) {
                List<Object> points = new ArrayList<>();
                for (Reading reading : between(probe, call)) {
                    points.add(CloudServer.map("value", show(device, probe, reading.value), "monitorTime", time(reading.time),
                            "upperLimit", show(device, probe, probe.upper), "lowerLimit", show(device, probe, probe.lower), "fault", false));
                }
                Reading last = probe.last();
                data.add(CloudServer.map("paramId", probe.id, "probeName", probe.name, "unitCode", unit(device, probe),
                        "unitName", unit(device, probe), "minValue", show(device, probe, probe.min), "maxValue", show(device, probe, probe.max),
                        "upperLimit", show(device, probe, probe.upper), "lowerLimit", show(device, probe, probe.lower),
                        "currentValue", last != null ? show(device, probe, last.value) : null, "probeDataList", points));
            }
            return CloudServer.ok("success", data);
        });
        cloud.routes.put("GET /api/devices/{deviceId}/probes/{probeId}/data", call -> {
            Device device = mine(call, "deviceId");
            Probe probe = device != null ? probe(device, call.id("probeId")) : null;
            if (probe == null) {
                return CloudServer.fail("Probe not found");
            }
            List<Object> data = new ArrayList<>();
            for (Reading reading : between(probe, call)) {
                data.add(CloudServer.map("monitorTime", time(reading.time), "paramValue", show(device, probe, reading.value),
                        "paramId", probe.id, "paramKey", probe.number, "paramCode", probe.name.toLowerCase(), "probeName", probe.name,
                        "unitCode", unit(device, probe), "unitName", unit(device, probe), "fault", false));
            }
            return CloudServer.ok("success", data);
        });
        cloud.routes.put("GET /api/devices/{deviceId}/probes/{probeId}/alarm-limit", call -> {
            Device device = mine(call, "deviceId");
            Probe probe = device != null ? probe(device, call.id("probeId")) : null;
            if (probe == null) {
                return CloudServer.fail("Probe not found");
            }
            return CloudServer.ok("success", CloudServer.map("deviceId", device.id, "probeId", probe.id,
                    "minValue", show(device, probe, probe.min), "maxValue", show(device, probe, probe.max), "precisionUnit", 1, "step", 1,
                    "lowerValue", show(device, probe, probe.lower), "upperValue", show(device, probe, probe.upper)));
        });
        // Body: deviceId, probeId and the limits sent (upperValue, lowerValue; temperatures in ℃).
        cloud.routes.put("PUT /api/devices/alarm-limit", call -> {
            Device device = mine(call, "deviceId");
            Probe probe = device != null ? probe(device, call.id("probeId")) : null;
            if (probe == null) {
                return CloudServer.fail("Probe not found");
            }
            String lower = call.value("lowerValue") != null ? call.value("lowerValue") : probe.lower;
            String upper = call.value("upperValue") != null ? call.value("upperValue") : probe.upper;
            try {
                double min = Double.parseDouble(probe.min);
                double max = Double.parseDouble(probe.max);
                if ((lower != null && (Double.parseDouble(lower) < min || Double.parseDouble(lower) > max))
                        || (upper != null && (Double.parseDouble(upper) < min || Double.parseDouble(upper) > max))
                        || (lower != null && upper != null && Double.parseDouble(lower) >= Double.parseDouble(upper))) {
                    return CloudServer.fail("The lower limit must be below the upper limit, both within the probe's range");
                }
            } catch (NumberFormatException notANumber) {
                return CloudServer.fail("Invalid value");
            }
            probe.lower = lower;
            probe.upper = upper;
            return CloudServer.ok("Saved successfully", null);
        });
    }

    private static Probe probe(Device device, long probeId) {
        for (Probe probe : device.probes) {
            if (probe.id == probeId) {
                return probe;
            }
        }
        return null;
    }

    /** A probe's readings between the call's startTime and endTime (epoch seconds), oldest first. */
    private static List<Reading> between(Probe probe, CloudServer.Call call) {
        long start = call.id("startTime") * 1000;
        long end = call.id("endTime") * 1000 + 999;
        List<Reading> readings = new ArrayList<>();
        for (Reading reading : probe.readings) {
            if (reading.time >= start && reading.time <= end) {
                readings.add(reading);
            }
        }
        return readings;
    }
}
