// One person's value of a statistic source with the person's name, department, position and picture.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

/**
 * One person's row in a statistic source's result; it is listed in AttDataSourceModel's details.
 */
public class AttDataSourceDetailsModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Zero until it is set.
     */
    private long personId;
    private String personName;
    /**
     * Text kept as given.
     */
    private String depemp;
    private String position;
    /**
     * Kept as given; no URL expansion is done here.
     */
    private String pictureUrl;
    /**
     * A double, so the value carries no fixed scale; it is 0.0 until set.
     */
    private double staValue;

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getDepemp() {
        return depemp;
    }

    public void setDepemp(String depemp) {
        this.depemp = depemp;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public double getStaValue() {
        return staValue;
    }

    public void setStaValue(double staValue) {
        this.staValue = staValue;
    }
}
