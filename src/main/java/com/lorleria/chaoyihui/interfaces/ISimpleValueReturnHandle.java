/*
 * Callback contract mapping one untyped input value to one untyped result object.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 处理一个传入数据对象与一个返回值对象的接口
 */
public interface ISimpleValueReturnHandle {
  public Object handle(Object value);
}
