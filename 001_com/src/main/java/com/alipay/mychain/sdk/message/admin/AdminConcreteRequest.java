package com.alipay.mychain.sdk.message.admin;

import com.alipay.mychain.sdk.domain.MychainObject;
import com.alipay.mychain.sdk.domain.admin.AdminTaskType;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.rlp.Rlp;
import com.alipay.mychain.sdk.rlp.RlpList;
import com.alipay.mychain.sdk.type.BaseFixedSizeByteArray;
import com.alipay.mychain.sdk.utils.ByteUtils;

/**
 * A signed admin task: [base, taskType, taskData, signature], where taskData is the task's own
 * encoding (e.g. UpdateCrlData).
 */
public class AdminConcreteRequest extends AdminSignedRequest {

    private AdminTaskType taskType;

    private MychainObject taskData;

    private byte[] taskDataRlp = new byte[0];

    public AdminConcreteRequest() {
        super(MessageType.MSG_TYPE_ADMIN_REQ_COMMON);
    }

    public AdminConcreteRequest(AdminTaskType taskType, MychainObject taskData) {
        super(MessageType.MSG_TYPE_ADMIN_REQ_COMMON);
        this.taskType = taskType;
        this.taskData = taskData;
    }

    public AdminConcreteRequest(AdminTaskType taskType, MychainObject taskData,
                                BaseFixedSizeByteArray.Fixed20ByteArray myChainId) {
        this(taskType, taskData);
        this.setGroupId(myChainId);
    }

    public AdminTaskType getTaskType() {
        return taskType;
    }

    /**
     * The task data as sent: its RLP encoding.
     */
    public byte[] getTaskDataRlp() {
        return (null != taskData) ? taskData.toRlp() : taskDataRlp;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && taskType != null && taskData != null;
    }

    @Override
    protected byte[][] fieldsRlp() {
        return new byte[][] {Rlp.encodeInt(taskType.getValue()), getTaskDataRlp()};
    }

    @Override
    protected void fieldsFromRlp(RlpList rlpList) {
        this.taskType = AdminTaskType.valueOf(ByteUtils.byteArrayToInt(rlpList.get(1).getRlpData()));
        this.taskDataRlp = rlpList.get(2).getRlpData();
    }
}
