package com.garlalin.ocssmartlibrary.datamodel;

import com.garlalin.ocssmartlibrary.exceptions.IncorrectFrameException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Data model that contains lock events info
 */
public class Event {
    /**
     * Event codes are matched by value against the code parsed from a frame. They are not
     * contiguous, so add new ones here and to the check methods below.
     */
    public final static int EV_USER_OPENING = 16;
    public final static int EV_USER_CLOSING = 18;
    public final static int EV_MASTER_OPENING = 17;
    public final static int EV_MASTER_CLOSING = 83;
    public final static int EV_MASTER_OPENING_KEYPAD = 67;
    public final static int EV_MASTER_CLOSING_KEYPAD = 68;
    public final static int EV_TIME_ADVANCE = 3;
    public final static int EV_TIME_DELAY = 4;
    public final static int EV_MECHANICAL_FAILURE = 9;
    public final static int EV_NON_VALID_CARD = 39;
    public final static int EV_NON_VALID_MASTER_CODE = 32;
    public final static int EV_OCCUPIED_CARD = 38;
    public final static int EV_INITIALIZATION = 21;
    public final static int EV_AUTOMATIC_OPENING = 82;
    public final static int EV_TIMED_OUT_CODE = 34;
    public final static int EV_FULL_CARD = 85;
    public final static int EV_LOW_BATTERY = 84;
    public final static int EV_AUTOMATIC_OPEN_RENT_TIME = 23;
    public final static int EV_USER_OPENING_KEYPAD = 65;
    public final static int EV_USER_CLOSING_KEYPAD = 66;
    public final static int EV_ERASE_BT = 134;
    public final static int EV_LOCK_RELEASED = 151;

    /**
     * Comparator to sort by time so it show from most recent to less recent
     */
    private static Comparator<Event> BY_TIMESTAMP_DESC = (e1, e2) -> Long.compare(e2.getTimestamp(), e1.getTimestamp());

    /**
     * Unix time stamp and 20 bits ( RFU )
     */
    private long timestamp;

    /**
     * EVT_CODE or CARD_CODE
     */
    private String userCode;
    /**
     * 0 – 8 number of digits in user_code
     */
    private int userCodeLength;
    /**
     * Event Code
     */
    private int eventCode;
    /**
     * Battery Level
     */
    private int battery;
    /**
     * Lock Number
     */
    private int lockNumber;
    /**
     * Event lock type flag, true if code comes from a keypad
     */
    private boolean lockTypeFlag;

    /**
     * Package-private: code outside the package obtains Events through getEventFromFrame or
     * getLockEventsListFromFrame.
     */
    Event(long timestamp, String userCode, int userCodeLength, int eventCode, int battery, int lockNumber, boolean isCodeFromKeypad) {
        this.timestamp = timestamp;
        this.userCode = userCode;
        this.userCodeLength = userCodeLength;
        this.eventCode = eventCode;
        this.battery = battery;
        this.lockNumber = lockNumber;
        this.lockTypeFlag = isCodeFromKeypad;
    }

    /**
     * Get a lock event from frame
     *
     * @param frame stored in lock log
     * @return Event stored in the lock log
     * @throws IncorrectFrameException if is a incorrect frame
     */
    public static Event getEventFromFrame(String frame) throws IncorrectFrameException {
        Parser parser = Parser.getParser();
        Event evento = parser.parseEvent(frame);
        // A null parse result means the frame was rejected and is reported as
        // IncorrectFrameException.
        if (evento != null)
            return evento;
        else
            throw new IncorrectFrameException();
    }

    /**
     * Parser method to extract all events stored in the log of the lock
     *
     * @param frame containing entire event log
     * @return List of events
     * @throws IncorrectFrameException if is a incorrect frame
     */
    public static ArrayList<Event> getLockEventsListFromFrame(String frame) throws IncorrectFrameException {
        Parser parser = Parser.getParser();
        ArrayList<Event> listaEventos = parser.parseEventList(frame);
        if (listaEventos != null) {
            // Sorts the parsed list in place, newest first. Collections.sort is stable, so events
            // with equal timestamps keep their parsed order.
            Collections.sort(listaEventos, BY_TIMESTAMP_DESC);
            return listaEventos;
        } else {
            throw new IncorrectFrameException();
        }
    }

    /**
     * Battery level
     *
     * @return Battery Level
     */
    public int getBattery() {
        return battery;
    }

    /**
     * Date of the event
     *
     * @return Date
     */
    public Date getDate() {
        // Treats timestamp as seconds since the epoch, e.g. 60 becomes 60000 ms.
        return new Date(timestamp * 1000);
    }

    /**
     * Get the event code
     *
     * @return Event code
     */
    public int getEventCode() {
        return eventCode;
    }

    /**
     * Lock number which the event were generated
     *
     * @return Lock Number
     */
    public int getLockNumber() {
        return lockNumber;
    }

    /**
     * Get the type of the lock.
     *
     * @return 1 if the event was generated from a keypad or 2 if it wasn't
     */
    public int getLockType() {
        // 1 when the code came from a keypad, 2 otherwise; no other value is returned.
        if (lockTypeFlag) return 1;
        return 2;
    }

    /**
     * Timestamp being processed
     *
     * @return Generator timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Code that was used in the event, can be Event Code or Card Code
     *
     * @return Event or Card Code
     */
    public String getUserCode() {
        return userCode;
    }

    /**
     * Number digits in the user code,
     *
     * @return User code length
     */
    public int getUserCodeLength() {
        return userCodeLength;
    }

    /**
     * Check if the event was a master one.
     *
     * @return true if it is a master opening or closing event
     */
    public boolean isMasterEvent() {
        // Includes the keypad master opening and closing codes as well as the plain ones.
        return (eventCode == EV_MASTER_OPENING || eventCode == EV_MASTER_CLOSING || eventCode == EV_MASTER_OPENING_KEYPAD || eventCode == EV_MASTER_CLOSING_KEYPAD);
    }

    /**
     * Returns if event is a success event
     *
     * @return True if is a success event, false if is a failure event
     */
    public boolean isSuccessEvent() {
        // Only these six codes count as success. The keypad opening and closing codes (65–68) and
        // all other codes return false.
        return eventCode == EV_USER_OPENING || eventCode == EV_USER_CLOSING || eventCode == EV_MASTER_OPENING || eventCode == EV_MASTER_CLOSING || eventCode == EV_INITIALIZATION || eventCode == EV_LOCK_RELEASED;
    }

    /**
     * Check if the event is generated with a user code
     *
     * @return true if is generated with a code
     */
    public boolean isUserCodeEvent() {
        // Covers both successful and rejected codes (full, invalid, timed-out or occupied card or
        // code), since each was triggered by presenting a code.
        return (eventCode == EV_USER_OPENING || eventCode == EV_USER_CLOSING || eventCode == EV_MASTER_OPENING || eventCode == EV_MASTER_CLOSING || eventCode == EV_USER_OPENING_KEYPAD || eventCode == EV_USER_CLOSING_KEYPAD || eventCode == EV_MASTER_OPENING_KEYPAD || eventCode == EV_MASTER_CLOSING_KEYPAD || eventCode == EV_FULL_CARD || eventCode == EV_NON_VALID_MASTER_CODE || eventCode == EV_TIMED_OUT_CODE || eventCode == EV_OCCUPIED_CARD || eventCode == EV_NON_VALID_CARD);
    }

}
