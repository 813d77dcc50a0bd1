/*
 * Callback contract with no arguments and no result, run only for its side effects.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 简单处理的接口
 */
public interface ISimpleHandle {
  public void handle();
}
