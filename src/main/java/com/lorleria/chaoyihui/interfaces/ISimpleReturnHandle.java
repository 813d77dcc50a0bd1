/*
 * Callback contract with no arguments that produces one untyped result object.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 无传参与有返回值数据的接口
 */
public interface ISimpleReturnHandle {

  public Object handle();
}
