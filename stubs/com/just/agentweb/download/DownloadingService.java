// Stand-in for AgentWeb: a running download that can be controlled; none is bound here.
package com.just.agentweb.download;

public interface DownloadingService {
}
