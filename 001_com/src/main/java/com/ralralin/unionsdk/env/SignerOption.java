/*
 * Holds transaction signer material as a list of byte arrays plus one password string. The list
 * starts empty and the getter returns the held list itself, so callers can add signers to it
 * directly.
 */
package com.ralralin.unionsdk.env;

import java.util.ArrayList;
import java.util.List;

public class SignerOption {

    private List<byte[]> transactionSigners = new ArrayList<>();

    private String signerPassword;

    public List<byte[]> getTransactionSigners() {
        return transactionSigners;
    }

    public void setTransactionSigners(List<byte[]> transactionSigners) {
        this.transactionSigners = transactionSigners;
    }

    public String getSignerPassword() {
        return signerPassword;
    }

    public void setSignerPassword(String signerPassword) {
        this.signerPassword = signerPassword;
    }
}
