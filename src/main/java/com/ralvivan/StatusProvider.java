/*
 * Both lookups return int status codes; readStatus takes a BoceNetTestManager task description.
 */
package com.ralvivan;

public interface StatusProvider extends Lifecycle2
{
    /**
     * 获取一项指标的状态,返回值是对应的状态码
     */
    int readStatus(BoceNetTestManager.BoceTaskInfo info);

    /**
     * 获取当前状态
     */
    int getStatusCode();
}
