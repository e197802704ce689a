/*
 * Wraps a list of UserBean entries in opt_user_list, readable only through its getter.
 */
package com.prirarix.whistle.common.entity;

import java.util.List;

public class UnReceiptOptInfoList {
    private List<UserBean> opt_user_list;

    public List<UserBean> getOpt_user_list() {
        return opt_user_list;
    }
}
