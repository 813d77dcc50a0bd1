/*
 * Callback contract receiving an integer flag so one implementation can branch between actions.
 */
package com.lorleria.chaoyihui.interfaces;

/**
 * 将处理动作进行分流转接口
 */
public interface ISwitchHandle {
  public void handle(int switchFlag);
}
