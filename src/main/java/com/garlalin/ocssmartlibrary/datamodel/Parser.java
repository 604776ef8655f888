package com.garlalin.ocssmartlibrary.datamodel;

import java.util.ArrayList;

/**
 * Parser of the hex frames read from the lock log. One event frame is 15 bytes: unix time (4),
 * 20 RFU bits and the user code length (3), user code digits (4), event code, battery level,
 * lock number and flags (1 each).
 */
public class Parser {

    /**
     * Hex digits of one event frame
     */
    private static final int EVENT_FRAME_LENGTH = 30;

    private static final int MAX_USER_CODE_LENGTH = 8;

    private static final Parser PARSER = new Parser();

    private Parser() {
        // single instance
    }

    /**
     * @return the parser
     */
    public static Parser getParser() {
        return PARSER;
    }

    /**
     * Parse one event frame
     *
     * @param frame hex text of one event
     * @return the event, or null if the frame is incorrect
     */
    public Event parseEvent(String frame) {
        if (frame == null || frame.length() != EVENT_FRAME_LENGTH || !isHex(frame))
            return null;
        int userCodeLength = hexValue(frame, 13, 14);
        if (userCodeLength > MAX_USER_CODE_LENGTH)
            return null;
        return new Event(Long.parseLong(frame.substring(0, 8), 16),
                frame.substring(14, 14 + userCodeLength),
                userCodeLength,
                hexValue(frame, 22, 24),
                hexValue(frame, 24, 26),
                hexValue(frame, 26, 28),
                (hexValue(frame, 28, 30) & 1) == 1);
    }

    /**
     * Parse a whole log frame
     *
     * @param frame hex text of the events back to back
     * @return the events in frame order, or null if the frame is incorrect
     */
    public ArrayList<Event> parseEventList(String frame) {
        if (frame == null || frame.length() % EVENT_FRAME_LENGTH != 0)
            return null;
        ArrayList<Event> events = new ArrayList<>();
        for (int i = 0; i < frame.length(); i += EVENT_FRAME_LENGTH) {
            Event event = parseEvent(frame.substring(i, i + EVENT_FRAME_LENGTH));
            if (event == null)
                return null;
            events.add(event);
        }
        return events;
    }

    private static boolean isHex(String frame) {
        return frame.matches("[0-9a-fA-F]*");
    }

    private static int hexValue(String frame, int start, int end) {
        return Integer.parseInt(frame.substring(start, end), 16);
    }
}
