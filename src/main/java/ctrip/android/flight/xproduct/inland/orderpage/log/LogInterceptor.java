/*
 * Hook pair around a reflected method call; by default nothing is skipped and the result is
 * ignored.
 */
package ctrip.android.flight.xproduct.inland.orderpage.log;

import java.lang.reflect.Method;

/**
 * 日志拦截器，可以拦截方法中的某一部分
 */
public abstract class LogInterceptor {

  /**
   * 方法执行前调用，返回true执行方法默认部分，false不执行
   */
  public boolean beforeInvoke(Method method, Object[] args) {
    return true;
  }

  /**
   * 方法执行后调用
   */
  public void afterInvoke(Method method, Object[] args, Object result) {

  }

}
