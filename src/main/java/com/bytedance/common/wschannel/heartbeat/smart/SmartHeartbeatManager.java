/*
 * Runs the adaptive heartbeat as a state machine: each monitor event received here is forwarded to
 * the current HeartbeatState, which is replaced through switchState. schedule() starts a new
 * SmartHeartbeatScheduler with this manager, the config and the handler, wrapping the caller's
 * callback so start and stop also reach HeartBeatListenerProxy. The latest app state is kept so
 * each newly installed state is primed with it before enter(). The event methods call currentState
 * directly, so switchState must have run at least once before any event arrives.
 */
package com.bytedance.common.wschannel.heartbeat.smart;

import android.os.Handler;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.wschannel.heartbeat.BaseHeartBeat;
import com.bytedance.common.wschannel.heartbeat.HeartBeatCallback;
import com.bytedance.common.wschannel.heartbeat.listener.HeartBeatListenerProxy;
import com.bytedance.common.wschannel.heartbeat.model.AppState;
import com.bytedance.common.wschannel.heartbeat.smart.state.HeartbeatState;
import com.bytedance.common.wschannel.heartbeat.smart.state.StateType;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Response;

public class SmartHeartbeatManager extends BaseHeartBeat<SmartHeartbeatConfig> {

    private HeartbeatState currentState;
    private AppState appState;
    /**
     * Set to true when the heartbeat stops; nothing here sets it back to false.
     */
    private AtomicBoolean stopped = new AtomicBoolean(false);

    public SmartHeartbeatManager(SmartHeartbeatConfig model) {
        super(model);
    }

    @Override
    public void schedule(HeartBeatCallback listener, Handler handler) {
        final HeartBeatCallback wrappedCallback = (HeartBeatCallback) ZeusTransformUtils.wrapperContextForParams(listener, HeartBeatCallback.class,"com.bytedance.minigame.transfer.plugin");
        // Each schedule call creates its own scheduler; the anonymous callback calls the caller's
        // callback first, then the global proxy.
        new SmartHeartbeatScheduler().start(new HeartBeatCallback() {

            private final HeartBeatCallback delegate = (HeartBeatCallback) ZeusTransformUtils.wrapperContextForParams(wrappedCallback, HeartBeatCallback.class,"com.bytedance.minigame.transfer.plugin");
            @Override
            public void onStart() {
                delegate.onStart();
                HeartBeatListenerProxy.getInstance().onHeartBeatStart();
            }

            @Override
            public void onStop() {
                delegate.onStop();
                HeartBeatListenerProxy.getInstance().onHeartBeatStop();
            }
        }, this, (SmartHeartbeatConfig) ZeusTransformUtils.preCheckCast(model, SmartHeartbeatConfig.class,"com.bytedance.minigame.transfer.plugin"), handler);
    }

    @Override
    public void onHeartBeatStart() {
        // The proxy hears about start here as well as through the callback built in schedule.
        currentState.onHeartBeatStart();
        HeartBeatListenerProxy.getInstance().onHeartBeatStart();
    }

    @Override
    public void onHeartBeatStop() {
        // Raised before the state handles the stop, so anything reading it during that handling
        // already sees true.
        stopped.set(true);
        currentState.onHeartBeatStop();
    }

    @Override
    public void onAppStateChanged(AppState appState) {
        Logger.d("WsChannelSdk_ok", "update current appstate: " + appState + " " + currentState + " " +Thread.currentThread().getName());
        // Stored so that the next state installed by switchState receives this value too.
        this.appState = appState;
        currentState.onAppStateChanged(appState);
    }

    @Override
    public void onMessage(Response data) {
        currentState.onMessage(data);
    }

    @Override
    public void onHeartBeatTimeout() {
        currentState.onHeartBeatTimeout();
    }

    void switchState(HeartbeatState state) {
        final HeartbeatState wrappedState = (HeartbeatState) ZeusTransformUtils.wrapperContextForParams(state, HeartbeatState.class,"com.bytedance.minigame.transfer.plugin");
        // Copies the outgoing state type into the config unless it is IDLE, so the config keeps
        // the last active type across idle periods; on the first call there is no outgoing state
        // and nothing is written.
        if (currentState != null && currentState.getStateType() != StateType.IDLE) {
            ((SmartHeartbeatConfig) ZeusTransformUtils.preCheckCast(model, SmartHeartbeatConfig.class,"com.bytedance.minigame.transfer.plugin"))
                    .setStateType(currentState.getStateType());
        }
        // Assigned before priming, so events raised during onAppStateChanged or enter already
        // reach the new state.
        currentState = wrappedState;
        if (appState != null) {
            wrappedState.onAppStateChanged(appState);
        } else {
            // With no app state seen yet, the new state is told the app is in the background.
            wrappedState.onAppStateChanged(AppState.STATE_BACKGROUND);
        }
        // enter runs last, after the state already knows the app state.
        wrappedState.enter();
    }

    /**
     * Null until the first switchState call.
     */
    StateType getStateType() {
        return currentState == null ? null : currentState.getStateType();
    }
}
