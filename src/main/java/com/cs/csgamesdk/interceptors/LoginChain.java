/*
 * Walks an interceptor list by handing each step a new chain pointing at the next index, so the
 * walk only advances when a step calls proceed on the chain it received.
 */
package com.cs.csgamesdk.interceptors;

import java.util.List;

public class LoginChain implements Interceptor.Chain {
    private final int index;
    private final List<Interceptor> interceptors;

    public LoginChain(int index, List<Interceptor> interceptors) {
        this.index = index;
        this.interceptors = interceptors;
    }

    @Override
    public void proceed() {
        // Past the last interceptor proceed does nothing; a chain built with index 0 starts at the
        // first step.
        if (index < interceptors.size()) {
            interceptors.get(index).intercept(new LoginChain(index + 1, interceptors));
        }
    }
}
