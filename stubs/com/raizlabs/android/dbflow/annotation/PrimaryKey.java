// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.annotation.PrimaryKey). The table's adapter (Foo_Table) holds what it means.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
