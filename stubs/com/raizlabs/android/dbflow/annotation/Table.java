// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow.annotation.Table), which no registry serves: marks a model class and names its
// database class; FlowManager reads it at run time to find the database of a table.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
