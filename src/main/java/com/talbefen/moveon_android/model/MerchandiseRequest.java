/*
 * Asks for one page of a list, given a page number and a row count per page.
 */
package com.talbefen.moveon_android.model;

public class MerchandiseRequest {

    /**
     * Both values are ints with no range check, and both default to 0.
     */
    private int totalRowPerPage;
    private int pageNo;

    public int getTotalRowPerPage() {
        return totalRowPerPage;
    }

    public MerchandiseRequest setTotalRowPerPage(int totalRowPerPage) {
        this.totalRowPerPage = totalRowPerPage;
        return this;
    }

    public int getPageNo() {
        return pageNo;
    }

    public MerchandiseRequest setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }
}
