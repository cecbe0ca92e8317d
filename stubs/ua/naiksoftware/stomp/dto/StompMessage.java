// Stand-in for StompProtocolAndroid's StompMessage (JitPack only, not on Maven Central): one STOMP 1.2 frame.
package ua.naiksoftware.stomp.dto;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A frame: the command line, header lines "name:value", an empty line, the body and a NUL.
 */
public class StompMessage {

    public final String stompCommand;
    public final Map<String, String> headers;
    public final String payload;

    public StompMessage(String stompCommand, Map<String, String> headers, String payload) {
        this.stompCommand = stompCommand;
        this.headers = headers;
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public String getPayload() {
        return payload;
    }

    public String findHeader(String name) {
        return headers.get(name);
    }

    public String compile() {
        StringBuilder frame = new StringBuilder(stompCommand).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            frame.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append('\u0000').toString();
    }

    /**
     * The frame in data, or null for a heart-beat (end-of-line characters only). The first header
     * of a repeated name counts, as STOMP 1.2 says.
     */
    public static StompMessage from(String data) {
        String frame = data.replaceFirst("^[\r\n]+", "");
        if (frame.isEmpty()) {
            return null;
        }
        int end = frame.indexOf('\u0000');
        if (end >= 0) {
            frame = frame.substring(0, end);
        }
        Matcher blank = Pattern.compile("\r?\n\r?\n").matcher(frame);
        boolean found = blank.find();
        String head = found ? frame.substring(0, blank.start()) : frame;
        String body = found ? frame.substring(blank.end()) : "";
        String[] lines = head.split("\r?\n");
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        return new StompMessage(lines[0].trim(), headers, body);
    }
}
