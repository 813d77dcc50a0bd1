/*
 * Callback contract taking any number of untyped values and returning nothing.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 处理多个传入数据的接口
 */
public interface IMultiValueHandle {
  public void handle(Object ... multiValues);
}
