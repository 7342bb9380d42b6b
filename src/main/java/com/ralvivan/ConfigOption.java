package com.ralvivan;

/**
 * An option with a key and value whose enabled flag can be switched.
 */
public interface ConfigOption {

    String name();//获取名称

    String getKey();//获取选项的key

    String getValue();//获取选项值

    void setEnabled(boolean enabled);//设置启用状态

    boolean isEnabled();//获取启用状态
}
