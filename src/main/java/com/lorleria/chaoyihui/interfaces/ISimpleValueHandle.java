/*
 * Callback contract consuming one untyped value, with nothing returned to the caller.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 简单为一个传入数据可以处理的接口
 */
public interface ISimpleValueHandle {

  public void handle(Object value);
}
