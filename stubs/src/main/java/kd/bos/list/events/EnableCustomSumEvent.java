// Stand-in for the platform's event asking whether a list sums its columns.
package kd.bos.list.events;

public class EnableCustomSumEvent {
    private boolean enableCustomSum = true;

    public void setEnableCustomSum(boolean enableCustomSum) {
        this.enableCustomSum = enableCustomSum;
    }

    public boolean isEnableCustomSum() {
        return enableCustomSum;
    }
}
