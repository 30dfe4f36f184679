/*
 * Defines integer codes for business record categories as public static final int constants that
 * other code refers to by name. The 33 values run consecutively from 3014656 to 3014688 with no
 * gaps, so every name has its own code.
 */
package com.alipay.mychain.sdk.plus.constants;

/**
 * The class holds no state. A new category keeps the codes distinct only if it takes a value not
 * already listed here.
 */
public class BizCategory {

    public static final int GuestInfo = 3014656;

    public static final int KbsProperty = 3014657;

    public static final int BlacklistInfo = 3014658;

    public static final int BillInfo = 3014659;

    public static final int InsPolicy = 3014660;

    public static final int InsPerson = 3014661;

    public static final int InsBill = 3014662;

    public static final int BlacklistInfo_V2 = 3014663;

    public static final int UserBean16 = 3014664;

    public static final int UserBean17 = 3014665;

    public static final int TestInfo = 3014666;

    public static final int Point = 3014667;

    public static final int BlacklistInfo_V3 = 3014668;

    public static final int BlacklistInfo_V4 = 3014669;

    public static final int MirealTokenInfo = 3014670;

    public static final int DepositProve = 3014671;

    public static final int BIBLIOS = 3014672;

    public static final int BIBLIOSV1 = 3014673;

    public static final int HOLDINGV2 = 3014674;

    public static final int RETURN_BOOKV1 = 3014675;

    public static final int READER = 3014676;

    public static final int ReceiptInfo = 3014677;

    public static final int ReceiptInfo_v2 = 3014678;

    public static final int InvoiceInfo = 3014679;

    public static final int InvoiceInfo_V1 = 3014680;

    public static final int InvoiceInfo_V2 = 3014681;

    public static final int MedicalInvoiceReimbursement = 3014682;

    public static final int MedicalInvoiceInvalidRecord = 3014683;

    public static final int MedicalInvoiceInfo = 3014684;

    public static final int T_cf_xsxx = 3014685;

    public static final int T_cf_lzxx = 3014686;

    /**
     * BlacklistInfoV2 is 3014687, not the 3014663 of BlacklistInfo_V2, so comparing a code against
     * one of these names never matches a value set from the other.
     */
    public static final int BlacklistInfoV2 = 3014687;

    public static final int PucChainDO = 3014688;
}
