/*
 * Describes a table by its name and a list of columns; each key is a column name and each value is
 * its SQL type.
 */
package com.fx.app.db;

import app.database.KeyValue;

import java.util.ArrayList;

public class TableSpec {
    public String name;
    public ArrayList<KeyValue> columns;
}
