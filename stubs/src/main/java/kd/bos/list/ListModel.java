// Stand-in for the platform's list model: how many rows the list's query found.
package kd.bos.list;

public class ListModel {
    private int billDataCount;

    public int getBillDataCount() {
        return billDataCount;
    }

    public void setBillDataCount(int billDataCount) {
        this.billDataCount = billDataCount;
    }
}
