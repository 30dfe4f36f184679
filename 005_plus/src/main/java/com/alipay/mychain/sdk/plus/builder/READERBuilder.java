/*
 * Builds a library reader record, including start and end dates as java.sql.Date. build() wraps
 * the fields in a READER, validates it with EntityValidator and returns the Java-serialized bytes.
 * Setters only store values and return the builder. Invalid data surfaces as a RuntimeException
 * from build(), as does a serialization failure.
 */
package com.alipay.mychain.sdk.plus.builder;

import com.alipay.mychain.sdk.plus.entity.READER;
import com.alipay.mychain.sdk.plus.util.EntityValidator;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;
import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class READERBuilder {
    private Logger logger = LoggerFactory.getLogger(READERBuilder.class);

    private String globalid;
    private String rdid;
    private String rdname;
    private String rdcertify;
    /**
     * rdsex is a primitive int, so it is 0 when never set; every other field, including both
     * dates, is null until its setter is called.
     */
    private int rdsex;
    private String rdtype;
    private String rdlibtype;
    private String rdlib;
    /**
     * The dates are java.sql.Date, not java.util.Date, so callers must pass that type.
     */
    private Date rdstartdate;
    private Date rdenddate;

    public READERBuilder setGlobalid(String globalid) {
        this.globalid = globalid;
        return this;
    }

    public READERBuilder setRdid(String rdid) {
        this.rdid = rdid;
        return this;
    }

    public READERBuilder setRdname(String rdname) {
        this.rdname = rdname;
        return this;
    }

    public READERBuilder setRdcertify(String rdcertify) {
        this.rdcertify = rdcertify;
        return this;
    }

    public READERBuilder setRdsex(int rdsex) {
        this.rdsex = rdsex;
        return this;
    }

    public READERBuilder setRdtype(String rdtype) {
        this.rdtype = rdtype;
        return this;
    }

    public READERBuilder setRdlibtype(String rdlibtype) {
        this.rdlibtype = rdlibtype;
        return this;
    }

    public READERBuilder setRdlib(String rdlib) {
        this.rdlib = rdlib;
        return this;
    }

    public READERBuilder setRdstartdate(Date rdstartdate) {
        this.rdstartdate = rdstartdate;
        return this;
    }

    public READERBuilder setRdenddate(Date rdenddate) {
        this.rdenddate = rdenddate;
        return this;
    }

    public byte[] build(){
        // Ten positional arguments, seven of them Strings; their order must follow the READER
        // constructor, and swapping rdstartdate with rdenddate would also compile.
        READER bean=new READER(globalid,rdid,rdname,rdcertify,rdsex,rdtype,rdlibtype,rdlib,rdstartdate,rdenddate);
        Set<ConstraintViolation<READER>> violations = new EntityValidator().validateParams(bean);
        if (violations.size() != 0) {
            String err = "";
            Iterator<ConstraintViolation<READER>> it = violations.iterator();
            while (it.hasNext()) {
                String errMsg = it.next().getMessage();
                // Messages are appended one per line in the set's iteration order.
                err += "\n" + errMsg;
            }
            throw new RuntimeException("Data violations found." + err);
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
            // writeObject needs READER to be Serializable; the bytes can be read back with
            // ObjectInputStream only where the READER class is on the classpath.
            objectOutputStream.writeObject(bean);
            return baos.toByteArray();
        } catch (Exception ex) {
            logger.error(ex.getStackTrace().toString());
            throw new RuntimeException("Write object error.");
        }
    }
}
