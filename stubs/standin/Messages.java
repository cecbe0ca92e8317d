// Stand-in for the maker's cloud: alarm messages (made when a stored reading crosses a probe's
// limits), the push contacts and the app's push channel of each account.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Messages {

    public static class Alarm {
        public String alarmName;
        public String alarmTime;
        public String alarmMessage;
    }

    /** Each account's alarms, oldest first. */
    public final Map<CloudServer.User, List<Alarm>> alarms = new LinkedHashMap<>();
    /** Each account's push contacts: name, email, pushState. */
    public final Map<CloudServer.User, List<Map<String, Object>>> contacts = new LinkedHashMap<>();
    /** Each account's reported app channel (channelId, appType, appDepartment, switchState). */
    public final Map<CloudServer.User, Map<String, String>> channels = new LinkedHashMap<>();

    public Messages(CloudServer cloud) {
        // Newest first, rows per page.
        cloud.routes.put("GET /api/alarms", call -> {
            List<Alarm> all = alarms.getOrDefault(call.user, new ArrayList<>());
            long page = Math.max(1, call.id("page"));
            long rows = call.id("rows") > 0 ? call.id("rows") : 20;
            List<Object> list = new ArrayList<>();
            for (long i = all.size() - 1 - (page - 1) * rows; i >= 0 && i >= all.size() - page * rows; i--) {
                Alarm alarm = all.get((int) i);
                list.add(CloudServer.map("alarmName", alarm.alarmName, "alarmTime", alarm.alarmTime, "alarmMessage", alarm.alarmMessage));
            }
            return CloudServer.ok("success", CloudServer.map("list", list, "total", all.size(), "pageNum", page,
                    "isLastPage", page * rows >= all.size()));
        });
        cloud.routes.put("GET /api/push-setting", call ->
                CloudServer.ok("success", CloudServer.map("contact", contacts.getOrDefault(call.user, new ArrayList<>()))));
        // Body: {contact: [{name, email, pushState}]}, at most five; a contact that gets pushes
        // needs an e-mail address.
        cloud.routes.put("PUT /api/push-setting", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            if (call.json().has("contact")) {
                for (JsonElement element : call.json().getAsJsonArray("contact")) {
                    JsonObject contact = element.getAsJsonObject();
                    String email = contact.has("email") ? contact.get("email").getAsString() : "";
                    boolean push = contact.has("pushState") && contact.get("pushState").getAsBoolean();
                    if (push && !email.contains("@")) {
                        return CloudServer.fail("Invalid e-mail address");
                    }
                    list.add(CloudServer.map("name", contact.has("name") ? contact.get("name").getAsString() : "", "email", email, "pushState", push));
                }
            }
            if (list.size() > 5) {
                return CloudServer.fail("At most five contacts");
            }
            contacts.put(call.user, list);
            return CloudServer.ok("Saved successfully", null);
        });
        cloud.routes.put("POST /api/app-channel", call -> {
            if (call.value("channelId") == null) {
                return CloudServer.fail("No channel");
            }
            Map<String, String> channel = new LinkedHashMap<>();
            for (String name : new String[]{"channelId", "appType", "appDepartment", "switchState"}) {
                channel.put(name, call.value(name));
            }
            channels.put(call.user, channel);
            return CloudServer.ok("success", null);
        });
    }

    /** Called by Devices when a reading crosses a probe's limits. */
    public Alarm addAlarm(Devices.Device device, Devices.Probe probe, Devices.Reading reading) {
        Alarm alarm = new Alarm();
        boolean high = probe.upper != null && reading.value > Double.parseDouble(probe.upper);
        String unit = Devices.unit(device, probe);
        alarm.alarmName = device.name + " " + probe.name + " alarm";
        alarm.alarmTime = Devices.time(reading.time);
        alarm.alarmMessage = probe.name + " " + Devices.show(device, probe, reading.value) + unit + " is "
                + (high ? "above the upper limit " + Devices.show(device, probe, probe.upper) : "below the lower limit " + Devices.show(device, probe, probe.lower)) + unit;
        alarms.computeIfAbsent(device.owner, nobody -> new ArrayList<>()).add(alarm);
        return alarm;
    }
}
