/*
 * Carries one user's uid, name, head and receipt reply with its time; implementing Serializable
 * lets an instance travel through Java serialization, for example as an Intent extra.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;

/** receipt_opt_info: URL-encoded reply text; receiptDate in ms. */
public class UserBean implements Serializable {
    private String uid;
    private String name;
    private String head;
    private String receipt_opt_info;
    private long receiptDate;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    /**
     * Returned exactly as stored, still encoded; this getter does no decoding.
     */
    public String getReceipt_opt_info() {
        return receipt_opt_info;
    }

    public long getReceiptDate() {
        return receiptDate;
    }
}
