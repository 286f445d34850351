/*
 * Stand-in for ActiveAndroid's From (see com.activeandroid.ActiveAndroid): a select or delete on
 * one model's table, its where-clause arguments bound as parameters.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        for (Object arg : args) {
            arguments.add(Model.toSql(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The rows selected; a delete runs and gives an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String[] args = arguments.toArray(new String[0]);
        // A delete returns an empty list in this stub, unlike ActiveAndroid, whose execute returns
        // null after deleting.
        if (delete) {
            ActiveAndroid.getDatabase().delete(Model.table(type), where, args);
            return Collections.emptyList();
        }
        return (List<T>) Model.load(type, ActiveAndroid.getDatabase().query(Model.table(type), null, where, args, null, null, orderBy));
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (delete) {
            execute();
            return null;
        }
        List<T> rows = (List<T>) Model.load(type, ActiveAndroid.getDatabase().query(Model.table(type), null, where,
                arguments.toArray(new String[0]), null, null, orderBy, "1"));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
