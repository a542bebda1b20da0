/*
 * Holds one page of Notice entries together with the paging numbers returned with it. isLastPage
 * compares pageIndex against totalAmount, and toString writes the counts followed by the list when
 * it is present.
 */
package com.zb.newapp.entity;

import java.util.List;

public class NoticeMap {

    private int pageIndex;
    private int pageSize;
    private int totalAmount;
    private List<Notice> notifyList;

    public List<Notice> getNotifyList() {
        return notifyList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public boolean isLastPage(){
        // For example, pageIndex 3 with totalAmount 3 is the last page, and pageIndex 2 is not.
        return pageIndex >= totalAmount;
    }

    public void setNotifyList(List<Notice> notifyList) {
        this.notifyList = notifyList;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("pageIndex=");
        buffer.append(pageIndex);
        buffer.append(",pageSize=");
        buffer.append(pageSize);
        buffer.append(",totalAmount=");
        buffer.append(totalAmount);
        // A null list is left out of the output instead of printing "null".
        if (notifyList != null) {
            buffer.append(",notifyDetail=");
            buffer.append(notifyList.toString());
        }
        return buffer.toString();
    }

}
