/*
 * Describes a voucher list for the mobile client: an int checkWhere marker and a list of entries,
 * each with an id and a picture string. Both classes are Serializable, so the object can travel in
 * an Intent extra or a Bundle.
 */
package com.belnelin.sports.findvenue.mobile;

import java.io.Serializable;
import java.util.List;

public class VouchersMobile implements Serializable {
    /**
     * Defaults to -1 rather than 0 until setCheckWhere assigns a value.
     */
    int checkWhere = -1;
    List<VouchersListMobile> list;

    public int getCheckWhere() {
        return checkWhere;
    }

    public List<VouchersListMobile> getList() {
        return list;
    }

    public void setList(List<VouchersListMobile> list) {
        this.list = list;
    }

    public void setCheckWhere(int checkWhere) {
        this.checkWhere = checkWhere;
    }

    public static class VouchersListMobile implements Serializable {
        String vouchersId;
        String pictrue;

        public String getVouchersId() {
            return vouchersId;
        }

        public void setVouchersId(String vouchersId) {
            this.vouchersId = vouchersId;
        }

        public String getPictrue() {
            return pictrue;
        }

        public void setPictrue(String pictrue) {
            this.pictrue = pictrue;
        }
    }


}
