// Stand-in for the platform's operation result: whether the operation succeeded.
package kd.bos.form.events;

public class OperationResult {
    private final boolean success;

    public OperationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
