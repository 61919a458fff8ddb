/*
 * First pipeline step for a package. It turns the package's url string into a Uri and pairs it
 * with the package for DownloadTask.
 */
package com.bytedance.geckox.interceptors;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.pipeline.Interceptor;
import com.bytedance.pipeline.InterceptorChain;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * First step of one package's update: hands on the address to fetch the package from, with the
 * package, as the later steps and the statistic listeners read it.
 */
public class UpdateTask extends Interceptor<UpdatePackage, Pair<Uri, UpdatePackage>> {
    @Override
    public Object process(InterceptorChain<Pair<Uri, UpdatePackage>> chain, UpdatePackage input) {
        chain = (InterceptorChain<Pair<Uri, UpdatePackage>>) ZeusTransformUtils.wrapperContextForParams(chain, InterceptorChain.class,
                "com.bytedance.minigame.transfer.plugin");
        // A null url makes Uri.parse throw NullPointerException. Any other string is parsed
        // leniently, so a bad address only fails at download time.
        return chain.proceed(new Pair<>(Uri.parse(input.getUrl()), input));
    }
}
