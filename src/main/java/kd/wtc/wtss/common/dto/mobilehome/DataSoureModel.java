// A statistic source as a tab of the team detail list: id and name.
package kd.wtc.wtss.common.dto.mobilehome;

import java.io.Serializable;

public class DataSoureModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;

    public DataSoureModel() {
    }

    public DataSoureModel(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
