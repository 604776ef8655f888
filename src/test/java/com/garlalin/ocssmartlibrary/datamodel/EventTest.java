/*
 * Checks that Event parses hexadecimal frame strings into event code, date, user code and its
 * length, battery, lock number and type, and the success, user-code and master flags. The strings
 * may hold one event or a concatenated log, and malformed frames must raise
 * IncorrectFrameException.
 */
package com.garlalin.ocssmartlibrary.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.garlalin.ocssmartlibrary.exceptions.IncorrectFrameException;

import org.junit.Test;

import java.time.Instant;
import java.util.List;

public class EventTest {

    /**
     * Each frame is 30 hexadecimal characters, and concatenating them forms a two-entry log.
     */
    private static final String USER_OPENING = "6553F1000000041234FFFF10570301";
    private static final String MASTER_CLOSING = "6553FF100000080A1B2C3D53560300";

    @Test
    public void logIsParsedNewestFirst() throws Exception {
        List<Event> events = Event.getLockEventsListFromFrame(USER_OPENING + MASTER_CLOSING);

        // The log comes back newest first, so the frame appended last, MASTER_CLOSING, is at index
        // 0 and USER_OPENING is at index 1.
        assertEquals(2, events.size());
        Event master = events.get(0);
        assertEquals(83, master.getEventCode());
        assertEquals("0A1B2C3D", master.getUserCode());
        assertEquals(8, master.getUserCodeLength());
        assertEquals(86, master.getBattery());
        assertEquals(3, master.getLockNumber());
        assertEquals(2, master.getLockType());
        assertTrue(master.isMasterEvent());
        assertEquals(16, events.get(1).getEventCode());
    }

    @Test
    public void singleEventIsParsed() throws Exception {
        Event event = Event.getEventFromFrame(USER_OPENING);

        assertEquals(16, event.getEventCode());
        assertEquals(Instant.parse("2023-11-14T22:13:20Z"), event.getDate().toInstant());
        assertEquals("1234", event.getUserCode());
        assertEquals(4, event.getUserCodeLength());
        assertEquals(87, event.getBattery());
        assertEquals(3, event.getLockNumber());
        assertEquals(1, event.getLockType());
        assertTrue(event.isSuccessEvent());
        assertTrue(event.isUserCodeEvent());
        assertFalse(event.isMasterEvent());
    }

    @Test
    public void incorrectFramesAreRejected() {
        // The malformed variants are two characters short, hold the non-hexadecimal digit G, or
        // have the run 000004 changed to 000009.
        String[] incorrect = {USER_OPENING.substring(2), USER_OPENING.replace('F', 'G'), USER_OPENING.replace("000004", "000009")};
        for (String frame : incorrect) {
            assertThrows(frame, IncorrectFrameException.class, () -> Event.getEventFromFrame(frame));
            // A valid frame placed first doesn't rescue the log, because the bad entry still makes
            // the whole parse throw.
            assertThrows(frame, IncorrectFrameException.class, () -> Event.getLockEventsListFromFrame(MASTER_CLOSING + frame));
        }
    }
}
