/*
 * Holds the locations and passwords for a TLS setup: a private key, a certificate and a trust
 * store. Each file can be handed out either as an open stream or as its whole content in bytes.
 * Each path is looked up first as a classpath resource through this class's class loader, and only
 * then as a file-system path, so the same string works for packaged resources and for files on
 * disk. Instances are filled through the nested Builder, whose build() copies its fields across;
 * any field not set stays null. Any failure to open or read is rethrown as a ChainException with
 * the SDK_GET_FILE_INPUT_STREAM_FAILED code.
 */
package com.ralralin.unionsdk.env;

import com.ralralin.unionsdk.exception.ChainException;
import com.ralralin.unionsdk.exception.errorCode.ChainErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SslOption implements ISslOption {
    private String keyFilePath;            //服务端私钥文件路径
    private String keyPassword;         //服务端私钥文件密码
    private String certFilePath;           //服务端公钥文件路径
    private String trustStoreFilePath;     //客户端信任的服务端公钥的keystore文件路径，一般情况为ca字段所指问题（传文件路径获取流）
    private String trustStorePassword; //客户端信任的服务端公钥的keystore文件密码

    @Override
    public InputStream getKeyStream() {
        return getInputStream(keyFilePath);
    }

    @Override
    public byte[] getKeyByteArr() {
        return getBytes(keyFilePath);
    }

    /**
     * Returns an open stream that the caller must close. A classpath resource wins over a file at
     * the same relative path, and when neither exists the FileInputStream failure is wrapped in
     * ChainException.
     */
    public InputStream getInputStream(String filePath) {
        try {
            InputStream inputStream = null;
            inputStream = this.getClass().getClassLoader().getResourceAsStream(filePath);
            if (inputStream != null) {
                return inputStream;
            }
            return new FileInputStream(filePath);
        } catch (Exception ex) {
            throw new ChainException(ChainErrorCode.SDK_GET_FILE_INPUT_STREAM_FAILED.getErrorCode(), "getInputStream error", ex);
        }
    }

    /**
     * Uses the same lookup order as getInputStream but reads the whole content into memory, so the
     * catch covers read errors as well as open errors.
     */
    public byte[] getBytes(String filePath) {
        try {
            InputStream inputStream = null;
            inputStream = this.getClass().getClassLoader().getResourceAsStream(filePath);
            if (inputStream != null) {
                return inputStreamToByte(inputStream);
            }
            return inputStreamToByte(new FileInputStream(filePath));
        } catch (Exception ex) {
            throw new ChainException(ChainErrorCode.SDK_GET_FILE_INPUT_STREAM_FAILED.getErrorCode(), "getInputStream error", ex);
        }
    }

    /**
     * Copies a stream into a byte array in 1024-byte chunks. For example, 2500 bytes are read as
     * 1024, 1024 and 452 before read returns -1. The loop also ends on a read that returns 0
     * bytes.
     */
    public static byte[] inputStreamToByte(InputStream inStream)
            throws IOException {
        int bufferSize = 1024;
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[bufferSize];
        int rc = 0;
        while ((rc = inStream.read(buff, 0, bufferSize)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        return swapStream.toByteArray();
    }

    @Override
    public InputStream getCertStream() {
        return getInputStream(certFilePath);
    }

    @Override
    public byte[] getCertByteArr() {
        return getBytes(certFilePath);
    }

    @Override
    public String getKeyPassword() {
        return this.keyPassword;
    }

    @Override
    public InputStream getTrustStoreStream() {
        return getInputStream(trustStoreFilePath);
    }

    @Override
    public byte[] getTrustStoreByteArr() {
        return getBytes(trustStoreFilePath);
    }

    @Override
    public String getTrustStorePassword() {
        return this.trustStorePassword;
    }

    /**
     * Collects the five settings. build() may be called repeatedly, and each call yields a new
     * SslOption holding the values current at that moment.
     */
    public static class Builder {
        private String keyFilePath;            //服务端私钥文件路径
        private String certFilePath;           //服务端公钥文件路径
        private String keyPassword;         //服务端私钥文件密码
        private String trustStoreFilePath;     //客户端信任的服务端公钥的keystore文件路径，一般情况为ca字段所指问题（传入资源文件）
        private String trustStorePassword; //客户端信任的服务端公钥的keystore文件密码

        public Builder keyFilePath(String keyFilePath) {
            this.keyFilePath = keyFilePath;
            return this;
        }

        public Builder certFilePath(String certFilePath) {
            this.certFilePath = certFilePath;
            return this;
        }

        public Builder keyPassword(String keyPassword) {
            this.keyPassword = keyPassword;
            return this;
        }

        public Builder trustStoreFilePath(String trustStoreFilePath) {
            this.trustStoreFilePath = trustStoreFilePath;
            return this;
        }

        public Builder trustStorePassword(String trustStorePassword) {
            this.trustStorePassword = trustStorePassword;
            return this;
        }

        public SslOption build() {
            SslOption sslOption = new SslOption();
            sslOption.keyFilePath = this.keyFilePath;
            sslOption.keyPassword = this.keyPassword;
            sslOption.certFilePath = this.certFilePath;
            sslOption.trustStoreFilePath = this.trustStoreFilePath;
            sslOption.trustStorePassword = this.trustStorePassword;
            return sslOption;
        }
    }
}
