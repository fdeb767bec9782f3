package common.toolkit.core.utils;

/**
 * One record of the LocalDataStore: an id and its value.
 */
public class StoredItem {

    private final int id;
    private final String value;

    public StoredItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
