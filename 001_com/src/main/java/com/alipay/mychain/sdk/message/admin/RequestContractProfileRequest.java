/*
 * Builds a request that turns contract profiling on or off with a duration, a threshold and a
 * report alive time, and converts it to and from RLP and JSON. Every conversion lets the Request
 * base handle its fields first, then handles the four own fields in a fixed order: flag, seconds,
 * threshold, alive time. The RLP form is a five-element list with the base encoding at index 0,
 * and fromRlp reads indexes 1 to 4 in the order toRlp writes them. isValid adds the rule that both
 * BigInteger fields are set.
 */
package com.alipay.mychain.sdk.message.admin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.Request;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

import java.math.BigInteger;

public class RequestContractProfileRequest extends Request {

    private boolean enableProfile = true; //true means enable, false means disable

    private long profileSeconds = 0; //profile duration time(in seconds)

    private BigInteger profilerThreshold; //profiler threshold time

    /**
     * Like profilerThreshold, it has no default and stays null under the constructors that do not
     * take it; isValid rejects the request until both are set.
     */
    private BigInteger reportAliveTime;


    /**
     * Keeps the defaults enableProfile true and profileSeconds 0 and leaves both BigInteger fields
     * null.
     */
    public RequestContractProfileRequest() {
        super(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE);
    }

    public RequestContractProfileRequest(boolean enableProfile, long profileSeconds, BigInteger profilerThreshold, BigInteger reportAliveTime) {
        super(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE);
        this.enableProfile = enableProfile;
        this.profileSeconds = profileSeconds;
        this.profilerThreshold = profilerThreshold;
        this.reportAliveTime = reportAliveTime;
    }

    /**
     * Sets only the group id through the inherited setGroupId; the profile fields keep their
     * defaults and the BigInteger fields stay null.
     */
    public RequestContractProfileRequest(BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE);
        this.setGroupId(myChainId);
    }

    /**
     * Does the same as the four-argument constructor, then also sets the group id.
     */
    public RequestContractProfileRequest(boolean enableProfile, long profileSeconds, BigInteger profilerThreshold, BigInteger reportAliveTime, BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        super(MessageType.MSG_TYPE_REQ_REQUEST_CONTRACT_PROFILE);
        this.enableProfile = enableProfile;
        this.profileSeconds = profileSeconds;
        this.profilerThreshold = profilerThreshold;
        this.reportAliveTime = reportAliveTime;
        this.setGroupId(myChainId);
    }

    /**
     * Getter for property 'enableProfile'.
     *
     * @return Value for property 'enableProfile'.
     */
    public boolean isEnableProfile() {
        return enableProfile;
    }

    /**
     * Setter for property 'enableProfile'.
     *
     * @param enableProfile Value to set for property 'enableProfile'.
     */
    public void setEnableProfile(boolean enableProfile) {
        this.enableProfile = enableProfile;
    }

    /**
     * Getter for property 'profileSeconds'.
     *
     * @return Value for property 'profileSeconds'.
     */
    public long getProfileSeconds() {
        return profileSeconds;
    }

    /**
     * Setter for property 'profileSeconds'.
     *
     * @param profileSeconds Value to set for property 'profileSeconds'.
     */
    public void setProfileSeconds(long profileSeconds) {
        this.profileSeconds = profileSeconds;
    }

    /**
     * Getter for property 'profilerThreshold'.
     *
     * @return Value for property 'profilerThreshold'.
     */
    public BigInteger getProfilerThreshold() {
        return profilerThreshold;
    }

    /**
     * Setter for property 'profilerThreshold'.
     *
     * @param profilerThreshold Value to set for property 'profilerThreshold'.
     */
    public void setProfilerThreshold(BigInteger profilerThreshold) {
        this.profilerThreshold = profilerThreshold;
    }

    /**
     * Getter for property 'reportAliveTime'.
     *
     * @return Value for property 'reportAliveTime'.
     */
    public BigInteger getReportAliveTime() {
        return reportAliveTime;
    }

    /**
     * Setter for property 'reportAliveTime'.
     *
     * @param reportAliveTime Value to set for property 'reportAliveTime'.
     */
    public void setReportAliveTime(BigInteger reportAliveTime) {
        this.reportAliveTime = reportAliveTime;
    }

    @Override
    public boolean isValid() {
        // The base check runs first; the two null checks cover the fields that the no-arg and
        // group-id constructors leave unset.
        return super.isValid() && profilerThreshold != null && reportAliveTime != null;
    }

    @Override
    public byte[] toRlp() {
        // The flag is written as one byte, 1 for true and 0 for false, and the element order here
        // must match the indexes read in fromRlp.
        return Rlp.encodeList(super.toRlp(), Rlp.encodeByte(this.enableProfile ? (byte) 1 : (byte) 0),
            Rlp.encodeLong(this.profileSeconds), Rlp.encodeBigInteger(this.profilerThreshold),
            Rlp.encodeBigInteger(this.reportAliveTime));
    }

    @Override
    public void fromRlp(RlpList list) {
        super.fromRlp((RlpList) list.get(0));
        // Only a decoded value of exactly 1 gives true; for example the byte 0 written for a
        // disabled request decodes to 0 and yields false, and any other value also yields false.
        this.enableProfile = ByteUtils.byteArrayToInt(list.get(1).getRlpData()) == 1;
        this.profileSeconds = ByteUtils.byteArrayToLong(list.get(2).getRlpData());
        this.profilerThreshold = ByteUtils.byteArrayToBigInteger(list.get(3).getRlpData());
        this.reportAliveTime = ByteUtils.byteArrayToBigInteger(list.get(4).getRlpData());
    }

    @Override
    public void toJson(JSONObject jsonObject) {
        super.toJson(jsonObject);
        // JSON carries the flag as the number 1 or 0 rather than a JSON boolean, matching the RLP
        // form.
        jsonObject.put("enableProfile", this.enableProfile ? (byte) 1 : (byte) 0);
        jsonObject.put("profileSeconds", this.profileSeconds);
        jsonObject.put("profilerThreshold", this.profilerThreshold);
        jsonObject.put("reportAliveTime", this.reportAliveTime);
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        super.fromJson(jsonObject);
        // Reads back the 1 or 0 number that toJson writes; any value other than 1 gives false.
        this.enableProfile = jsonObject.getByte("enableProfile") == 1;
        this.profileSeconds = jsonObject.getLong("profileSeconds");
        this.profilerThreshold = jsonObject.getBigInteger("profilerThreshold");
        this.reportAliveTime = jsonObject.getBigInteger("reportAliveTime");
    }
}
