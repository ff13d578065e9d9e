/*
 * A mutable string pair with public fields and getters; createTable reads key as a column name and
 * value as its SQL type.
 */
package app.database;

public class KeyValue {
    public String key;    //唯一键
    public String value;  //内容

    public KeyValue() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public KeyValue(String key, String obj) {
        this.key = key;
        this.value = obj;
    }

}
