/*
 * Serializes a business record, a name plus an optional nested Location, to and from the protocol
 * buffer wire format with the nano runtime. Fields at their defaults (empty string, zero double,
 * null message) are left out by both computeSerializedSize and writeTo, which must use matching
 * conditions. mergeFrom reads tags until the input ends and merges any nested Location into the
 * existing object rather than replacing it.
 */
package com.mimevan.api.proto.nano;

import com.google.protobuf.nano.MessageNano;

public final class BusinessInfo extends MessageNano {

    /**
     * Address and coordinates of the business; each field is optional on the wire and defaults to
     * empty or zero.
     */
    public static final class Location extends MessageNano {

        private static volatile Location[] _emptyArray;

        /**
         * Shared zero-length array built once on first use with double-checked locking on the
         * runtime lock.
         */
        public static Location[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Location[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * address
         *
         * Type of address:
         *     string
         */
        public String address;

        /**
         * latitude
         *
         * Type of latitude:
         *     double
         */
        public double latitude;

        /**
         * longitude
         *
         * Type of longitude:
         *     double
         */
        public double longitude;

        public Location() {
            clear();
        }

        /**
         * Restores defaults and sets cachedSize to -1 so the next size query recomputes it.
         */
        public Location clear() {
            address = "";
            latitude = 0D;
            longitude = 0D;
            cachedSize = -1;
            return this;
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!address.equals("")) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeStringSize(1, address);
            }
            // Compares bit patterns rather than values: -0.0 has different bits from 0.0, so it is
            // counted and written, while an exact 0.0 is skipped; NaN is also written.
            if (java.lang.Double.doubleToLongBits(latitude)
                    != java.lang.Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeDoubleSize(2, latitude);
            }
            if (java.lang.Double.doubleToLongBits(longitude)
                    != java.lang.Double.doubleToLongBits(0D)) {
                size += com.google.protobuf.nano.CodedOutputByteBufferNano
                        .computeDoubleSize(3, longitude);
            }
            return size;
        }

        /**
         * Tag 10 is field 1 as a string; 17 and 25 are fields 2 and 3 with wire type 1, the fixed
         * 8-byte encoding that readDouble consumes.
         */
        @Override
        public Location mergeFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unknown tags are skipped and parsing continues; only a tag the runtime
                        // cannot skip, such as a group end, stops it.
                        if (!com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.address = input.readString();
                        break;
                    }
                    case 17: {
                        this.latitude = input.readDouble();
                        break;
                    }
                    case 25: {
                        this.longitude = input.readDouble();
                        break;
                    }
                }
            }
        }

        public static Location parseFrom(
                com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
            return new Location() .mergeFrom(input);
        }

        public static Location parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
            return com.google.protobuf.nano.MessageNano.mergeFrom(new Location(), data);
        }

        @Override
        public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
                throws java.io.IOException {
            if (!address.equals("")) {
                output.writeString(1, this.address);
            }
            if (java.lang.Double.doubleToLongBits(latitude)
                    != java.lang.Double.doubleToLongBits(0D)) {
                output.writeDouble(2, this.latitude);
            }
            if (java.lang.Double.doubleToLongBits(longitude)
                    != java.lang.Double.doubleToLongBits(0D)) {
                output.writeDouble(3, this.longitude);
            }
            super.writeTo(output);
        }
    }

    private static volatile BusinessInfo[] _emptyArray;

    public static BusinessInfo[] emptyArray() {
        // Lazily initializes the empty array
        if (_emptyArray == null) {
            synchronized (com.google.protobuf.nano.InternalNano.LAZY_INIT_LOCK) {
                if (_emptyArray == null) {
                    _emptyArray = new BusinessInfo[0];
                }
            }
        }
        return _emptyArray;
    }

    /**
     * name
     *
     * Type of name:
     *     string
     */
    public String name;

    /**
     * Null means the location is absent and nothing is written for field 2.
     */
    public Location location;

    public BusinessInfo() {
        clear();
    }

    /**
     * Drops the nested Location so a cleared record carries no location at all.
     */
    public BusinessInfo clear() {
        name = "";
        location = null;
        cachedSize = -1;
        return this;
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // An empty name is the default and is omitted, so it reads back as empty.
        if (!name.equals("")) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeStringSize(1, name);
        }
        if (location != null) {
            size += com.google.protobuf.nano.CodedOutputByteBufferNano
                    .computeMessageSize(2, location);
        }
        return size;
    }

    @Override
    public BusinessInfo mergeFrom(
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
                case 10: {
                    this.name = input.readString();
                    break;
                }
                // Tag 18 is field 2, a length-delimited message. An existing Location is merged
                // into, so if field 2 appears twice, the later values overwrite only the fields it
                // carries.
                case 18: {
                    if (this.location == null) {
                        this.location = new Location();
                    }
                    input.readMessage(this.location);
                    break;
                }
            }
        }
    }

    public static BusinessInfo parseFrom(
            com.google.protobuf.nano.CodedInputByteBufferNano input) throws java.io.IOException {
        return new BusinessInfo() .mergeFrom(input);
    }

    /**
     * Throws InvalidProtocolBufferNanoException when the bytes are not a valid message.
     */
    public static BusinessInfo parseFrom(byte[] data) throws com.google.protobuf.nano.InvalidProtocolBufferNanoException {
        return com.google.protobuf.nano.MessageNano.mergeFrom(new BusinessInfo(), data);
    }

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output)
            throws java.io.IOException {
        if (!name.equals("")) {
            output.writeString(1, this.name);
        }
        // The nested message is written with its length prefix, which the runtime takes from the
        // Location's computed size.
        if (location != null) {
            output.writeMessage(2, this.location);
        }
        super.writeTo(output);
    }
}
