// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.sql.language.SQLOperator): one condition of a WHERE clause; it writes SQL
// with ? placeholders and adds the values to bind, in order.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
