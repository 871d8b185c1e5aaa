// Stand-in for AgentWeb: asked before a page action that needs permissions; true stops it.
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
