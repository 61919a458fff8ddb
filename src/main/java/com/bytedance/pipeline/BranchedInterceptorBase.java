/*
 * Shared base for branch interceptors. It receives a map from branch name to interceptor list as
 * its single configuration argument, and it offers a check for a terminal last entry.
 * BranchBuilder assembles that map and wraps it in an InterceptorEntry whose args hold the map, so
 * configure receives the map back when the chain attaches the interceptor. Branch collects the
 * ordered entries of one branch.
 */
package com.bytedance.pipeline;

import com.bytedance.dispatch.InterceptorHandler;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BranchedInterceptorBase<IN, OUT> extends Interceptor<IN, OUT> {

    private Map<String, Branch> branches;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BranchedInterceptorBase() {
    }

    Map<String, Branch> getBranches() {
        return branches;
    }

    /**
     * True only when the last entry's class is exactly TerminalInterceptor. A subclass of it, or
     * an empty list, gives false.
     */
    boolean isTerminal(List<InterceptorEntry> list) {
        List<InterceptorEntry> list0 = (List) ZeusTransformUtils.wrapperContextForParams(list, List.class,
                "com.bytedance.minigame.transfer.plugin");
        if (list0.isEmpty()) {
            return false;
        }

        return ((InterceptorEntry) ZeusTransformUtils.preCheckCast(list0.get(list0.size() - 1), InterceptorEntry.class,
                "com.bytedance.minigame.transfer.plugin")).interceptorClass == TerminalInterceptor.class;
    }

    @Override
    public final void configure(Object... args) {
        super.configure(args);
        if (args == null || args.length != 1 || args[0] == null) {
            throw new IllegalStateException("args error");
        }

        try {
            this.branches = (Map) ZeusTransformUtils.preCheckCast(args[0], Map.class,
                    "com.bytedance.minigame.transfer.plugin");
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        }

    }

    public final static class BranchBuilder {

        /**
         * Branch names are unique keys. The built entry receives this same map object, so branches
         * added after build also appear in it.
         */
        private Map<String, Branch> branches = new HashMap<>();

        private InterceptorHandler listener;

        public BranchBuilder() {
        }

        public BranchBuilder setListener(InterceptorHandler listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Returns the new empty branch so its interceptors can be added with chained calls; a
         * repeated name throws.
         */
        public Branch addBranch(String key) {
            if (branches.containsKey(key)) {
                throw new IllegalArgumentException("duplicated branch name");
            } else {
                Branch branch = new Branch();
                this.branches.put(key, branch);
                return branch;
            }
        }

        /**
         * setArgs receives the map as a single vararg, which gives the one-element args array that
         * configure expects.
         */
        public InterceptorEntry build(Class<? extends BranchedInterceptorBase> cls) {
            return InterceptorEntry.InterceptorEntryBuilder.builder()
                    .setInterceptorClass(cls)
                    .setArgs(branches)
                    .setListener(listener)
                    .build();
        }

    }

    public static final class Branch {
        /**
         * Read directly by the branch interceptors; the list order is the execution order.
         */
        List<InterceptorEntry> interceptors = new ArrayList<>();

        public Branch() {
        }

        public Branch addInterceptor(InterceptorEntry entry) {
            interceptors.add(entry);
            return this;
        }

        public Branch addInterceptors(List<InterceptorEntry> list) {
            interceptors.addAll((List) ZeusTransformUtils.wrapperContextForParams(list, List.class,
                    "com.bytedance.minigame.transfer.plugin"));
            return this;
        }

    }
}
