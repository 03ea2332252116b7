// Constants of the mobile home configuration: the numbers of the preset bill types.
package kd.wtc.wtss.common.constants;

public interface MobileConfConstants {

    // Preset approval items: K opens the user's bill list, M the attendance confirmation list.
    enum BillTypes {
        K("K"), M("M");

        private final String type;

        BillTypes(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
