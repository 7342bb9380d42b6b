package com.ralvivan;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the ORMLite ONU beans: the generated row id and the factory-configuration flag
 * (column IS_FACTORY, which the DAOs query by).
 */
public abstract class OnuDbBean {

    @DatabaseField(generatedId = true)
    protected int id;

    @DatabaseField(columnName = "IS_FACTORY")
    protected boolean factoryConfig;

    public boolean isFactoryConfig() {
        return factoryConfig;
    }

    public void setFactoryConfig(boolean factoryConfig) {
        this.factoryConfig = factoryConfig;
    }
}
