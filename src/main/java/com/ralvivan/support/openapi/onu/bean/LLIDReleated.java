/*
 * Holds LLID, GEMPORT and TCONTS as public strings, each null until assigned.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 * 查询LLID相关信息
 */
public class LLIDReleated {

   public  String LLID;
   public  String GEMPORT;
   public  String TCONTS;

}
