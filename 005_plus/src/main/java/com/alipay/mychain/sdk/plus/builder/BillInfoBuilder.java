/*
 * Packages bill data together with a hash and a URL for its PDF into a validated, serialized
 * BillInfo. The three setters only record values. build constructs the entity and rejects it with
 * the joined violation messages if EntityValidator reports any, and otherwise returns its Java
 * serialization bytes.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.BillInfo;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BillInfoBuilder {
    private Logger logger = LoggerFactory.getLogger(BillInfoBuilder.class);

    private String billData;
    private String pdfHash;
    private String pdfUrl;


    public BillInfoBuilder setBillData(String billData) {
        this.billData = billData;
        return this;
    }

    public BillInfoBuilder setPdfHash(String pdfHash) {
        this.pdfHash = pdfHash;
        return this;
    }

    public BillInfoBuilder setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
        return this;
    }

    public byte[] build() {
        // Unset fields go in as null, and whether that is accepted depends on the constraints the
        // validator checks on BillInfo.
        BillInfo billInfo = new BillInfo(billData, pdfHash, pdfUrl);
        EntityValidator entityValidator = new EntityValidator();
        Set<ConstraintViolation<BillInfo>> violations = entityValidator.validateParams(billInfo);
        if(violations.size() != 0){
            Iterator it = violations.iterator();
            String msg = "";
            while(it.hasNext()){
                // Each message is prefixed with a newline, so one violation M1 gives "Data
                // violations found.\nM1".
                msg = msg + "\n" + ((ConstraintViolation<BillInfo>)it.next()).getMessage();
            }
            throw new RuntimeException("Data violations found." + msg);
        }
        try{
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(ba);
            oo.writeObject(billInfo);
            return ba.toByteArray();
        }catch (Exception e){
            logger.error(e.getStackTrace().toString());
            // Serialization errors surface only as this unchecked exception, after being logged.
            throw new RuntimeException("Write object error.");
        }
    }
}
