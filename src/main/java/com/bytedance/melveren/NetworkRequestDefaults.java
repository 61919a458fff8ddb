/*
 * Abstract base giving default answers: null backup URLs, headers and domain list, retry on, cache
 * off, flag 0, and -1 from bav and baw. Subclasses override only what differs.
 */
package com.bytedance.melveren;

import com.bytedance.retrofit2.b_2;

import java.util.Map;

public abstract class NetworkRequestDefaults
  implements b_2
{
  public String[] getBackupUrls()
  {
    return null;
  }
  
  @Override
  public long bav()
  {
    return -1L;
  }
  
  @Override
  public long baw()
  {
    return -1L;
  }
  
  public Map<String, String> getExtraHeaders()
  {
    return null;
  }
  
  public String[] getDomainList()
  {
    return null;
  }
  
  public boolean isRetryEnabled()
  {
    return true;
  }
  
  public boolean isCacheEnabled()
  {
    return false;
  }
  
  public int getProcessFlag()
  {
    return 0;
  }
}
