// PC personal home: the day statistics cards.
package kd.wtc.wtss.business.servicehelper.pc;

import kd.bos.form.IFormView;

public class PersonHomePCCountBusiness {
    private static final PersonHomePCCountBusiness INSTANCE = new PersonHomePCCountBusiness();

    public static PersonHomePCCountBusiness getInstance() {
        return INSTANCE;
    }

    public void setDateDetail(long userId, String date, long schemeId, IFormView view, long employeeId) {
        throw new UnsupportedOperationException("PersonHomePCCountBusiness.setDateDetail");
    }
}
