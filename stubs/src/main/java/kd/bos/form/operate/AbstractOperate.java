// Stand-in for the platform's form operation: the source of the operation events.
package kd.bos.form.operate;

public class AbstractOperate {
    private final String operateKey;

    public AbstractOperate(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperateKey() {
        return operateKey;
    }
}
