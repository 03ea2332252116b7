// A self-service scheme's home configuration: approval bill types, and the common problems shown or not.
package kd.wtc.wtss.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the approval bill types, the flag for showing common problems, and the problem list.
 */
public class MobileHomeConf implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so the getter returns non-null unless a setter passes null.
     */
    private List<BillType> billTypes = new ArrayList<>();
    private boolean showProblem;
    /**
     * Each problem carries its answer and last modification time.
     */
    private List<CommProblem> problems = new ArrayList<>();

    public List<BillType> getBillTypes() {
        return billTypes;
    }

    /**
     * Replaces the list object itself rather than copying its entries.
     */
    public void setBillTypes(List<BillType> billTypes) {
        this.billTypes = billTypes;
    }

    public boolean isShowProblem() {
        return showProblem;
    }

    public void setShowProblem(boolean showProblem) {
        this.showProblem = showProblem;
    }

    public List<CommProblem> getProblems() {
        return problems;
    }

    public void setProblems(List<CommProblem> problems) {
        this.problems = problems;
    }

    /**
     * An approval bill type, identified only by its entity id.
     */
    public static class BillType implements Serializable {
        private static final long serialVersionUID = 1L;
        private String entityId;

        public String getEntityId() {
            return entityId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }
    }

    /**
     * One common question with its answer; modifyTime is null until it is set.
     */
    public static class CommProblem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String problem;
        private String answer;
        private Date modifyTime;

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public Date getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(Date modifyTime) {
            this.modifyTime = modifyTime;
        }
    }
}
