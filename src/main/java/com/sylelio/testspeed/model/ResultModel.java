package com.sylelio.testspeed.model;

import java.io.Serializable;

/**
 * Only codes 0–4 are listed above. Any other value has no listed meaning.
 */
public class ResultModel implements Serializable{
    /**
     * result : 0  成功  1 失败 2 未登录 3 账号未订购宽带业务提示 4 系统异常提示
     */

    public int result;
}
