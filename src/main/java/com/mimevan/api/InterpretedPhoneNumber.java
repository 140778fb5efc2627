package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Represents parsed phone number by given country specification and
 * formatting rules.
 */
public class InterpretedPhoneNumber extends Entity implements Parcelable{
    /**
     * Constant parcelable engine.
     */
    public static final Creator<InterpretedPhoneNumber> CREATOR = new Creator<InterpretedPhoneNumber>() {

        @Override
        public InterpretedPhoneNumber createFromParcel(Parcel parcel) {
            // Reads through the protected Parcel constructor, so a parcel written by writeToParcel
            // comes back with the same field values.
            return new InterpretedPhoneNumber(parcel);
        }

        @Override
        public InterpretedPhoneNumber[] newArray(int size) {
            return new InterpretedPhoneNumber[size];
        }
    };

    /**
     * Country and type of the number.
     */
    private String countryCode;
    private String areaName;
    private Type type;
    /**
     * Localized phone number, and cursor position.
     */
    private String formatted;
    private int cursor;
    /**
     * Valid flag indicating if number was possible.
     */
    private boolean valid;

    /**
     * Details of the call and sms rates.
     */
    private Money callRate;

    private Money smsRate;

    /**
     * Optional, available timezones.
     */
    private List<String> timezones;

    /**
     * Instantiates a new interpreted phone number.
     *
     * @param countryCode the country code
     * @param areaName    the area name
     * @param formatted   the formatted
     * @param type        the type
     * @param callRate    the call rate
     * @param smsRate     the sms rate
     * @param cursor      the cursor
     * @param isValid     the is valid
     * @param timeZones   the time zones
     */
    public InterpretedPhoneNumber(String countryCode, String areaName, String formatted, Type type, Money callRate, Money smsRate, int cursor, boolean isValid, List<String> timeZones) {
        // Setters only assign, so the order here has no effect. type may be null, which
        // writeToParcel stores as -1.
        setCountryCode(countryCode);
        setAreaName(areaName);
        setFormatted(formatted);
        setCallRate(callRate);
        setSmsRate(smsRate);
        setType(type);
        setCursor(cursor);
        setValid(isValid);
        setTimezones(timeZones);
    }

    /**
     * Instantiates a new interpreted phone number.
     *
     * @param countryCode the country code
     * @param areaName    the area name
     * @param formatted   the formatted
     * @param type        the type key
     * @param callRate    the call rate
     * @param smsRate     the sms rate
     * @param cursor      the cursor
     * @param isValid     the is valid
     * @param timeZones   the time zones
     */
    protected InterpretedPhoneNumber(String countryCode, String areaName, String formatted, int type, Money callRate, Money smsRate, int cursor, boolean isValid, List<String> timeZones) {
        // Type starts as kUnknown and is replaced only when some constant's key equals the given
        // int. An unmatched value, for example 7, leaves kUnknown in place rather than failing.
        this(countryCode, areaName, formatted, Type.kUnknown, callRate, smsRate, cursor, isValid, timeZones);
        for (Type t : Type.values()) {
            if (t.getKey() == type) {
                setType(t);
                break;
            }
        }
    }

    /**
     * Instantiates a new interpreted phone number.
     *
     * @param parcel the parcel
     */
    protected InterpretedPhoneNumber(Parcel parcel) {
        // Fields are read in exactly the order writeToParcel writes them: three strings, two Money
        // values, type, cursor, valid flag, time zones. Changing one side without the other shifts
        // every later field.
        countryCode = parcel.readString();
        areaName = parcel.readString();
        formatted = parcel.readString();
        callRate = parcel.readParcelable(Money.class.getClassLoader());
        // Both rates are read with Money's class loader, so they must be Money instances or null
        // when written.
        smsRate = parcel.readParcelable(Money.class.getClassLoader());
        int typeInt = parcel.readInt();
        // -1 marks a null type. Any other value is an ordinal, not a key; a value outside the
        // enum's range throws ArrayIndexOutOfBoundsException.
        type = typeInt == -1 ? null : Type.values()[typeInt];
        cursor = parcel.readInt();
        // Any non-zero byte reads as true, matching the 1/0 written by writeToParcel.
        valid = parcel.readByte() != 0;
        timezones = parcel.createStringArrayList();
    }

    /**
     * Gets the area name.
     *
     * @return the area name
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * Sets the area name.
     *
     * @param areaName the new area name
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Gets the call rate.
     *
     * @return the call rate
     */
    public Money getCallRate() {
        return callRate;
    }

    /**
     * Sets the call rate.
     *
     * @param callRate the new call rate
     */
    public void setCallRate(Money callRate) {
        this.callRate = callRate;
    }

    /**
     * Gets the country code.
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Sets the country code.
     *
     * @param countryCode the new country code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Gets the cursor.
     *
     * @return the cursor
     */
    public int getCursor() {
        return cursor;
    }

    /**
     * Sets the cursor.
     *
     * @param cursor the new cursor
     */
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * Gets the formatted.
     *
     * @return the formatted
     */
    public String getFormatted() {
        return formatted;
    }

    /**
     * Sets the formatted.
     *
     * @param formatted the new formatted
     */
    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

    /**
     * Gets the sms rate.
     *
     * @return the sms rate
     */
    public Money getSmsRate() {
        return smsRate;
    }

    /**
     * Sets the sms rate.
     *
     * @param smsRate the new sms rate
     */
    public void setSmsRate(Money smsRate) {
        this.smsRate = smsRate;
    }

    /**
     * Gets the time zones.
     *
     * @return the time zones
     */
    public List<String> getTimezones() {
        return timezones;
    }

    /**
     * Sets the time zones.
     *
     * @param timeZones the new time zones
     */
    public void setTimezones(List<String> timeZones) {
        this.timezones = timeZones;
    }

    /**
     * Gets the type.
     *
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * Sets the type.
     *
     * @param type the new type
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Checks if is valid.
     *
     * @return true, if is valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Sets the valid.
     *
     * @param valid the new valid
     */
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(countryCode);
        parcel.writeString(areaName);
        parcel.writeString(formatted);
        parcel.writeParcelable(callRate, i);
        parcel.writeParcelable(smsRate, i);
        // Writes the ordinal, not getKey(). With the current constants both agree (kMobile is
        // ordinal 2 and key 2), but reordering or inserting constants would change how parcels
        // written earlier are read back.
        parcel.writeInt(type == null ? -1 : type.ordinal());
        parcel.writeInt(cursor);
        parcel.writeByte(valid ? (byte) 1 : (byte) 0);
        parcel.writeStringList(timezones);
    }

    /**
     * The Enum Type.
     */
    public enum Type {
        /**
         * The k unknown.
         */
        kUnknown(0),
        /**
         * The k fixed line.
         */
        kFixedLine(1),
        /**
         * The k mobile.
         */
        kMobile(2);

        /**
         * Key used by the int-type constructor to pick a constant; it is independent of the
         * ordinal used for parcelling.
         */
        private int key;

        Type(int key) {
            this.key = key;
        }


        /**
         * Gets the key.
         *
         * @return the key
         */
        public int getKey() {
            return this.key;
        }
    }
}
