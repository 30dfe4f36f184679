package com.alipay.mychain.sdk.message.request.transaction;

/**
 * The type number of a transaction. forNumber keeps any number it is given, so a decoded
 * transaction encodes again with the type it came with.
 */
public final class TransactionType {

    /**
     * The type of a transaction nothing has set.
     */
    public static final TransactionType TX_UNKNOWN = new TransactionType(-1);

    /**
     * The types the 004 transaction builders set; each is the number of the request message that
     * carries it.
     */
    public static final TransactionType CREATE_ACCOUNT = new TransactionType(2);
    public static final TransactionType DEPLOY_CONTRACT = new TransactionType(8);
    public static final TransactionType UPDATE_ENCRYPTION_KEY = new TransactionType(11);
    public static final TransactionType DEPOSIT_ENVELOP = new TransactionType(34);
    public static final TransactionType TX_DEPOSIT_DATA = new TransactionType(36);

    private final int value;

    private TransactionType(int value) {
        this.value = value;
    }

    public static TransactionType forNumber(int value) {
        // Only -1 returns the shared TX_UNKNOWN. Every other number gets a new instance, so
        // compare types with equals, never with ==.
        return value == TX_UNKNOWN.value ? TX_UNKNOWN : new TransactionType(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on the number alone, so forNumber(8) equals DEPLOY_CONTRACT even though
        // it is a different object.
        return o instanceof TransactionType && ((TransactionType) o).value == value;
    }

    @Override
    public int hashCode() {
        // The hash is the number itself, which keeps it consistent with equals.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
