/*
 * Callback contract combining two untyped input values into one untyped result.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 两个传入值与一个返回值对象的接口
 */
public interface ISimpleValue2ReturnHandle {

  public Object handle(Object firstValue, Object secondValue);
}
