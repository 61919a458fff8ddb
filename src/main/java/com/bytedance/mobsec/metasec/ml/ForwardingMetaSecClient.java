/*
 * Adapts a MetasecClient to the MetasecSdk.MetasecApi interface by forwarding every call to the
 * wrapped client. Only exchange touches its input: the params map goes through
 * ZeusTransformUtils.wrapperContextForParams before forwarding. All other arguments and results
 * pass through unchanged.
 */
package com.bytedance.mobsec.metasec.ml;

import com.bytedance.mobsec.metasec.bridge.MetasecClient;
import com.bytedance.mobsec.metasec.bridge.MetasecSdk;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public final class ForwardingMetaSecClient implements MetasecSdk.MetasecApi
{
    private final MetasecSdk.MetasecApi delegate;
    /**
     * MetaSecUtils.createClient calls this only with a non-null client, so a delegate built that
     * way is never null.
     */
    ForwardingMetaSecClient(MetasecClient delegate) { this.delegate = delegate; }
    @Override
    public Map<String, String> exchange(String uri, int ae, Map<String, String> params)
    {
        // The delegate's result is returned as is; only the outgoing params map is wrapped.
        return delegate.exchange(uri, ae, (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin"));
    }
    @Override
    public Map<String, String> decode(String imei, int ae)
    {
        return delegate.decode(imei, ae);
    }
    @Override
    public void report(String event)
    {
        delegate.report(event);
    }
    @Override
    public String getToken()
    {
        return delegate.getToken();
    }
    @Override
    public Map<String, String> parse(String uri, byte[] content)
    {
        return delegate.parse(uri, content);
    }
    @Override
    public void setState(int state)
    {
        delegate.setState(state);
    }
    @Override
    public void setConfigC(String val)
    {
        delegate.setConfigC(val);
    }
    @Override
    public void setConfigD(String val)
    {
        delegate.setConfigD(val);
    }
    @Override
    public void setConfigE(String val)
    {
        delegate.setConfigE(val);
    }
    @Override
    public void setConfigF(String val)
    {
        delegate.setConfigF(val);
    }
}
