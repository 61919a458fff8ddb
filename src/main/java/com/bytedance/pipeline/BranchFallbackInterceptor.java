/*
 * Runs one of several configured sub-chains, chosen by selectBranch. On any failure it asks
 * selectFallbackBranch for another branch and tries again. Each attempt builds a fresh inner chain
 * from the branch's entries, with this interceptor as parent, so inner interceptors share its
 * pipeline ID and can look it up. A branch that ends in TerminalInterceptor hands its result on to
 * the outer chain; otherwise the branch result is returned as this interceptor's result.
 */
package com.bytedance.pipeline;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public abstract class BranchFallbackInterceptor<IN, OUT> extends BranchedInterceptorBase<IN, OUT> {
    /**
     * Name of the branch currently selected. It is overwritten on each fallback, so getBranchName
     * reports the last branch tried.
     */
    private String branchName;

    @Override
    public final Object process(InterceptorChain<OUT> chain0, IN input) {
        InterceptorChain<OUT> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        // The delegate lets selectBranch inspect earlier interceptors, but it throws if proceed is
        // called.
        ChainDelegate<OUT> delegate = new ChainDelegate<>(chain);
        branchName = selectBranch(delegate, input);
        BranchedInterceptorBase.Branch branch = (BranchedInterceptorBase.Branch) ZeusTransformUtils.preCheckCast(
                getBranches().get(branchName), BranchedInterceptorBase.Branch.class,
                "com.bytedance.minigame.transfer.plugin");

        Object output;
        // The loop ends only when an attempt succeeds or a selected name has no branch. An unknown
        // name from selectBranch skips the loop entirely.
        while (branch != null) {
            try {
                List<InterceptorEntry> list = branch.interceptors;
                // Requires the outer chain to be a RealInterceptorChain, whose factory is reused
                // to build the branch's interceptors.
                InterceptorChain<IN> chain2 = ChainFactory.newChain(list,
                        ((RealInterceptorChain) ZeusTransformUtils.preCheckCast(chain, RealInterceptorChain.class,
                                "com.bytedance.minigame.transfer.plugin")).factory, this);
                output = chain2.proceed(input);

                if (!isTerminal(list)) {
                    return output;
                }

                // This call sits inside the try, so a failure further down the outer chain also
                // triggers a fallback selection and a rerun of a branch.
                return chain.proceed((OUT) output);
            } catch (Throwable e) {
                // 内层链抛出的 InterceptorException 需要取出真正的异常
                Throwable th = e instanceof RealInterceptorChain.InterceptorException ? e.getCause() : e;
                // The subclass receives the unwrapped cause and the name of the failed branch. It
                // picks the next branch, or returns a name with no branch to stop with
                // IllegalArgumentException.
                branchName = selectFallbackBranch(new ChainDelegate<>(chain), input, th, branchName);
                branch = (BranchedInterceptorBase.Branch) ZeusTransformUtils.preCheckCast(
                        getBranches().get(branchName), BranchedInterceptorBase.Branch.class,
                        "com.bytedance.minigame.transfer.plugin");
            }
        }

        // Reached only when the initial name or a fallback name maps to no branch.
        throw new IllegalArgumentException("can not found branch，branch name is：" + branchName);
    }

    public abstract String selectBranch(InterceptorChain<OUT> chain, IN input);

    /**
     * 选择降级分支
     * @param chain           拦截器链
     * @param th              错误异常
     * @param currentBranchName 标识当前选中的分支
     * @return 要降级的分支
     */
    public abstract String selectFallbackBranch(InterceptorChain<OUT> chain, IN input, Throwable th, String currentBranchName);

    public String getBranchName() {
        return branchName;
    }
}
