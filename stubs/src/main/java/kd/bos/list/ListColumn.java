// Stand-in for the platform's list column: the key of the list field it shows.
package kd.bos.list;

public class ListColumn implements IListColumn {
    private final String listFieldKey;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    @Override
    public String toString() {
        return listFieldKey;
    }
}
