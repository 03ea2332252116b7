// Stand-in for the platform's multi-language text: one text for the current locale.
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class LocaleString implements Serializable {
    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String toString() {
        return localeValue;
    }
}
