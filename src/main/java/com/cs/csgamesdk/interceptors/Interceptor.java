/*
 * Interceptors run in sequence; one that never calls proceed stops every later step.
 */
package com.cs.csgamesdk.interceptors;

/**
 * 登录前后的一个步骤，完成后调用 chain.proceed() 进入下一步
 */
public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        void proceed();
    }
}
