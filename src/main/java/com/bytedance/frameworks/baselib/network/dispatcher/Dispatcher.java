/*
 * Implemented by DefaultDispatcher, which forwards both enqueue forms to RequestExecutor.dispatch
 * and both enqueueRouted forms to dispatchRouted.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

public interface Dispatcher {

    /**
     * 加入异步队列，并在加入后自动分配线程进行执行
     */
    void enqueue(BaseRequest request);

    void enqueue(DispatchedRequest request);

    /**
     * 加入分类队列，根据请求的优先级加入不同的队列分类队列
     */
    void enqueueRouted(BaseRequest request);

    void enqueueRouted(DispatchedRequest request);

}
