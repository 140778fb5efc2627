package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An SMS message with its character and message counts.
 */
public class SmsMessage extends Entity implements Parcelable {
    /**
     * Text of the message.
     */
    private String text;

    private int characters;

    private int charactersleft;

    /**
     * Number of messages.
     */
    private int messages;

    /**
     * Initializes a new SMS message; the arguments set, in order, the characters,
     * charactersleft, messages and text properties.
     */
    public SmsMessage(int reserved, int characters, int messages, String text) {
        // Arguments are shifted against their names: reserved is stored as characters, and
        // characters is stored as charactersleft. Callers must pass values in that order.
        setCharacters(reserved);
        setCharactersleft(characters);
        setMessages(messages);
        setText(text);
    }

    /**
     * Fields are read as characters, charactersleft, messages and text, the order writeToParcel
     * writes them. Changing one side without the other misreads every later field.
     */
    protected SmsMessage(Parcel in) {
        characters = in.readInt();
        charactersleft = in.readInt();
        messages = in.readInt();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(characters);
        dest.writeInt(charactersleft);
        dest.writeInt(messages);
        dest.writeString(text);
    }

    /**
     * Parcel rebuilds messages through this field, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<SmsMessage> CREATOR = new Creator<SmsMessage>() {
        @Override
        public SmsMessage createFromParcel(Parcel in) {
            return new SmsMessage(in);
        }

        @Override
        public SmsMessage[] newArray(int size) {
            return new SmsMessage[size];
        }
    };

    /**
     * The characters property.
     * @return The characters property.
     */
    public int getCharacters() {
        return characters;
    }

    /**
     * The charactersleft property.
     * @return The charactersleft property.
     */
    public int getCharactersleft() {
        return charactersleft;
    }

    /**
     * Number of messages.
     * @return Number of messages.
     */
    public int getMessages() {
        return messages;
    }

    /**
     * Text of the SMS message.
     *
     * @return String representation of the message content.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the characters property.
     *
     * @param characters The characters property.
     */
    public void setCharacters(int characters) {
        this.characters = characters;
    }

    public void setCharactersleft(int charactersleft) {
        this.charactersleft = charactersleft;
    }

    /**
     * Sets number of messages.
     *
     * @param messages Number of messages.
     */
    public void setMessages(int messages) {
        this.messages = messages;
    }

    /**
     * Sets text of the SMS message.
     */
    public void setText(String text) {
        this.text = text;
    }
}
