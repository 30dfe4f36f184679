package com.alipay.mychain.sdk.type;

import java.math.BigInteger;

/**
 * An unsigned integer of a fixed bit width; a value outside [0, 2^bits) throws
 * IllegalArgumentException.
 */
public abstract class BaseFixedSizeUnsignedInteger {

    private final BigInteger value;

    protected BaseFixedSizeUnsignedInteger(BigInteger value, int bits) {
        // bitLength ignores the sign, so 2^64 - 1 has bitLength 64 and passes, while 2^64 has 65
        // and is rejected.
        if (value == null || value.signum() < 0 || value.bitLength() > bits) {
            throw new IllegalArgumentException("not an unsigned " + bits + "-bit value: " + value);
        }
        this.value = value;
    }

    public BigInteger getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Requiring the same class keeps different subclasses with the same value unequal.
        return this == o || (o != null && getClass() == o.getClass()
                             && value.equals(((BaseFixedSizeUnsignedInteger) o).value));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }

    /**
     * An unsigned 64-bit value, such as a nonce, a gas amount or a transfer value.
     */
    public static class Fixed64BitUnsignedInteger extends BaseFixedSizeUnsignedInteger {

        /**
         * Shared instance; it holds an immutable BigInteger and no setters.
         */
        public static final Fixed64BitUnsignedInteger ZERO = new Fixed64BitUnsignedInteger(BigInteger.ZERO);

        public Fixed64BitUnsignedInteger(BigInteger value) {
            super(value, 64);
        }

        public static Fixed64BitUnsignedInteger valueOf(BigInteger value) {
            return new Fixed64BitUnsignedInteger(value);
        }

        /**
         * The long's 64 bits read as unsigned, so -1 is 2^64 - 1.
         */
        public static Fixed64BitUnsignedInteger valueOf(long value) {
            // The unsigned decimal always fits in 64 bits, so this never throws, e.g. -1 becomes
            // 18446744073709551615.
            return new Fixed64BitUnsignedInteger(new BigInteger(Long.toUnsignedString(value)));
        }
    }
}
