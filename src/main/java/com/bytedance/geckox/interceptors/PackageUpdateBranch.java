/*
 * Branch step that picks the full branch for every package. Patch data on UpdatePackage does not
 * affect the choice here.
 */
package com.bytedance.geckox.interceptors;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.geckox.model.UpdatePackage;
import com.bytedance.pipeline.BranchInterceptor;
import com.bytedance.pipeline.InterceptorChain;

/**
 * Runs one package's update steps as a branch, so the steps after it see them all done. The
 * server offers whole packages here: the full branch.
 */
public class PackageUpdateBranch extends BranchInterceptor<UpdatePackage, Pair<Uri, UpdatePackage>> {
    public static final String FULL = "full";

    @Override
    public String selectBranch(InterceptorChain<Pair<Uri, UpdatePackage>> chain, UpdatePackage input) {
        // Neither the chain nor the input is consulted, so a branch registered under any other
        // name is never selected.
        return FULL;
    }
}
