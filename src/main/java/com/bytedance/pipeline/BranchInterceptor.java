/*
 * Picks one named sub-chain through selectBranch and runs the input through it once, with no retry
 * on failure. The branch's entries become a new chain owned by this interceptor. The branch result
 * is returned directly, or, when the branch ends with TerminalInterceptor, it is passed on to the
 * rest of the outer chain.
 */
package com.bytedance.pipeline;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

/**
 * 一个分支拦截器，根据 {@link #selectBranch} 选出的分支执行。接口的功能跟 {@link BranchFallbackInterceptor} 相似
 * {@link BranchFallbackInterceptor} 支持降级处理，遇到异常就走降级的逻辑，而这个不支持降级。
 */
public abstract class BranchInterceptor<IN, OUT> extends BranchedInterceptorBase<IN, OUT> {

    @Override
    public final Object process(InterceptorChain<OUT> chain0, IN input) {
        InterceptorChain<OUT> chain = (InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain0,
                InterceptorChain.class, "com.bytedance.minigame.transfer.plugin");
        // selectBranch gets a read-only view: lookups of earlier interceptors work, but proceed
        // throws UnsupportedOperationException.
        ChainDelegate<OUT> delegate = new ChainDelegate<>(chain);
        String branchName = selectBranch(delegate, input);
        BranchedInterceptorBase.Branch branch = (BranchedInterceptorBase.Branch) ZeusTransformUtils.preCheckCast(
                getBranches().get(branchName), BranchedInterceptorBase.Branch.class,
                "com.bytedance.minigame.transfer.plugin");
        List<InterceptorEntry> list;
        if (branch != null) {
            list = branch.interceptors;
        } else {
            // An unknown branch name fails before any branch interceptor runs.
            throw new IllegalArgumentException("can not found branch, branch name is：" + branchName);
        }

        // The cast assumes the outer chain is a RealInterceptorChain, whose factory builds the
        // branch's interceptors.
        InterceptorChain<IN> chain2 = ChainFactory.newChain(list,
                ((RealInterceptorChain) ZeusTransformUtils.preCheckCast(chain, RealInterceptorChain.class,
                        "com.bytedance.minigame.transfer.plugin")).factory, this);
        // Exceptions from the branch are not caught here; they pass straight up to the outer
        // chain.
        Object output = chain2.proceed(input);

        //分支以 TerminalInterceptor 结尾时，把分支的输出继续交给外层链；否则直接返回
        if (!isTerminal(list)) {
            return output;
        }

        return chain.proceed((OUT) output);
    }

    /**
     * 指定一个分支名
     * @return 当前要使用的分支名
     */
    public abstract String selectBranch(InterceptorChain<OUT> chain, IN input);

}
