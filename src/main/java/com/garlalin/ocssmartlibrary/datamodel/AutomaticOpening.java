package com.garlalin.ocssmartlibrary.datamodel;

import com.garlalin.ocssmartlibrary.utils.BinaryHelper;

/**
 * Automatic opening settings of a lock and their packing into the byte frame and the hex form.
 */
public class AutomaticOpening {

    private int mode = 1;
    private int type = 2;
    private long delay = 0;
    private long timeout = 0;
    private int hour = 0;
    private int minute = 0;
    private boolean monday = false;
    private boolean tuesday = false;
    private boolean wednesday = false;
    private boolean thursday = false;
    private boolean friday = false;
    private boolean saturday = false;
    private boolean sunday = false;
    private boolean enabled = false;

    /**
     * Defaults: mode 1, type 2, zero delay, timeout and time, no weekdays, not enabled.
     */
    private AutomaticOpening() {
        // internal constructor
    }

    /**
     * Automatic opening constructor
     *
     * @param hour      Hour of the automatic opening
     * @param minutes   Minutes of the automatic opening
     * @param monday    Monday flag
     * @param tuesday   Tuesday flag
     * @param wednesday Wednesday flag
     * @param thursday  Thursday flag
     * @param friday    Friday flag
     * @param saturday  Saturday flag
     * @param sunday    Sunday flag
     */
    public AutomaticOpening(int hour, int minutes, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
        // Type 1 marks a programmed opening; the default constructor leaves type 2.
        this.type = 1; // programmed
        // 3,000,000,000 is above the int maximum, so it needs the long literal; it still fits in
        // the four bytes it is packed into.
        this.timeout = 3000000000L;

        this.hour = hour;
        this.minute = minutes;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.sunday = sunday;
    }

    /**
     * Automatic opening constructor by default
     *
     * @return Default automatic opening data
     */
    static AutomaticOpening createDefault() {
        return new AutomaticOpening();
    }

    byte[] toBytes() {
        // Layout: byte 0 mode, type and the first hour bits; byte 1 the remaining hour bits and
        // minute; bytes 2–5 delay; bytes 6–9 timeout; byte 10 flags.
        byte[] resultBytes = new byte[11];

        // disabled flag
        boolean[] modeBits = BinaryHelper.getBooleanBitMapFromInt(mode);
        // Z delay time
        boolean[] typeBits = BinaryHelper.getBooleanBitMapFromInt(type);
        // hour
        boolean[] hourBits = BinaryHelper.getBooleanBitMapFromInt(hour);
        // minute
        boolean[] minuteBits = BinaryHelper.getBooleanBitMapFromInt(minute);
        // flag mode
        // type min.
        // hour actual
        // Byte 0 takes mode map entries 5–7, type entries 6–7 and hour entries 3–5. The hour
        // continues with entries 6–7 in byte 1, five entries in all.
        resultBytes[0] = BinaryHelper.getByteFromBits(modeBits[5], modeBits[6], modeBits[7], typeBits[6], typeBits[7], hourBits[3], hourBits[4], hourBits[5]);

        // hour min.
        // minute actual
        // The minute uses map entries 2–7, six in all.
        resultBytes[1] = BinaryHelper.getByteFromBits(hourBits[6], hourBits[7], minuteBits[2], minuteBits[3], minuteBits[4], minuteBits[5], minuteBits[6], minuteBits[7]);

        // Delay goes through a four-byte hex string, so it always fills exactly bytes 2–5.
        byte[] delayBytes = BinaryHelper.fromHexToBytes(BinaryHelper.fromLongToHex4Bytes(delay));
        resultBytes[2] = delayBytes[0];
        resultBytes[3] = delayBytes[1];
        resultBytes[4] = delayBytes[2];
        resultBytes[5] = delayBytes[3];

        byte[] timeoutBytes = BinaryHelper.fromHexToBytes(BinaryHelper.fromLongToHex4Bytes(timeout));
        // Timeout fills bytes 6–9 the same way.
        resultBytes[6] = timeoutBytes[0];
        resultBytes[7] = timeoutBytes[1];
        resultBytes[8] = timeoutBytes[2];
        resultBytes[9] = timeoutBytes[3];

        // enabled flag
        // Monday flag
        // Tuesday flag
        // Wednesday flag
        // Thursday flag
        // Friday flag
        // Saturday flag
        // Sunday flag
        // Flag order is enabled first, then Monday to Sunday. It matches the first byte of
        // getStringJsonFormatAutoOpen.
        resultBytes[10] = BinaryHelper.getByteFromBits(enabled, monday, tuesday, wednesday, thursday, friday, saturday, sunday);

        return resultBytes;
    }

    /**
     * Automatic opening data in string Json format
     *
     * @return Automatic opening data in string Json format
     */
    public String getStringJsonFormatAutoOpen() {
        // Three bytes: flags, minute, hour. The minute comes before the hour here, unlike toBytes.
        byte[] actualDataAutoOpening = new byte[3];
        actualDataAutoOpening[0] = BinaryHelper.getByteFromBits(enabled, monday, tuesday, wednesday, thursday, friday, saturday, sunday); // Flags
        // The cast keeps only the low 8 bits of minute and hour.
        actualDataAutoOpening[1] = (byte) minute;
        actualDataAutoOpening[2] = (byte) hour;
        return BinaryHelper.fromBytesToHex(actualDataAutoOpening);
    }

    /**
     * Time formatted
     *
     * @return Time formatted
     */
    public String getTimeFormatted() {
        StringBuilder sbTimePrograming = new StringBuilder();
        // Pads each part to two digits, e.g. hour 7 and minute 5 give "07:05".
        if (hour < 10) sbTimePrograming.append("0");
        sbTimePrograming.append(hour);
        sbTimePrograming.append(":");
        if (minute < 10) sbTimePrograming.append("0");
        sbTimePrograming.append(minute);
        return sbTimePrograming.toString();
    }

    /**
     * Friday flag
     *
     * @return Friday flag
     */
    public boolean isFri() {
        return friday;
    }

    /**
     * Monday flag
     *
     * @return Monday flag
     */
    public boolean isMon() {
        return monday;
    }

    /**
     * Saturday flag
     *
     * @return Saturday flag
     */
    public boolean isSat() {
        return saturday;
    }

    /**
     * Sunday flag
     *
     * @return Sunday flag
     */
    public boolean isSun() {
        return sunday;
    }

    /**
     * Thursday flag
     *
     * @return Thursday flag
     */
    public boolean isThu() {
        return thursday;
    }

    /**
     * Tuesday flag
     *
     * @return Tuesday flag
     */
    public boolean isTue() {
        return tuesday;
    }

    /**
     * Wednesday flag
     *
     * @return Wednesday flag
     */
    public boolean isWed() {
        return wednesday;
    }
}
