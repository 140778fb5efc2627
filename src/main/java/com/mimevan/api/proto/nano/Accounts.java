/*
 * Serializes a list of account descriptions to and from the protocol buffer wire format using the
 * nano runtime. Accounts holds a repeated field 1 of nested AccountDescription messages. In both
 * classes, writeTo and computeSerializedSize must skip and include exactly the same fields, so the
 * size the runtime computes matches the bytes written. Parsing loops over tags in mergeFrom until
 * the input ends, filling a fresh instance built by clear, and each parseFrom entry point starts
 * from such an instance.
 */
package com.mimevan.api.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class Accounts extends MessageNano {

    /**
     * One account entry with six fields; method and uid are always written, while the four other
     * strings are written only when non-empty.
     */
    public static final class AccountDescription extends MessageNano {

        /**
         * Allowed values for method; mergeFrom accepts only these four and ignores any other
         * number.
         */
        public static final int kCredentials = 0;

        public static final int kMobile = 1;

        public static final int kFacebook = 2;

        public static final int kPasscode = 3;

        private static volatile AccountDescription[] _emptyArray;

        /**
         * Returns one shared zero-length array, created on first call under the runtime's
         * lazy-init lock; the volatile field and second null check stop two threads from each
         * building one.
         */
        public static AccountDescription[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AccountDescription[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * One of [Credentials, Mobile, Facebook, Passcode]
         *
         * Type of method:
         *     int32
         */
        public int method;

        /**
         * unique user identifier
         *
         * Type of uid:
         *     string
         */
        public String uid;

        /**
         * User name
         *
         * Type of name:
         *     string
         */
        public String name;

        /**
         * User email
         *
         * Type of email:
         *     string
         */
        public String email;

        /**
         * User photo url
         *
         * Type of photoUrl:
         *     string
         */
        public String photoUrl;

        /**
         * User user name
         *
         * Type of username:
         *     string
         */
        public String username;

        public AccountDescription() {
            clear();
        }

        /**
         * Resets every field to its default and marks the cached size as unknown (-1) so the next
         * size request recomputes it; the constructor calls this so a new instance starts with
         * non-null strings.
         */
        public AccountDescription clear() {
            method = 0;
            uid = "";
            name = "";
            email = "";
            photoUrl = "";
            username = "";
            cachedSize = -1;
            return this;
        }

        /**
         * Sums the encoded size of each field that writeTo emits, using the same conditions, so
         * the two must change together.
         */
        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeInt32Size(1, method);
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(2, uid);
            // Empty strings are the default and are left off the wire; a reader that gets no field
            // 3 keeps name as empty.
            if (!name.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(3, name);
            }
            if (!email.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(4, email);
            }
            if (!photoUrl.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(5, photoUrl);
            }
            if (!username.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(6, username);
            }
            return size;
        }

        /**
         * Reads tags until the end of input. Each tag is the field number shifted left three bits
         * plus the wire type, so 8 is field 1 as a varint and 18, 26, 34, 42, 50 are fields 2 to 6
         * as length-delimited strings.
         */
        @Override
        public AccountDescription mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown fields are skipped; the loop stops early only when the runtime
                        // reports a tag it cannot skip, such as the end of a group.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 8: {
                        int value = input.readInt32();
                        // A number outside 0 to 3 is read but ignored, so method keeps its earlier
                        // value, 0 on a fresh instance.
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.method = value;
                                break;
                        }
                        break;
                    }
                    case 18: {
                        this.uid = input.readString();
                        break;
                    }
                    case 26: {
                        this.name = input.readString();
                        break;
                    }
                    case 34: {
                        this.email = input.readString();
                        break;
                    }
                    case 42: {
                        this.photoUrl = input.readString();
                        break;
                    }
                    case 50: {
                        this.username = input.readString();
                        break;
                    }
                }
            }
        }

        public static AccountDescription parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new AccountDescription() .mergeFrom(input);
        }

        /**
         * Throws InvalidProtocolBufferNanoException when the bytes do not form a valid message.
         */
        public static AccountDescription parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new AccountDescription(), data);
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            // Fields 1 and 2 are written even at their defaults, so an all-default entry still has
            // a nonzero size.
            output.writeInt32(1, this.method);
            output.writeString(2, this.uid);
            if (!name.equals("")) {
                output.writeString(3, this.name);
            }
            if (!email.equals("")) {
                output.writeString(4, this.email);
            }
            if (!photoUrl.equals("")) {
                output.writeString(5, this.photoUrl);
            }
            if (!username.equals("")) {
                output.writeString(6, this.username);
            }
            super.writeTo(output);
        }
    }

    private static volatile Accounts[] _emptyArray;

    public static Accounts[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new Accounts[0];
                }
            }
        }
        return _emptyArray;
    }


    /**
     * Each entry is encoded as field 1; null elements are skipped when sizing and writing, so they
     * vanish on a round trip.
     */
    public AccountDescription[] descriptions;

    public Accounts() {
        clear();
    }

    public Accounts clear() {
        // Uses the shared empty array instead of null; mergeFrom also accepts a null array and
        // treats it as empty.
        descriptions = AccountDescription.emptyArray();
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (descriptions != null && descriptions.length > 0) {
            for (int i = 0; i < descriptions.length; i++) {
                AccountDescription element = descriptions[i];
                if (element != null) {
                    size += com.google.protobuf.nano.CodedOutputByteBufferNano
                            .computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public Accounts mergeFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default: {
                    if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
                // Tag 10 is field 1, length-delimited. getRepeatedFieldArrayLength counts this
                // entry and the tag-10 entries directly after it, then returns to the current
                // position, so the whole run is appended in one new array after any entries
                // already present.
                case 10: {
                    int arrayLength = com.google.protobuf.nano.WireFormatNano
                            .getRepeatedFieldArrayLength(input, 10);
                    int i = this.descriptions == null ? 0 : this.descriptions.length;
                    AccountDescription[] newArray = new AccountDescription[i + arrayLength];
                    if (i != 0) {
                        java.lang.System.arraycopy(this.descriptions, 0, newArray, 0, i);
                    }
                    // Example: with 2 existing entries and 3 in a row, newArray has 5 slots. The
                    // loop fills slots 2 and 3, reading the next tag 10 after each. The last slot
                    // is filled below without reading a tag, leaving the while loop to read the
                    // tag that follows.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new AccountDescription();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    // Last one without readTag.
                    newArray[i] = new AccountDescription();
                    input.readMessage(newArray[i]);
                    this.descriptions = newArray;
                    break;
                }
            }
        }
    }

    public static Accounts parseFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException
    {
        return new Accounts().mergeFrom(input);
    }

    public static Accounts parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new Accounts(), data);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        // Writes entries in array order, each as a length-prefixed message under field 1.
        if (descriptions != null && descriptions.length > 0) {
            for (int i = 0; i < descriptions.length; i++) {
                AccountDescription element = descriptions[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }
}
